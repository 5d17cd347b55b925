// Stand-in for the AndEngine GLES1 engine: the root entity; hands touches to its touch areas (topmost first) or else to its scene touch listener.
package org.anddev.andengine.entity.scene;

import java.util.ArrayList;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.scene.background.ColorBackground;
import org.anddev.andengine.input.touch.TouchEvent;

public class Scene extends Entity {
	private final ArrayList<ITouchArea> mTouchAreas = new ArrayList<ITouchArea>();
	private IOnSceneTouchListener mOnSceneTouchListener;
	private boolean mTouchAreaBindingEnabled;
	private ITouchArea mBoundTouchArea;
	private ColorBackground mBackground = new ColorBackground(0, 0, 0);

	public ColorBackground getBackground() { return this.mBackground; }
	public void setBackground(final ColorBackground pBackground) { this.mBackground = pBackground; }

	public void setOnSceneTouchListener(final IOnSceneTouchListener pOnSceneTouchListener) {
		this.mOnSceneTouchListener = pOnSceneTouchListener;
	}

	/** With binding, the area that took a down keeps the moves and the up of that touch, wherever they are. */
	public void setTouchAreaBindingEnabled(final boolean pTouchAreaBindingEnabled) {
		this.mTouchAreaBindingEnabled = pTouchAreaBindingEnabled;
	}

	public void registerTouchArea(final ITouchArea pTouchArea) {
		this.mTouchAreas.add(pTouchArea);
	}

	public boolean unregisterTouchArea(final ITouchArea pTouchArea) {
		return this.mTouchAreas.remove(pTouchArea);
	}

	/**
	 * No child scene is asked first here, as this stub has no child scenes; AndEngine hands a
	 * touch to an open child scene before its own touch areas.
	 */
	public boolean onSceneTouchEvent(final TouchEvent pSceneTouchEvent) {
		final float x = pSceneTouchEvent.getX(), y = pSceneTouchEvent.getY();
		final ITouchArea bound = this.mBoundTouchArea;
		if(bound != null) {
			if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP || pSceneTouchEvent.getAction() == TouchEvent.ACTION_CANCEL) {
				this.mBoundTouchArea = null;
			}
			if(onAreaTouchEvent(bound, pSceneTouchEvent, x, y)) {
				return true;
			}
		} else {
			for(int i = this.mTouchAreas.size() - 1; i >= 0; i--) {
				final ITouchArea touchArea = this.mTouchAreas.get(i);
				if(touchArea.contains(x, y) && onAreaTouchEvent(touchArea, pSceneTouchEvent, x, y)) {
					if(this.mTouchAreaBindingEnabled && pSceneTouchEvent.isActionDown()) {
						this.mBoundTouchArea = touchArea;
					}
					return true;
				}
			}
		}
		return this.mOnSceneTouchListener != null && this.mOnSceneTouchListener.onSceneTouchEvent(this, pSceneTouchEvent);
	}

	private static boolean onAreaTouchEvent(final ITouchArea pTouchArea, final TouchEvent pSceneTouchEvent, final float pX, final float pY) {
		final float[] local = pTouchArea.convertSceneToLocalCoordinates(pX, pY);
		return pTouchArea.onAreaTouched(pSceneTouchEvent, local[0], local[1]);
	}

	@Override
	public void reset() {
		super.reset();
		this.mBoundTouchArea = null;
	}

	public interface ITouchArea {
		public boolean contains(final float pX, final float pY);

		public float[] convertSceneToLocalCoordinates(final float pX, final float pY);

		public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY);
	}

	public interface IOnSceneTouchListener {
		public boolean onSceneTouchEvent(final Scene pScene, final TouchEvent pSceneTouchEvent);
	}
}
