// Stand-in for the AndEngine GLES1 engine: a rectangle of a texture atlas.
package org.anddev.andengine.opengl.texture.region;

import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

public abstract class BaseTextureRegion {
	protected final BitmapTextureAtlas mTexture;
	protected int mTexturePositionX, mTexturePositionY;
	protected final int mWidth, mHeight;

	public BaseTextureRegion(final BitmapTextureAtlas pTexture, final int pTexturePositionX, final int pTexturePositionY, final int pWidth, final int pHeight) {
		this.mTexture = pTexture;
		this.mTexturePositionX = pTexturePositionX;
		this.mTexturePositionY = pTexturePositionY;
		this.mWidth = pWidth;
		this.mHeight = pHeight;
	}

	public int getWidth() { return this.mWidth; }
	public int getHeight() { return this.mHeight; }
	public int getTexturePositionX() { return this.mTexturePositionX; }
	public int getTexturePositionY() { return this.mTexturePositionY; }

	public void setTexturePosition(final int pTexturePositionX, final int pTexturePositionY) {
		this.mTexturePositionX = pTexturePositionX;
		this.mTexturePositionY = pTexturePositionY;
	}
}
