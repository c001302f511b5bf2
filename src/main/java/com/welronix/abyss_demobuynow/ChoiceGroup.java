/*
 * A labelled cycling selector: it shows "label: current string", and each EVT_FIRE or click
 * advances selectedIndex through the string list, wrapping to 0, calls the optional
 * FieldChangeListener and asks the owner to repaint. Strings and images are kept in two parallel
 * Vectors; append keeps them aligned by index, while the array constructor fills each from its own
 * array. selectionBarImageRect must be set before postItemLayout, which sizes the item from it.
 */
package com.welronix.abyss_demobuynow;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.Vector;

public class ChoiceGroup extends Item
{
	
	private Vector<String> stringElements = new Vector<String>();
	private Vector<Bitmap> imageElements = new Vector<Bitmap>();
	
	/**
	 * Exclusive choice group type.
	 */
	public static final int EXCLUSIVE = 1;

	/**
	 * Multiple choice group type.
	 */
	public static final int MULTIPLE = 2;

	/**
	 * Implicit choice group type.
	 */
	public static final int IMPLICIT = 3;

	/**
	 * Popup choice group type.
	 */
	public static final int POPUP = 4;

	public ChoiceGroup(String title, int choiceType) {
		super(title, CHOICE_GROUP);
		focusable=true;
	}
	
	public ChoiceGroup(String title, int choiceType, String[] stringElements, Bitmap[] imageElements) {
		super(title, CHOICE_GROUP);
		if (stringElements != null)
		{
			for(int i = 0; i < stringElements.length; i++)
			{
				this.stringElements.addElement(stringElements[i]);
			}
		}
		if (imageElements != null)
		{
			for(int i = 0; i < imageElements.length; i++)
			{
				this.imageElements.addElement(imageElements[i]);
			}
		}
		focusable=true;
	}

	private int selectedIndex;
	
	public int getSelectedIndex() {
		return 	selectedIndex;
	}
	
	public void append(String text, Bitmap bmp) {
		stringElements.addElement(text);
		imageElements.addElement(bmp);
	}
	
	/**
	 * Stored without a range check; paint reads this index from the string list, so it must be
	 * valid there.
	 */
	public void setSelectedIndex(int elementNum) {
		selectedIndex = elementNum;
	}
	
	/**
	 * EVT_FIRE steps to the next choice, wraps to 0 after the last, notifies the listener and
	 * repaints.
	 */
	@Override
	public boolean update(byte actionCode, int x, int y) {
		
		if (actionCode == ConcreteCanvas.EVT_FIRE) {
			// Example: with 3 strings, index 2 steps to 3 and wraps to 0.
			selectedIndex++;
			if (selectedIndex >= stringElements.size()) {
				selectedIndex = 0;
			}
			if (listener != null) {
				listener.fieldChanged(this, 0);
			}
			owner.repaintScreen();
			return true;
		}
		else return false;
	}

	FieldChangeListener listener;
	int[] selectedPos;
	byte selectionBarImageId;
	int[] selectionBarImageRect;
	@Override
	public void paint(Canvas g, boolean isFocused) {
		
		if (isFocused && selectionBarImageRect != null)
		{
			getCanvas().drawImagePart(g, 0, 0,
								selectionBarImageRect[0],
								selectionBarImageRect[1],
								selectionBarImageRect[2],
								selectionBarImageRect[3],
								getCanvas().getImage(selectionBarImageId));
		}
		String text = getLabel() + ": " + stringElements.elementAt(selectedIndex);
		if (isFocused) {
			// Focused and unfocused text use different positions and fonts, with index 3 of each
			// array holding the font id.
			getCanvas().drawString(g, text, selectedPos[0], selectedPos[1], selectedPos[2], (byte)selectedPos[3]);
		}
		else {
			getCanvas().drawString(g, text, labelPos[0], labelPos[1], labelPos[2], (byte)labelPos[3]);
		}
	}

	@Override
	public boolean click(int x, int y) {
		// Same step as EVT_FIRE in update, ignoring the tap position.
		selectedIndex++;
		if (selectedIndex >= stringElements.size()) {
			selectedIndex = 0;
		}
		if (listener != null) {
			listener.fieldChanged(this, 0);
		}
		owner.repaintScreen();
		return true;
	}

	@Override
	public void postItemLayout() {
		width = selectionBarImageRect[2];
		// A height already set by the caller is kept.
		if (height == 0) height = selectionBarImageRect[3]; //comment this one if need to set it manually
	}

	public void setChangeListener(FieldChangeListener listener) {
		this.listener = listener;
	}

}
