package com.welronix.abyss_demobuynow;

/**
 * A FORM screen: its items stacked top to bottom from itemsPosition {x, y, gap}, scrolled by
 * scrollStep. The focused item gets each event first. A click in the client area that no item
 * takes runs clickCommand when one is set, unless the finger dragged to scroll.
 */
public class ConcreteForm extends ConcreteScreen {
	public int scrollStep;

	private boolean dragged;

	public ConcreteForm(String title) {
		super(FORM);
		setTitle(title);
	}

	@Override
	public void postScreenLayout() {
		super.postScreenLayout();
		int y = itemsPosition[1];
		for (int i = 0; i < size(); i++) {
			Item item = get(i);
			item.setXPosition(itemsPosition[0]);
			item.setYPosition(y);
			y += item.height + itemsPosition[2];
		}
		contentTotalHeight = y;
	}

	@Override
	public void doScrollUp() {
		scrollingPosition = Math.max(scrollingPosition - scrollStep, 0);
		repaintScreen();
	}

	@Override
	public void doScrollDown() {
		scrollingPosition = Math.max(Math.min(scrollingPosition + scrollStep, contentTotalHeight - clientArea[3]), 0);
		repaintScreen();
	}

	@Override
	public boolean update(byte event, int arg1, int arg2) {
		if (event == ConcreteCanvas.EVT_TOUCH_DOWN) {
			dragged = false;
		} else if (event == ConcreteCanvas.EVT_SCROLL_AMOUNT) {
			dragged = true;
		}
		Item focused = getItemWithFocus();
		if (focused != null && focused.update(event, arg1, arg2)) {
			return true;
		}
		return super.update(event, arg1, arg2);
	}

	@Override
	protected boolean clickClientArea(int x, int y, boolean clicked) {
		if (super.clickClientArea(x, y, clicked)) {
			return true;
		}
		if (clicked && clickCommand != null && !dragged) {
			doCommand(clickCommand);
			return true;
		}
		return false;
	}
}
