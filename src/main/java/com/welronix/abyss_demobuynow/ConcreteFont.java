package com.welronix.abyss_demobuynow;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;

/**
 * A bitmap font cut from one image: glyph k of the charset is widths[k] pixels wide, the glyphs
 * laid left to right in charset order in one row of the font's height. A character outside the
 * charset, such as the space, advances spaceWidth pixels without drawing.
 */
public class ConcreteFont {
	private byte imageId;
	private byte[] widths;
	private int[] glyphX;
	private int height;
	private int baseline;
	private int charSpacing;
	private int imageY;
	private int spaceWidth;
	private String charset;

	private Paint paint = new Paint();
	private Rect localRect = new Rect();
	private Rect globalRect = new Rect();

	public ConcreteFont(byte imageId, byte[] widths, int height, int baseline, int charSpacing, int imageY, int spaceWidth, String charset) {
		this.imageId = imageId;
		this.widths = widths;
		this.height = height;
		this.baseline = baseline;
		this.charSpacing = charSpacing;
		this.imageY = imageY;
		this.spaceWidth = spaceWidth;
		this.charset = charset;
		glyphX = new int[widths.length];
		for (int k = 1; k < widths.length; k++) {
			glyphX[k] = glyphX[k - 1] + widths[k - 1];
		}
	}

	/**
	 * Tints the glyphs with color; 0 leaves the image's own colours.
	 */
	public void setColor(int color) {
		paint.setColorFilter(color == 0 ? null : new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
	}

	/**
	 * The sheet holds one style with no second colour, so these leave the font as it is.
	 */
	public void setStyle(int style) {
	}

	public void setColor2(int color2) {
	}

	/**
	 * Draws s aligned by anchor (x by the text width, y by the baseline) and returns the x after
	 * the text.
	 */
	public int drawString(Canvas g, String s, int x, int y, int anchor) {
		Bitmap image = ConcreteApplication.canvas.getImage(imageId);
		x = ConcreteApplication.canvas.alignX(x, stringWidth(s), anchor);
		y = ConcreteApplication.canvas.alignY(y, baseline, anchor);
		for (int i = 0; i < s.length(); i++) {
			int k = charset.indexOf(s.charAt(i));
			if (k >= 0) {
				localRect.set(glyphX[k], imageY, glyphX[k] + widths[k], imageY + height);
				globalRect.set(x, y, x + widths[k], y + height);
				g.drawBitmap(image, localRect, globalRect, paint);
			}
			x += charWidth(s.charAt(i));
		}
		return x;
	}

	public int stringWidth(String s) {
		int width = 0;
		for (int i = 0; i < s.length(); i++) {
			width += charWidth(s.charAt(i));
		}
		return width;
	}

	public int charWidth(char c) {
		int k = charset.indexOf(c);
		return k < 0 ? spaceWidth : widths[k] + charSpacing;
	}

	public int getHeight() {
		return height;
	}

	public int getBaselinePosition() {
		return baseline;
	}
}
