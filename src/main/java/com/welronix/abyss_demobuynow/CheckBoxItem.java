/*
 * A toggle item: paint draws either the checked or the unchecked slice of one image, a selection
 * bar when focused, and its text beside the box, while update on EVT_FIRE and click flip the state
 * through setChecked, which calls invalidate. The position and source-rectangle arrays must be set
 * before paint, which reads them without null checks, except selectionBarImageRect, which may stay
 * null.
 */
package com.welronix.abyss_demobuynow;

import android.graphics.Canvas;

import java.util.Vector;

public class CheckBoxItem extends Item
{
	public CheckBoxItem(String aTitle, boolean isSelected)
	{
		super(aTitle, CHECKBOX_ITEM);
		text = aTitle;
		checked = isSelected;
		focusable=true;
	}
	private String text;
	private boolean checked;
	
	/**
	 * The int arrays are read as x, y, width, height; textPos[3] carries the font id used when
	 * unfocused.
	 */
	public int[] boxPos;

	public int[] textPos;
	public int[] selectionBarPos;

	private Vector<Integer> textOffsets = new Vector<Integer>();
	private int textHeight = 0;
	public byte checkboxImageId;
	public int[] checkedSource;
	public int[] uncheckedSource;
	
	public int[] selectionBarImageRect;
	public byte selectionBarImageId;
	/**
	 * Height of an extra slice of the bar drawn just below it; 0 draws none.
	 */
	private int additionalSelectorSlice = 0;
	public byte focusedFont;
	
	public String getText()
	{
		return text;
	}

	public void setText(String text)
	{
		this.text = text;
		invalidate();
	}

	public boolean isChecked()
	{
		return checked;
	}

	public void setChecked(boolean checked)
	{
		this.checked = checked;
		invalidate();
	}
	
	@Override
	public void paint(Canvas g, boolean isFocused) {
	    if (checked)
	    {
	    	getCanvas().drawImagePart(g, boxPos[0], boxPos[1], checkedSource[0], checkedSource[1], checkedSource[2], checkedSource[3], getCanvas().getImage(checkboxImageId));
	    }
	    else
	    {
	    	getCanvas().drawImagePart(g, boxPos[0], boxPos[1], uncheckedSource[0], uncheckedSource[1], uncheckedSource[2], uncheckedSource[3], getCanvas().getImage(checkboxImageId));
	    }
	    if (isFocused && selectionBarImageRect != null)
	    {
	    	getCanvas().drawImagePart(g, selectionBarPos[0], selectionBarPos[1], selectionBarImageRect[0], selectionBarImageRect[1], selectionBarImageRect[2], selectionBarImageRect[3], getCanvas().getImage(selectionBarImageId));
	    	if(additionalSelectorSlice!=0) 
	    	{
	    		getCanvas().drawImagePart(g, selectionBarPos[0], selectionBarPos[1]+selectionBarImageRect[3], selectionBarImageRect[0], selectionBarImageRect[1], selectionBarImageRect[2], additionalSelectorSlice, getCanvas().getImage(selectionBarImageId));
	    	}
	    }
	    if (getText() != null)
	    {
	    	// text starts to the right of the widest checkbox image
	    	int adjustedX = boxPos[0] + Math.max(checkedSource[2], uncheckedSource[2]) + textPos[0];
	    	// Example: client width 240, boxPos x 10, textPos x 4 and widest box 20 give
	    	// 240-20-4-20 = 196 pixels.
	    	int textWidth = owner.clientArea[2] - 2 * boxPos[0] - textPos[0] - Math.max(checkedSource[2], uncheckedSource[2]);
	    	
	    	getCanvas().drawStringInRect(g, getText(), adjustedX, textPos[1], textWidth, textHeight, isFocused ? focusedFont  : (byte)textPos[3], 20, textOffsets, 0);
	    }
	   
	}

	@Override
	public boolean update(byte actionCode, int x, int y)
	{
		// Only EVT_FIRE toggles; every other action is ignored.
		if (actionCode == ConcreteCanvas.EVT_FIRE)
		{
			setChecked(!isChecked());
			return true;
		}
		return false;
	}

	@Override
	public void postItemLayout()
	{
		
	}


	@Override
	public boolean click(int x, int y)
	{
		setChecked(!isChecked());
		return true;
	}
}
