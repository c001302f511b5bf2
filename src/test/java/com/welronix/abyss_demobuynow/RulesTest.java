/*
 * Robolectric tests that pin the behaviour of the game's shared helpers: token replacement, the
 * daily demo limit, line breaking and shortening of text, anchor checks, byte packing, the record
 * store, list scrolling and form items. Most tests call Host.start() first, which sets
 * ConcreteApplication.canvas; width() and the canvas methods read that static field. The tests
 * share static RMSStore fields and the active screen, so each one sets the values it checks. Key
 * and touch input go through Host.key and Host.tap to the active screen.
 */
package com.welronix.abyss_demobuynow;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The rules the jobs rest on: text, anchors, the trial check, storage, lists and items. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h480dp", shadows = Host.PaintedSurfaceView.class)
public class RulesTest {
	/**
	 * The one font every measurement uses, so widths from width() match what formatString and
	 * getDisplayString measure.
	 */
	private static final byte FONT = ConcreteCanvas.FONT_ARIAL_24_REG_WHITE;

	/** Records the top of every glyph drawn, so the drawn lines show. */
	static class LineCanvas extends Canvas {
		/**
		 * A sorted set, so glyphs on the same line collapse to one entry and the entries come out
		 * top to bottom.
		 */
		final TreeSet<Integer> tops = new TreeSet<>();
		int glyphs;

		LineCanvas() {
			super(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
		}

		@Override
		public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
			tops.add(dst.top);
			glyphs++;
		}
	}

	private static int width(String s) {
		// Needs Host.start() to have run, or the static canvas is not set.
		return ((ConcreteFont) ConcreteApplication.canvas.getFont(FONT)).stringWidth(s);
	}

	@Test
	public void replaceFillsOnlyTheNumberedTokens() {
		// Surrounding spaces are trimmed, &1 takes the first value and &2 the second.
		assertEquals("Score 120 on level 5", ConcreteApplication.replace(" Score &1 on level &2 ", "120", "5"));
		// A null value leaves its token, a token with no value (&3) stays, and a lone trailing &
		// is kept.
		assertEquals("&1 and &3 stay, 7 &", ConcreteApplication.replace("&1 and &3 stay, &2 &", null, "7"));
	}

	@Test
	public void theDemoLimitHoldsForADayThenResets() {
		ConcreteApplicationMain app = Host.start();
		assertFalse(app.checkDemoCondition());
		RMSStore.gamesPlayedToday = ConcreteApplication.DEMOS_PER_DAY;
		// 23 hours ago is still within the day, so the limit holds and the demo screen is shown.
		RMSStore.resetDate = System.currentTimeMillis() - 23 * 3600 * 1000L;
		assertTrue(app.checkDemoCondition());
		assertTrue(app.checkForDemoScreen());
		assertEquals(ConcreteApplication.DEMO_SCREEN, app.activeScreenId);
		// 25 hours ago is past the day, so the check clears the count of games played.
		RMSStore.resetDate = System.currentTimeMillis() - 25 * 3600 * 1000L;
		assertFalse(app.checkDemoCondition());
		assertEquals(0, RMSStore.gamesPlayedToday);
		RMSStore.gamesPlayedToday = 5;
		RMSStore.loadGameSettingsData(app);
		assertEquals(0, RMSStore.gamesPlayedToday);
	}

	@Test
	public void formatStringBreaksAfterSpacesAtNewlinesAndInsideLongWords() {
		Host.start();
		ConcreteCanvas canvas = ConcreteApplication.canvas;
		Vector<Integer> lines = new Vector<>();
		// Offsets mark line ends: "abc defg " fits and keeps its space, so line one ends at 9 and
		// line two at 12; each line adds font height plus the spacing of 3.
		int height = canvas.formatString("abc defg hij", width("abc defg"), FONT, lines, 3);
		assertEquals(Arrays.asList(9, 12), lines);
		assertEquals(2 * (canvas.getFontHeight(FONT) + 3), height);
		// A newline ends its line and stays on it, giving ends at 3 and 5; the vector is cleared,
		// not added to.
		canvas.formatString("ab\ncd", 1000, FONT, lines, 0);
		assertEquals(Arrays.asList(3, 5), lines);
		// A word wider than the width is split where it stops fitting: 4 glyphs fit, so the ends
		// are 4 and 8.
		canvas.formatString("abcdefgh", width("abcd") + 1, FONT, lines, 0);
		assertEquals(Arrays.asList(4, 8), lines);
		// Even when no glyph fits, each line takes one character, so the text still ends up split
		// into lines.
		canvas.formatString("ab", 1, FONT, lines, 0);
		assertEquals(Arrays.asList(1, 2), lines);
		assertEquals(0, canvas.formatString("", 100, FONT, lines, 0));
	}

	@Test
	public void anchorsAndShortenedText() {
		assertTrue(ConcreteCanvas.checkAnchor(20, ConcreteCanvas.LEFT));
		assertTrue(ConcreteCanvas.checkAnchor(20, ConcreteCanvas.TOP));
		assertFalse(ConcreteCanvas.checkAnchor(12, ConcreteCanvas.RIGHT));
		assertFalse(ConcreteCanvas.checkAnchor(20, 20));
		assertTrue(ConcreteCanvas.checkAnchor(3, ConcreteCanvas.VCENTER));
		assertFalse(ConcreteCanvas.checkAnchor(18, ConcreteCanvas.VCENTER));
		assertTrue(ConcreteCanvas.checkAnchor(65, ConcreteCanvas.BASELINE));

		Host.start();
		ConcreteCanvas canvas = ConcreteApplication.canvas;
		assertEquals("", canvas.getDisplayString(null, 100, FONT));
		assertEquals("Play", canvas.getDisplayString("Play", width("Play") + 1, FONT));
		// A width exactly equal to the text's width still shortens it; the text fits only when
		// strictly narrower.
		String shortened = canvas.getDisplayString("Instructions", width("Instructions"), FONT);
		assertTrue(shortened.endsWith("...") && width(shortened) < width("Instructions"));
		// When no character fits beside the ellipsis, only "..." is returned.
		assertEquals("...", canvas.getDisplayString("Play", width("...") + 1, FONT));
	}

	@Test
	public void drawStringInRectPlacesTheLinesByTheVerticalAnchor() {
		Host.start();
		ConcreteCanvas canvas = ConcreteApplication.canvas;
		// Line height here is font height plus the spacing of 2 passed below.
		int lineHeight = canvas.getFontHeight(FONT) + 2;
		// The line ends are given already computed, so drawStringInRect does not break the text
		// itself.
		Vector<Integer> lines = new Vector<>(Arrays.asList(4, 8));
		LineCanvas top = new LineCanvas();
		canvas.drawStringInRect(top, "abc defg", 0, 10, 200, 100, FONT, ConcreteCanvas.TOP | ConcreteCanvas.LEFT, lines, 2);
		assertEquals(Arrays.asList(10, 10 + lineHeight), new ArrayList<>(top.tops));
		assertEquals(7, top.glyphs);
		LineCanvas bottom = new LineCanvas();
		canvas.drawStringInRect(bottom, "abc defg", 0, 10, 200, 100, FONT, ConcreteCanvas.BOTTOM | ConcreteCanvas.LEFT, lines, 2);
		// The last line counts only its ascent, so a bottom-anchored block of two lines is one
		// line height plus the ascent, and it ends at the rect bottom of 110.
		int blockHeight = lineHeight + canvas.getFontAscent(FONT);
		assertEquals(10 + 100 - blockHeight, (int) bottom.tops.first());
		LineCanvas middle = new LineCanvas();
		canvas.drawStringInRect(middle, "abc defg", 0, 10, 200, 100, FONT, ConcreteCanvas.VCENTER | ConcreteCanvas.LEFT, lines, 2);
		assertEquals(0, middle.glyphs);
	}

	@Test
	public void byteHelpersRoundTripAndGrowTheBuffer() {
		byte[][] buf = {new byte[2]};
		int i = 2;
		i += RMSStore.writeInt(-258, buf, i);
		// Writing 4 bytes at offset 2 of a 2-byte buffer grows it, and the new array is stored in
		// buf[0].
		assertEquals(12, buf[0].length);
		// Offsets trace the sizes: int 2 to 6, long 6 to 14, boolean at 14, null string 15 to 19,
		// then "pearl" from 19.
		i += RMSStore.writeLong(0x0102030405060708L, buf, i);
		i += RMSStore.writeBoolean(true, buf, i);
		i += RMSStore.writeString(null, buf, i);
		i += RMSStore.writeString("pearl", buf, i);
		assertEquals(-258, RMSStore.readInt(buf[0], 2));
		assertEquals(0x0102030405060708L, RMSStore.readLong(buf[0], 6));
		assertTrue(RMSStore.readBoolean(buf[0], 14));
		assertEquals("", RMSStore.readString(buf[0], 15));
		assertEquals("pearl", RMSStore.readString(buf[0], 19));
		// A string takes a 4-byte length prefix plus its bytes: 4 + 5 = 9, and a null string takes
		// only the 4.
		assertEquals(9, RMSStore.stringLength(buf[0], 19));
		buf[0][14] = 2;
		// Only the value 1 reads as true.
		assertFalse(RMSStore.readBoolean(buf[0], 14));

		byte[][] small = {new byte[] {7, 8, 9}};
		RMSStore.checkSize(small, 1, 4);
		assertArrayEquals(new byte[] {7, 0, 0, 0, 0, 0, 0, 0, 0, 0}, small[0]);
	}

	@Test
	public void recordStoreKeepsIdsAcrossDeletesAndReloads() {
		android.content.Context context = RuntimeEnvironment.getApplication();
		RecordStore store = RecordStore.openRecordStore(context, "TEST", true);
		byte[] data = {1, 2, 3};
		// Ids start at 1, and addRecord copies the bytes, so changing data afterwards leaves
		// record 1 as it was.
		assertEquals(1, store.addRecord(data, 0, 3));
		assertEquals(2, store.addRecord(data, 1, 2));
		data[0] = 9;
		assertArrayEquals(new byte[] {1, 2, 3}, store.getRecord(1));
		store.deleteRecord(1);
		assertNull(store.getRecord(1));
		// setRecord on a deleted id fails, while id 2 is overwritten with {9, 2}.
		assertFalse(store.setRecord(1, data, 0, 1));
		assertTrue(store.setRecord(2, data, 0, 2));
		assertTrue(store.closeRecordStore());

		RecordStore again = RecordStore.openRecordStore(context, "TEST", false);
		assertEquals(1, again.getNumRecords());
		assertArrayEquals(new byte[] {9, 2}, again.getRecord(2));
		// Ids are not reused after a delete or a reload: the next one is 3.
		assertEquals(3, again.addRecord(data, 0, 1));
		byte[] into = new byte[1];
		assertEquals(1, again.getRecord(2, into, 0));
		assertEquals(9, into[0]);

		RecordEnumeration e = again.enumerateRecords(null, null, false);
		// Records come in ascending id order with no filter or comparator.
		assertEquals(2, e.nextRecordId());
		assertArrayEquals(new byte[] {9}, e.nextRecord());
		assertFalse(e.hasNextElement());
		// Stepping back from past the end first gives the last id, 3, then id 2, then null.
		assertEquals(3, e.previousRecordId());
		assertArrayEquals(new byte[] {9, 2}, e.previousRecord());
		assertNull(e.previousRecord());

		assertNull(RecordStore.openRecordStore(context, "MISSING", false));
	}

	@Test
	public void listsSkipDisabledRowsAndScrollToTheSelection() {
		ConcreteApplicationMain app = Host.start();
		ConcreteList list = new ConcreteList("rows");
		for (int i = 0; i < 10; i++) list.append("row " + i, null);
		// Putting the list on screen lays it out and sets clientArea, which the scrolling checks
		// need.
		app.setActiveScreen(list, (byte) 99, false);
		list.setDisabled(true, 1);
		list.setDisabled(true, 2);
		list.doScrollDown();
		// Scrolling skips disabled rows both ways, so from 0 it lands on 3 and comes back to 0.
		assertEquals(3, list.getSelectedIndex());
		list.doScrollUp();
		assertEquals(0, list.getSelectedIndex());
		list.setDisabled(true, 0);
		// Disabling the selected row moves the selection to the next enabled row.
		assertEquals(3, list.getSelectedIndex());
		list.doScrollUp();
		assertEquals(3, list.getSelectedIndex());

		list.setSelectedIndex(9, true);
		// Rows are 44 high: selecting the last row scrolls so its bottom meets the client area's
		// bottom; selecting row 1 puts its top at the top.
		assertEquals(10 * 44 - list.clientArea[3], list.scrollingPosition);
		list.setSelectedIndex(1, true);
		assertEquals(44, list.scrollingPosition);

		// with a text item above the rows, a last row below the client area still shows the arrow
		ConcreteList withText = new ConcreteList("rows");
		withText.append(new StringItem(null, "text"));
		for (int i = 0; i < 10; i++) withText.append("row " + i, null);
		app.setActiveScreen(withText, (byte) 99, false);
		assertTrue(withText.hasScrollDown);
	}

	@Test
	public void itemsOnAFormToggleCycleStepAndFollowTheTouch() {
		ConcreteApplicationMain app = Host.start();
		List<Item> changed = new ArrayList<>();
		FieldChangeListener listener = (item, type) -> changed.add(item);
		ConcreteForm form = new ConcreteForm("items");
		ChoiceGroup choice = new ChoiceGroup("Mode", ChoiceGroup.EXCLUSIVE, new String[] {"A", "B", "C"}, null);
		choice.setChangeListener(listener);
		Gauge gauge = new Gauge("Volume", true, 10, 5);
		gauge.setChangeListener(listener);
		CheckBoxItem box = new CheckBoxItem("On", false);
		// Box geometry is set directly, so its position and size are fixed before layout.
		box.boxPos = new int[] {0, 0};
		box.checkedSource = box.uncheckedSource = new int[] {22, 57, 22, 11};
		box.textPos = new int[] {4, 0, 20, 0};
		box.width = 200;
		box.height = 40;
		form.append(choice);
		form.append(gauge);
		form.append(box);
		app.setActiveScreen(form, (byte) 99, false);
		assertEquals(40, choice.height);
		assertEquals(10 + 40 + 5, gauge.getYPosition());

		// the focused choice cycles on the centre key, telling its listener
		for (int i = 0; i < 3; i++) Host.key(android.view.KeyEvent.KEYCODE_DPAD_CENTER);
		// Three presses on an exclusive group of three options wrap the selection back to 0, with
		// one listener call per press.
		assertEquals(0, choice.getSelectedIndex());
		assertEquals(Arrays.asList(choice, choice, choice), changed);

		// a touch focuses the gauge and sets its value from the point; keys step, clamp and wrap
		int x0 = form.clientArea[0] + form.itemsPosition[0] + gauge.labelPos[0] + width("Volume") + gauge.gaugeRect[0];
		int y = form.clientArea[1] + gauge.getYPosition() + 10;
		Host.tap(x0 + 1, y);
		assertEquals(1, form.getItemWithFocusIndex());
		assertEquals(0, gauge.getValue());
		Host.tap(x0 + gauge.gaugeRect[2] / 2, y);
		// Half the bar's width gives half the maximum of 10.
		assertEquals(5, gauge.getValue());
		Host.key(android.view.KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals(4, gauge.getValue());
		for (int i = 0; i < 8; i++) Host.key(android.view.KeyEvent.KEYCODE_DPAD_RIGHT);
		// Eight steps up from 4 stop at the maximum of 10, and the centre key then wraps it to 0.
		assertEquals(10, gauge.getValue());
		Host.key(android.view.KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(0, gauge.getValue());

		// the check box toggles on a touch
		Host.tap(form.clientArea[0] + 10, form.clientArea[1] + box.getYPosition() + 5);
		assertTrue(box.isChecked());
		Host.key(android.view.KeyEvent.KEYCODE_DPAD_CENTER);
		assertFalse(box.isChecked());
	}
}
