// Stand-in for the AndEngine GLES1 engine: a text whose string can change; it keeps the whole string it is given and is sized by its font.
package org.anddev.andengine.entity.text;

import org.anddev.andengine.entity.shape.RectangularShape;
import org.anddev.andengine.opengl.font.Font;

public class ChangeableText extends RectangularShape {
	private final Font mFont;
	private String mText;

	public ChangeableText(final float pX, final float pY, final Font pFont, final String pText, final int pCharactersMaximum) {
		super(pX, pY, 0, 0);
		this.mFont = pFont;
		this.setText(pText);
	}

	public String getText() { return this.mText; }

	public void setText(final String pText) {
		this.mText = pText;
		this.mWidth = this.mFont.getStringWidth(pText);
		this.mHeight = this.mFont.getLineHeight();
	}
}
