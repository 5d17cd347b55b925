// Stand-in for the AndEngine GLES1 engine: an image file as a texture atlas source, sized from the file.
package org.anddev.andengine.opengl.texture.atlas.bitmap.source;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

import org.anddev.andengine.opengl.texture.source.BaseTextureAtlasSource;

public class FileBitmapTextureAtlasSource extends BaseTextureAtlasSource implements IBitmapTextureAtlasSource {
	private final File mFile;
	private final int mWidth, mHeight;

	public FileBitmapTextureAtlasSource(final File pFile) {
		this(pFile, 0, 0);
	}

	public FileBitmapTextureAtlasSource(final File pFile, final int pTexturePositionX, final int pTexturePositionY) {
		super(pTexturePositionX, pTexturePositionY);
		this.mFile = pFile;
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(pFile.getPath(), options);
		this.mWidth = options.outWidth;
		this.mHeight = options.outHeight;
	}

	@Override
	public int getWidth() { return this.mWidth; }

	@Override
	public int getHeight() { return this.mHeight; }

	@Override
	public Bitmap onLoadBitmap(final Bitmap.Config pBitmapConfig) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = pBitmapConfig;
		return BitmapFactory.decodeFile(this.mFile.getPath(), options);
	}

	@Override
	public FileBitmapTextureAtlasSource deepCopy() {
		return new FileBitmapTextureAtlasSource(this.mFile, this.mTexturePositionX, this.mTexturePositionY);
	}
}
