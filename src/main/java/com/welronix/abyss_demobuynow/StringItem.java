package com.welronix.abyss_demobuynow;

import android.graphics.Canvas;

import java.util.Vector;

/**
 * Text wrapped to the width of its screen's client area. textPos is {x, y, anchor, font}, set by
 * ConcreteCanvas.layoutItem.
 */
public class StringItem extends Item {
	public int[] textPos;
	public int textLineSpacing;

	private String text;

	public StringItem(String label, String text) {
		super(label, STRING_ITEM);
		this.text = text;
		offsets = new Vector<Integer>();
	}

	/**
	 * Splits the text into offsets across the client width less its margins on both sides, and
	 * takes the height of the lines.
	 */
	@Override
	public void postItemLayout() {
		width = owner.clientArea[2] - 2 * owner.clientArea[0];
		height = textPos[1] + getCanvas().formatString(text, width - textPos[0], (byte) textPos[3], offsets, textLineSpacing);
	}

	@Override
	public void paint(Canvas g, boolean selected) {
		getCanvas().drawStringInRect(g, text, textPos[0], textPos[1], width - textPos[0], height, (byte) textPos[3], textPos[2], offsets, textLineSpacing);
	}
}
