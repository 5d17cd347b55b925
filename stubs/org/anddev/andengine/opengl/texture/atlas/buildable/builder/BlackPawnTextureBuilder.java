// Stand-in for the AndEngine GLES1 engine: packs the regions of an atlas, largest first, by splitting free space in two (Black Pawn).
package org.anddev.andengine.opengl.texture.atlas.buildable.builder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.anddev.andengine.opengl.texture.atlas.bitmap.BuildableBitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.region.BaseTextureRegion;

public class BlackPawnTextureBuilder<T> implements ITextureBuilder<T> {
	private final int mSpacing;

	public BlackPawnTextureBuilder(final int pTextureAtlasSourceSpacing) {
		this.mSpacing = pTextureAtlasSourceSpacing;
	}

	@Override
	public void pack(final BuildableBitmapTextureAtlas pTextureAtlas, final List<BaseTextureRegion> pTextureRegions) throws TextureAtlasSourcePackingException {
		final ArrayList<BaseTextureRegion> regions = new ArrayList<BaseTextureRegion>(pTextureRegions);
		Collections.sort(regions, new Comparator<BaseTextureRegion>() {
			@Override
			public int compare(final BaseTextureRegion pA, final BaseTextureRegion pB) {
				return pB.getWidth() * pB.getHeight() - pA.getWidth() * pA.getHeight();
			}
		});
		final Node root = new Node(0, 0, pTextureAtlas.getWidth(), pTextureAtlas.getHeight());
		for(final BaseTextureRegion region : regions) {
			final Node node = root.insert(region.getWidth() + this.mSpacing, region.getHeight() + this.mSpacing);
			if(node == null) {
				throw new TextureAtlasSourcePackingException("No room for a " + region.getWidth() + "x" + region.getHeight() + " region.");
			}
			region.setTexturePosition(node.mX, node.mY);
		}
	}

	private static class Node {
		private final int mX, mY, mWidth, mHeight;
		private Node mFirst, mSecond;
		private boolean mUsed;

		Node(final int pX, final int pY, final int pWidth, final int pHeight) {
			this.mX = pX;
			this.mY = pY;
			this.mWidth = pWidth;
			this.mHeight = pHeight;
		}

		Node insert(final int pWidth, final int pHeight) {
			if(this.mFirst != null) {
				final Node node = this.mFirst.insert(pWidth, pHeight);
				return (node != null) ? node : this.mSecond.insert(pWidth, pHeight);
			}
			if(this.mUsed || pWidth > this.mWidth || pHeight > this.mHeight) {
				return null;
			}
			if(pWidth == this.mWidth && pHeight == this.mHeight) {
				this.mUsed = true;
				return this;
			}
			if(this.mWidth - pWidth > this.mHeight - pHeight) {
				this.mFirst = new Node(this.mX, this.mY, pWidth, this.mHeight);
				this.mSecond = new Node(this.mX + pWidth, this.mY, this.mWidth - pWidth, this.mHeight);
			} else {
				this.mFirst = new Node(this.mX, this.mY, this.mWidth, pHeight);
				this.mSecond = new Node(this.mX, this.mY + pHeight, this.mWidth, this.mHeight - pHeight);
			}
			return this.mFirst.insert(pWidth, pHeight);
		}
	}
}
