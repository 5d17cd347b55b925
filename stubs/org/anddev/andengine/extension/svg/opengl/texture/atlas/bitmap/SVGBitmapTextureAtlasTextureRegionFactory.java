// Stand-in for the AndEngine GLES1 SVG extension: regions of the asked size for SVG assets, which are opened but not rendered.
package org.anddev.andengine.extension.svg.opengl.texture.atlas.bitmap;

import android.content.Context;

import java.io.IOException;

import org.anddev.andengine.opengl.texture.atlas.bitmap.BuildableBitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.region.BaseTextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class SVGBitmapTextureAtlasTextureRegionFactory {
	private static String sAssetBasePath = "";

	public static void setAssetBasePath(final String pAssetBasePath) {
		sAssetBasePath = pAssetBasePath;
	}

	/**
	 * The atlas is ignored and the SVG is only opened, not drawn, unlike the extension, which
	 * renders it into the atlas at this size.
	 */
	public static TextureRegion createFromAsset(final BuildableBitmapTextureAtlas pBuildableBitmapTextureAtlas, final Context pContext, final String pAssetPath, final int pWidth, final int pHeight) {
		return add(pContext, pAssetPath, new TextureRegion(pWidth, pHeight));
	}

	/**
	 * Tile columns and rows are ignored here, so the region has no tile grid, unlike the
	 * extension, which splits it into that many tiles.
	 */
	public static TiledTextureRegion createTiledFromAsset(final BuildableBitmapTextureAtlas pBuildableBitmapTextureAtlas, final Context pContext, final String pAssetPath, final int pWidth, final int pHeight, final int pTileColumns, final int pTileRows) {
		return add(pContext, pAssetPath, new TiledTextureRegion(pWidth, pHeight));
	}

	/** Opens the asset (base path + name), so a missing one throws. */
	private static <T extends BaseTextureRegion> T add(final Context pContext, final String pAssetPath, final T pTextureRegion) {
		try {
			pContext.getAssets().open(sAssetBasePath + pAssetPath).close();
		} catch (final IOException e) {
			throw new IllegalArgumentException("Failed loading SVG asset " + sAssetBasePath + pAssetPath, e);
		}
		return pTextureRegion;
	}
}
