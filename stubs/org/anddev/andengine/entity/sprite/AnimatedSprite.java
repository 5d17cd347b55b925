// Stand-in for the AndEngine GLES1 engine: a sprite stepping through the tiles of its tiled region while animating and updated.
package org.anddev.andengine.entity.sprite;

import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class AnimatedSprite extends Sprite {
	private final int mTileCount;
	private int mCurrentTileIndex;
	private long mFrameDuration;
	private boolean mAnimating, mLoop;
	private float mAnimationMilliseconds;

	public AnimatedSprite(final float pX, final float pY, final float pWidth, final float pHeight, final TiledTextureRegion pTiledTextureRegion) {
		super(pX, pY, pWidth, pHeight, pTiledTextureRegion);
		this.mTileCount = pTiledTextureRegion.getTileCount();
	}

	public AnimatedSprite animate(final long pFrameDurationEach) {
		return this.animate(pFrameDurationEach, true);
	}

	/** Shows each tile for pFrameDurationEach milliseconds, from the first; without pLoop it stops on the last tile. */
	public AnimatedSprite animate(final long pFrameDurationEach, final boolean pLoop) {
		this.mFrameDuration = pFrameDurationEach;
		this.mLoop = pLoop;
		this.mAnimationMilliseconds = 0;
		this.mCurrentTileIndex = 0;
		this.mAnimating = true;
		return this;
	}

	public int getCurrentTileIndex() { return this.mCurrentTileIndex; }

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		if(this.mAnimating) {
			this.mAnimationMilliseconds += pSecondsElapsed * 1000;
			final int frame = (int) (this.mAnimationMilliseconds / this.mFrameDuration);
			if(this.mLoop) {
				this.mAnimationMilliseconds %= this.mFrameDuration * this.mTileCount;
				this.mCurrentTileIndex = frame % this.mTileCount;
			} else if(frame >= this.mTileCount) {
				this.mCurrentTileIndex = this.mTileCount - 1;
				this.mAnimating = false;
			} else {
				this.mCurrentTileIndex = frame;
			}
		}
	}
}
