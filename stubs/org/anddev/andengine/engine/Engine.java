// Stand-in for the AndEngine GLES1 engine: an update loop ticking on the main thread (no GL), touches, texture and font managers.
package org.anddev.andengine.engine;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.FontManager;
import org.anddev.andengine.opengl.texture.TextureManager;

public class Engine implements View.OnTouchListener {
	/**
	 * Ticks come about 16 ms apart on the main thread. The library's engine instead runs updates
	 * on its own update thread.
	 */
	private static final long TICK_MILLISECONDS = 16;

	private final EngineOptions mEngineOptions;
	private final TextureManager mTextureManager = new TextureManager();
	private final FontManager mFontManager = new FontManager();
	private final ArrayList<TouchEvent> mTouchEvents = new ArrayList<TouchEvent>();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private Scene mScene;
	private boolean mRunning;
	private long mLastTick;

	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			final long now = SystemClock.uptimeMillis();
			final float secondsElapsed = (now - Engine.this.mLastTick) / 1000f;
			Engine.this.mLastTick = now;
			Engine.this.onUpdate(secondsElapsed);
			if(Engine.this.mRunning) {
				Engine.this.mHandler.removeCallbacks(this);
				Engine.this.mHandler.postDelayed(this, TICK_MILLISECONDS);
			}
		}
	};

	public Engine(final EngineOptions pEngineOptions) {
		this.mEngineOptions = pEngineOptions;
	}

	public void start() {
		if(!this.mRunning) {
			this.mRunning = true;
			this.mLastTick = SystemClock.uptimeMillis();
			this.mHandler.postDelayed(this.mTick, TICK_MILLISECONDS);
		}
	}

	public void stop() {
		this.mRunning = false;
		this.mHandler.removeCallbacks(this.mTick);
	}

	public boolean isRunning() { return this.mRunning; }
	public EngineOptions getEngineOptions() { return this.mEngineOptions; }
	public TextureManager getTextureManager() { return this.mTextureManager; }
	public FontManager getFontManager() { return this.mFontManager; }
	public Scene getScene() { return this.mScene; }
	public void setScene(final Scene pScene) { this.mScene = pScene; }

	/** One step of the loop: the touches waiting for it, then the scene's update handlers and entities. */
	public void onUpdate(final float pSecondsElapsed) {
		final ArrayList<TouchEvent> touchEvents = new ArrayList<TouchEvent>(this.mTouchEvents);
		this.mTouchEvents.clear();
		for(final TouchEvent touchEvent : touchEvents) {
			this.onTouchEvent(touchEvent);
		}
		if(this.mScene != null) {
			this.mScene.onUpdate(pSecondsElapsed);
		}
	}

	/** Turns a touch on the surface into one in camera coordinates. */
	@Override
	public boolean onTouch(final View pView, final MotionEvent pMotionEvent) {
		final Camera camera = this.mEngineOptions.getCamera();
		final float x = camera.getMinX() + pMotionEvent.getX() * camera.getWidth() / pView.getWidth();
		final float y = camera.getMinY() + pMotionEvent.getY() * camera.getHeight() / pView.getHeight();
		final TouchEvent touchEvent = new TouchEvent(x, y, pMotionEvent.getActionMasked(), MotionEvent.obtain(pMotionEvent));
		if(this.mEngineOptions.getTouchOptions().isRunOnUpdateThread()) {
			this.mTouchEvents.add(touchEvent);
		} else {
			this.onTouchEvent(touchEvent);
		}
		return true;
	}

	private void onTouchEvent(final TouchEvent pTouchEvent) {
		if(this.mScene != null) {
			this.mScene.onSceneTouchEvent(pTouchEvent);
		}
	}
}
