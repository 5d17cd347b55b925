// Stand-in for the AndEngine GLES1 engine: an image source with its place in a texture atlas.
package org.anddev.andengine.opengl.texture.source;

public abstract class BaseTextureAtlasSource {
	protected int mTexturePositionX, mTexturePositionY;

	public BaseTextureAtlasSource(final int pTexturePositionX, final int pTexturePositionY) {
		this.mTexturePositionX = pTexturePositionX;
		this.mTexturePositionY = pTexturePositionY;
	}

	public abstract int getWidth();

	public abstract int getHeight();
}
