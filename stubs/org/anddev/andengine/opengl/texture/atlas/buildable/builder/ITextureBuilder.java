// Stand-in for the AndEngine GLES1 engine: places the regions of a buildable atlas.
package org.anddev.andengine.opengl.texture.atlas.buildable.builder;

import java.util.List;

import org.anddev.andengine.opengl.texture.atlas.bitmap.BuildableBitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.region.BaseTextureRegion;

public interface ITextureBuilder<T> {
	public void pack(final BuildableBitmapTextureAtlas pTextureAtlas, final List<BaseTextureRegion> pTextureRegions) throws TextureAtlasSourcePackingException;

	public static class TextureAtlasSourcePackingException extends Exception {
		public TextureAtlasSourcePackingException(final String pMessage) {
			super(pMessage);
		}
	}
}
