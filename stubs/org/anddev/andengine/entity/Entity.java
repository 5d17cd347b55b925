// Stand-in for the AndEngine GLES1 engine: an entity with top-left position, rotation, scale, visibility, children and update handlers; nothing is drawn.
package org.anddev.andengine.entity;

import java.util.ArrayList;

import org.anddev.andengine.engine.handler.IUpdateHandler;

public class Entity {
	protected float mX, mY;
	protected float mRotation = 0;
	protected float mScaleX = 1, mScaleY = 1;
	/** Rotation and scale turn around this local point (a shape's centre). */
	protected float mCenterX, mCenterY;
	protected boolean mVisible = true;
	protected boolean mIgnoreUpdate = false;
	protected Entity mParent;
	private final ArrayList<Entity> mChildren = new ArrayList<Entity>();
	private final ArrayList<IUpdateHandler> mUpdateHandlers = new ArrayList<IUpdateHandler>();

	public Entity() {
	}

	public Entity(final float pX, final float pY) {
		this.mX = pX;
		this.mY = pY;
	}

	public float getX() { return this.mX; }
	public float getY() { return this.mY; }

	public void setPosition(final float pX, final float pY) {
		this.mX = pX;
		this.mY = pY;
	}

	/** Degrees, clockwise on screen. */
	public float getRotation() { return this.mRotation; }
	public void setRotation(final float pRotation) { this.mRotation = pRotation; }

	public float getScaleX() { return this.mScaleX; }

	public void setScale(final float pScale) {
		this.mScaleX = pScale;
		this.mScaleY = pScale;
	}

	public boolean isVisible() { return this.mVisible; }
	public void setVisible(final boolean pVisible) { this.mVisible = pVisible; }

	public void setIgnoreUpdate(final boolean pIgnoreUpdate) { this.mIgnoreUpdate = pIgnoreUpdate; }

	public void attachChild(final Entity pEntity) {
		pEntity.mParent = this;
		this.mChildren.add(pEntity);
	}

	public boolean detachChild(final Entity pEntity) {
		pEntity.mParent = null;
		return this.mChildren.remove(pEntity);
	}

	public int getChildCount() { return this.mChildren.size(); }

	public void registerUpdateHandler(final IUpdateHandler pUpdateHandler) {
		this.mUpdateHandlers.add(pUpdateHandler);
	}

	public void onUpdate(final float pSecondsElapsed) {
		if(!this.mIgnoreUpdate) {
			this.onManagedUpdate(pSecondsElapsed);
		}
	}

	/** Update handlers first, then the children; handlers and children added meanwhile are reached too. */
	protected void onManagedUpdate(final float pSecondsElapsed) {
		for(int i = 0; i < this.mUpdateHandlers.size(); i++) {
			this.mUpdateHandlers.get(i).onUpdate(pSecondsElapsed);
		}
		for(int i = 0; i < this.mChildren.size(); i++) {
			this.mChildren.get(i).onUpdate(pSecondsElapsed);
		}
	}

	/**
	 * Position, rotation, scale and visibility stay as they are. The library's reset also restores
	 * those.
	 */
	public void reset() {
		for(int i = 0; i < this.mUpdateHandlers.size(); i++) {
			this.mUpdateHandlers.get(i).reset();
		}
		for(int i = 0; i < this.mChildren.size(); i++) {
			this.mChildren.get(i).reset();
		}
	}

	/** The scene point in this entity's own coordinates (its top-left at 0,0): undoes the position, then the rotation, then the scale. */
	public float[] convertSceneToLocalCoordinates(final float pX, final float pY) {
		final float[] parent = (this.mParent == null) ? new float[] { pX, pY } : this.mParent.convertSceneToLocalCoordinates(pX, pY);
		float x = parent[0] - this.mX - this.mCenterX;
		float y = parent[1] - this.mY - this.mCenterY;
		if(this.mRotation != 0) {
			final double angle = Math.toRadians(-this.mRotation);
			final float cos = (float) Math.cos(angle), sin = (float) Math.sin(angle);
			final float rx = x * cos - y * sin;
			y = x * sin + y * cos;
			x = rx;
		}
		// This returns a new array on each call, where the library reuses one shared array.
		return new float[] { this.mCenterX + x / this.mScaleX, this.mCenterY + y / this.mScaleY };
	}
}
