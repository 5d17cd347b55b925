// Stand-in for the AndEngine GLES1 engine: a texture that regions are cut from (no GL texture).
package org.anddev.andengine.opengl.texture.atlas.bitmap;

import org.anddev.andengine.opengl.texture.TextureOptions;

public class BitmapTextureAtlas {
	/**
	 * Sizes are not checked here. AndEngine throws unless both are powers of two.
	 */
	public BitmapTextureAtlas(final int pWidth, final int pHeight, final TextureOptions pTextureOptions) {
	}
}
