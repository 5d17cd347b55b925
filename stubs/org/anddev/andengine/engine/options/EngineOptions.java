// Stand-in for the AndEngine GLES1 engine: the camera, surface size policy and touch options of an engine.
package org.anddev.andengine.engine.options;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.options.resolutionpolicy.IResolutionPolicy;

public class EngineOptions {
	public enum ScreenOrientation { LANDSCAPE, PORTRAIT }

	private final IResolutionPolicy mResolutionPolicy;
	private final Camera mCamera;
	private final TouchOptions mTouchOptions = new TouchOptions();

	/**
	 * Fullscreen and screen orientation are ignored and have no getters in this stub, unlike
	 * AndEngine, which keeps both.
	 */
	public EngineOptions(final boolean pFullscreen, final ScreenOrientation pScreenOrientation, final IResolutionPolicy pResolutionPolicy, final Camera pCamera) {
		this.mResolutionPolicy = pResolutionPolicy;
		this.mCamera = pCamera;
	}

	public IResolutionPolicy getResolutionPolicy() { return this.mResolutionPolicy; }
	public Camera getCamera() { return this.mCamera; }
	public TouchOptions getTouchOptions() { return this.mTouchOptions; }
}
