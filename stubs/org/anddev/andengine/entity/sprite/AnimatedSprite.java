// Stand-in for the AndEngine GLES1 engine: a sprite over a tiled region; with no renderer, animating it draws nothing.
package org.anddev.andengine.entity.sprite;

import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class AnimatedSprite extends Sprite {
	public AnimatedSprite(final float pX, final float pY, final float pWidth, final float pHeight, final TiledTextureRegion pTiledTextureRegion) {
		super(pX, pY, pWidth, pHeight, pTiledTextureRegion);
	}

	/**
	 * No tile ever changes. The library cycles the tiles.
	 */
	public AnimatedSprite animate(final long pFrameDurationEach) {
		return this;
	}

	public AnimatedSprite animate(final long pFrameDurationEach, final boolean pLoop) {
		return this;
	}
}
