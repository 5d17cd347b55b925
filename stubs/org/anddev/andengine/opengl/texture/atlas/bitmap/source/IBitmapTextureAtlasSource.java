// Stand-in for the AndEngine GLES1 engine: a source of a bitmap for a texture atlas.
package org.anddev.andengine.opengl.texture.atlas.bitmap.source;

import android.graphics.Bitmap;

public interface IBitmapTextureAtlasSource {
	public int getWidth();

	public int getHeight();

	public Bitmap onLoadBitmap(final Bitmap.Config pBitmapConfig);

	public IBitmapTextureAtlasSource deepCopy();
}
