/*
 * Base class for widgets placed on a screen, holding position, size, visibility and focus flags, a
 * label and a type code. Its paint, update and click do nothing and return false, so subclasses
 * override only what they handle. Layout is done by the shared canvas through doLayout, and
 * postItemLayout is a hook for subclasses to fix their size.
 */
package com.welronix.abyss_demobuynow;

import android.graphics.Canvas;

import java.util.Vector;

public abstract class Item {
	private int x, y;
	public int width, height;
	public boolean focusable;
	public boolean animated;

	public boolean visible = true;
	public Vector<Integer> offsets;
	public byte type;
	public String label;
	public int textAlignment;
	public int imageAlignment;
	public byte style;
	public int[] labelPos;

	public ConcreteScreen owner;

	/**
	 * Type codes passed to the constructors; Gauge passes GAUGE.
	 */
	public static final byte STRING_ITEM = 1;
	public static final byte ALERT = 2;
	public static final byte CHECKBOX_ITEM = 3;
	public static final byte CHOICE_GROUP = 4;
	public static final byte TEXTFIELD = 5;
	public static final byte IMAGE_ITEM = 6;
	public static final byte GAUGE = 7;
	public static final byte PRIMITIVE_ITEM = 8;

	protected Item(String label, byte type) {
		this.type = type;
		this.label = label;
	}

	protected Item(byte type) {
		this.type = type;
	}

	protected static final ConcreteApplication getApp() {
		return ConcreteApplication.instance;
	}

	protected static final ConcreteCanvas getCanvas() {
		return ConcreteApplication.canvas;
	}

	public int getXPosition() {
		return x;
	}

	public void setXPosition(int x) {
		this.x = x;
	}

	public int getYPosition() {
		return y;
	}

	public void setYPosition(int y) {
		this.y = y;
	}

	public void setPosition(int[] pos) {
		x = pos[0];
		y = pos[1];
	}

	public boolean isFocusable() {
		return focusable;
	}

	public void paint(Canvas canvas, boolean selected) {
	}

	/**
	 * Returning false means the event was not consumed; Gauge returns true for the keys it
	 * handles.
	 */
	public boolean update(byte actionCode, int key, int gameKey) {
		return false;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void invalidate() {
	}

	/**
	 * Final so every item is laid out by the shared canvas rather than by subclasses.
	 */
	public final void doLayout() {
		getCanvas().layoutItem(this);
	}

	public void postItemLayout() {
	}

	public boolean click(int x, int y) {
		return false;
	}

}
