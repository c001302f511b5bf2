/*
 * A labelled horizontal bar item that holds an integer between 0 and maxValue, which key presses,
 * fire events and taps change. Each handled input updates the value, notifies the optional
 * FieldChangeListener with 0, then asks the owning screen to repaint. paint draws an optional
 * selection image, the label with a colon, an outlined bar, and a fill proportional to value.
 * click and paint compute the bar's left edge the same way, so taps line up with what is drawn.
 */
package com.welronix.abyss_demobuynow;

import android.graphics.Canvas;
import android.graphics.Paint;

public class Gauge extends Item {
	/**
	 * Only update and click clamp value into 0..maxValue; the constructor and setValue store
	 * whatever they are given.
	 */
	private int maxValue, value;
	public int incrementAmount = 1;

	/**
	 * Bar geometry: [0] and [1] are offsets from the end of the label and from labelPos' y, while
	 * [2] and [3] are the bar's width and height.
	 */
	public int[] gaugeRect;
	public byte selectionBarImageId;
	public int[] selectionBarImageRect;
	public int selectedColor;
	public int unselectedColor;
	/**
	 * Holds the x and y position, a third drawString argument and, in [3], a font id; paint and
	 * click also measure the label with that font.
	 */
	public int[] selectedPos;

	private FieldChangeListener listener;

	public Gauge(String label, boolean interactive, int maxValue, int initialValue) {
		super(label, GAUGE);

		this.maxValue = maxValue;
		this.value = initialValue;
		focusable = true;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int v) {
		this.value = v;
	}

	@Override
	public boolean update(byte actionCode, int key, int gameKey) {
		// LEFT_KEY or RIGHT_KEY steps down or up, clamped to 0..maxValue; other keys return false.
		if (actionCode == ConcreteCanvas.EVT_KEY_PRESSED) {
			if (key == ConcreteCanvas.LEFT_KEY) {
				value -= incrementAmount;
				if (value < 0) value = 0;
				if (listener != null) listener.fieldChanged(this, 0);
				owner.repaintScreen();
				return true;
			}
			if (key == ConcreteCanvas.RIGHT_KEY) {
				value += incrementAmount;
				if (value > maxValue) value = maxValue;
				if (listener != null) listener.fieldChanged(this, 0);
				owner.repaintScreen();
				return true;
			}
		} else if (actionCode == ConcreteCanvas.EVT_FIRE) {
			// EVT_FIRE cycles: at maxValue it wraps to 0, otherwise it steps up and clamps.
			if (value == maxValue) value = 0;
			else {
				value += incrementAmount;
				if (value > maxValue) value = maxValue;
			}
			if (listener != null) listener.fieldChanged(this, 0);
			owner.repaintScreen();
			return true;
		}
		return false;
	}

	@Override
	public void paint(Canvas canvas, boolean selected) {
		if (selected && selectionBarImageRect != null) {
			getCanvas().drawImagePart(canvas, 0, 0, selectionBarImageRect[0], selectionBarImageRect[1],
				selectionBarImageRect[2], selectionBarImageRect[3],
				getCanvas().getImage(selectionBarImageId));
		}

		if (selected) getCanvas().drawString(canvas, getLabel() + ":", selectedPos[0], selectedPos[1], selectedPos[2], (byte)selectedPos[3]);
		else getCanvas().drawString(canvas, getLabel() + ":", labelPos[0], labelPos[1], labelPos[2], (byte)labelPos[3]);

		// The label is measured with the selected font in both states, and x starts from labelPos,
		// so the bar doesn't move when selection changes.
		ConcreteFont font = (ConcreteFont)getCanvas().getFont((byte)selectedPos[3]);
		int stringWidth = font.stringWidth(getLabel());

		int x = labelPos[0] + stringWidth + gaugeRect[0];
		int y = labelPos[1] + gaugeRect[1];

		Paint paint = new Paint();

		paint.setColor((selected) ? selectedColor : unselectedColor);

		paint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(x,
			y,
			x + gaugeRect[2],
			y + gaugeRect[3],
			paint);

		// Integer division rounds down: width 100, value 3, max 10 gives 30 pixels. maxValue must
		// not be zero here.
		int fillWidth = (gaugeRect[2] * value) / maxValue;

		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(x,
			y,
			x + fillWidth,
			y + gaugeRect[3],
			paint);
	}

	public boolean click(int px, int py) {
		ConcreteFont font = (ConcreteFont)getCanvas().getFont((byte)selectedPos[3]);
		int stringWidth = font.stringWidth(getLabel());

		int x = labelPos[0] + stringWidth + gaugeRect[0];

		// Taps map across width minus one pixel: with x=50, width 101, max 10, px=100 gives
		// (50*10)/100 = 5. Only px is used, and the method always reports the tap as handled.
		if (px <= x) value = 0;
		else if (px >= x + gaugeRect[2] - 1) value = maxValue;
		else value = Math.max(Math.min((((px - x) * maxValue) / (gaugeRect[2] - 1)), maxValue), 0);

		if (listener != null) listener.fieldChanged(this, 0);
		owner.repaintScreen();

		return true;
	}

	@Override
	public void postItemLayout() {
		// Needs selectionBarImageRect set, unlike paint. Width always comes from the image, but a
		// height already set by layout is kept.
		width = selectionBarImageRect[2];

		if (height == 0) {
			height = selectionBarImageRect[3];
		}
	}

	public void setChangeListener(FieldChangeListener l) {
		listener = l;
	}

}
