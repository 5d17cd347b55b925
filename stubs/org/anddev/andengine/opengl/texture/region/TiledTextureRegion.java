// Stand-in for the AndEngine GLES1 engine: a texture region of animation tiles (only drawing would tell them apart).
package org.anddev.andengine.opengl.texture.region;

public class TiledTextureRegion extends BaseTextureRegion {
	public TiledTextureRegion(final int pWidth, final int pHeight) {
		super(pWidth, pHeight);
	}
}
