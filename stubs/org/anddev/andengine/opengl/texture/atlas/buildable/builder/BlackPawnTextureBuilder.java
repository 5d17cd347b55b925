// Stand-in for the AndEngine GLES1 engine: the texture builder a buildable atlas is built with.
package org.anddev.andengine.opengl.texture.atlas.buildable.builder;

public class BlackPawnTextureBuilder<T> implements ITextureBuilder<T> {
	public BlackPawnTextureBuilder(final int pTextureAtlasSourceSpacing) {
	}
}
