// Stand-in for the AndEngine GLES1 engine: a texture region showing one image.
package org.anddev.andengine.opengl.texture.region;

public class TextureRegion extends BaseTextureRegion {
	public TextureRegion(final int pWidth, final int pHeight) {
		super(pWidth, pHeight);
	}
}
