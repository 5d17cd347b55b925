// Stand-in for the AndEngine GLES1 engine: what places the regions of a buildable atlas, and its failure.
package org.anddev.andengine.opengl.texture.atlas.buildable.builder;

public interface ITextureBuilder<T> {
	public static class TextureAtlasSourcePackingException extends Exception {
	}
}
