/*
 * Follows a fresh launch under Robolectric with native graphics. It records each screen the
 * activity shows until the sound prompt, then answers the prompt and the demo screen to reach the
 * main menu. Along the way it checks the rows of each list, the demo dialog and that the theme
 * music plays. It then reads the painted screen bitmap for each menu row's text and for which bar
 * is selected.
 */
package com.welronix.abyss_demobuynow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h480dp", shadows = Host.PaintedSurfaceView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchTest {
	@Test
	public void launchGoesThroughTheSplashesAndPromptsToTheMainMenu() {
		ConcreteApplicationMain app = Host.start();
		List<Byte> seen = new ArrayList<>();
		Host.waitFor(() -> {
			// Adds a screen id only when it differs from the last one recorded, so seen holds the
			// order of screens without repeats.
			if (seen.isEmpty() || seen.get(seen.size() - 1) != app.activeScreenId) seen.add(app.activeScreenId);
			return app.activeScreenId == ConcreteApplication.SOUND_PROMPT_SCREEN;
		}, 20000);
		// Screens 1, 3 and 2 come before 8, the sound prompt.
		assertEquals(Arrays.asList((byte) 1, (byte) 3, (byte) 2, (byte) 8), seen);
		// the background thread loaded the sounds; the prompt offers four choices
		assertTrue(ReflectionHelpers.getField(ConcreteApplication.canvas.sounds, "musicPlayer") != null);
		assertEquals(4, ((ConcreteList) app.getActiveScreen()).size());

		Host.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(ConcreteApplication.DEMO_SCREEN, app.activeScreenId);
		ConcreteList demo = (ConcreteList) app.getActiveScreen();
		assertEquals("Continue", demo.getString(0));
		assertEquals("Buy Now", demo.getString(1));

		Host.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(ConcreteApplication.MAIN_MENU_SCREEN, app.activeScreenId);
		ConcreteList menu = (ConcreteList) app.getActiveScreen();
		String[] rows = {"Play", "Settings", "More Games", "High Score", "Instructions", "About"};
		assertEquals(rows.length, menu.size());
		for (int i = 0; i < rows.length; i++) assertEquals(rows[i], menu.getString(i));
		assertEquals(app.getString(R.string.DEMO_INFO_STR), Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		MediaPlayer theme = ReflectionHelpers.getField(ConcreteApplication.canvas.sounds, "musicPlayer");
		assertTrue(theme.isPlaying());

		// Each row is painted as light text on its bar, the first one selected.
		Host.pass(200);
		for (int i = 0; i < rows.length; i++) {
			// Rows are 44 pixels tall from the top of the client area; a row shows text when more
			// than 60 pixels between x 20 and 299 have red and blue above 200.
			int top = menu.clientArea[1] + i * 44;
			int light = 0;
			for (int y = top; y < top + 44; y++)
				for (int x = 20; x < 300; x++)
					if (Color.red(Host.screen.getPixel(x, y)) > 200 && Color.blue(Host.screen.getPixel(x, y)) > 200) light++;
			assertTrue("row " + i + " shows text", light > 60);
			int bar = Host.screen.getPixel(14, top + 2);
			// The bar pixel at x 14 is strongly blue only on row 0, the selected row.
			assertEquals(i == 0, Color.blue(bar) > 150);
		}
	}
}
