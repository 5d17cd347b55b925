// Stand-in for the AndEngine GLES1 engine: a texture atlas whose regions a texture builder places when it is built.
package org.anddev.andengine.opengl.texture.atlas.bitmap;

import java.util.ArrayList;

import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.anddev.andengine.opengl.texture.atlas.buildable.builder.ITextureBuilder;
import org.anddev.andengine.opengl.texture.atlas.buildable.builder.ITextureBuilder.TextureAtlasSourcePackingException;
import org.anddev.andengine.opengl.texture.region.BaseTextureRegion;

public class BuildableBitmapTextureAtlas extends BitmapTextureAtlas {
	private final ArrayList<BaseTextureRegion> mTextureRegions = new ArrayList<BaseTextureRegion>();

	public BuildableBitmapTextureAtlas(final int pWidth, final int pHeight, final TextureOptions pTextureOptions) {
		super(pWidth, pHeight, pTextureOptions);
	}

	public void addTextureRegion(final BaseTextureRegion pTextureRegion) {
		this.mTextureRegions.add(pTextureRegion);
	}

	public BuildableBitmapTextureAtlas build(final ITextureBuilder<IBitmapTextureAtlasSource> pTextureBuilder) throws TextureAtlasSourcePackingException {
		pTextureBuilder.pack(this, this.mTextureRegions);
		return this;
	}
}
