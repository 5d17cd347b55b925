// Stand-in for the AndEngine GLES1 engine: an entity with a base size, turned and scaled about its centre, usable as a touch area.
package org.anddev.andengine.entity.shape;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;

public abstract class RectangularShape extends Entity implements Scene.ITouchArea {
	protected float mWidth, mHeight;

	public RectangularShape(final float pX, final float pY, final float pWidth, final float pHeight) {
		super(pX, pY);
		this.mWidth = pWidth;
		this.mHeight = pHeight;
		this.mCenterX = pWidth * 0.5f;
		this.mCenterY = pHeight * 0.5f;
	}

	public float getWidth() { return this.mWidth; }
	public float getHeight() { return this.mHeight; }
	public float getWidthScaled() { return this.mWidth * this.mScaleX; }
	public float getHeightScaled() { return this.mHeight * this.mScaleY; }

	/** Whether the scene point falls on the shape as it is placed, turned and scaled. */
	@Override
	public boolean contains(final float pX, final float pY) {
		final float[] local = this.convertSceneToLocalCoordinates(pX, pY);
		return local[0] >= 0 && local[1] >= 0 && local[0] <= this.mWidth && local[1] <= this.mHeight;
	}

	@Override
	public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
		return false;
	}
}
