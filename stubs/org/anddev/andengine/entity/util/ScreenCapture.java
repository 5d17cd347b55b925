// Stand-in for the AndEngine GLES1 engine: writes a PNG of the asked size to a path (nothing is drawn into it) and reports the outcome.
package org.anddev.andengine.entity.util;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

import org.anddev.andengine.entity.Entity;

public class ScreenCapture extends Entity {
	/**
	 * The callbacks run at once, whereas the library calls them after the next frame is drawn.
	 */
	public void capture(final int pCaptureWidth, final int pCaptureHeight, final String pFilePath, final IScreenCaptureCallback pScreenCaptureCallback) {
		try {
			final FileOutputStream out = new FileOutputStream(pFilePath);
			try {
				Bitmap.createBitmap(pCaptureWidth, pCaptureHeight, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
			}
		} catch (final IOException e) {
			pScreenCaptureCallback.onScreenCaptureFailed(pFilePath, e);
			return;
		}
		pScreenCaptureCallback.onScreenCaptured(pFilePath);
	}

	public interface IScreenCaptureCallback {
		public void onScreenCaptured(final String pFilePath);

		public void onScreenCaptureFailed(final String pFilePath, final Exception pException);
	}
}
