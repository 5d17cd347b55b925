// Stand-in for the AndEngine GLES1 engine: a rectangle of a texture atlas; with no renderer only its size is kept.
package org.anddev.andengine.opengl.texture.region;

public abstract class BaseTextureRegion {
	protected final int mWidth, mHeight;

	public BaseTextureRegion(final int pWidth, final int pHeight) {
		this.mWidth = pWidth;
		this.mHeight = pHeight;
	}

	public int getWidth() { return this.mWidth; }
	public int getHeight() { return this.mHeight; }
}
