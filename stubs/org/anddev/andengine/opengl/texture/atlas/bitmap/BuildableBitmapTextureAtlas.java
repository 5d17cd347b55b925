// Stand-in for the AndEngine GLES1 engine: a texture atlas whose regions a texture builder would place; with no renderer there is nothing to place.
package org.anddev.andengine.opengl.texture.atlas.bitmap;

import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.anddev.andengine.opengl.texture.atlas.buildable.builder.ITextureBuilder;
import org.anddev.andengine.opengl.texture.atlas.buildable.builder.ITextureBuilder.TextureAtlasSourcePackingException;

public class BuildableBitmapTextureAtlas extends BitmapTextureAtlas {
	public BuildableBitmapTextureAtlas(final int pWidth, final int pHeight, final TextureOptions pTextureOptions) {
		super(pWidth, pHeight, pTextureOptions);
	}

	/**
	 * Never throws here. AndEngine's build throws when the sources do not fit the atlas.
	 */
	public BuildableBitmapTextureAtlas build(final ITextureBuilder<IBitmapTextureAtlasSource> pTextureBuilder) throws TextureAtlasSourcePackingException {
		return this;
	}
}
