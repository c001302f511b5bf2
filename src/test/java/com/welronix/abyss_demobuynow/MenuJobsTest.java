/*
 * Drives the launcher activity's menus with keys, touches and the trackball through Host, and each
 * test starts from a fresh launch. A test reaches the sound prompt or the main menu and acts on a
 * row. It then checks the screen id, dialog text, started intents, the FlurryAgent log, the music
 * player and sound pool, or RMSStore's statics. Where a choice must be stored, the test resets the
 * statics and reads them back with loadGameSettingsData.
 */
package com.welronix.abyss_demobuynow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

/** The launcher activity's menus, driven as a user does. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h480dp", shadows = Host.PaintedSurfaceView.class)
public class MenuJobsTest {
	private static MediaPlayer theme() {
		// The theme player is the private musicPlayer field of the canvas's sounds.
		return ReflectionHelpers.getField(ConcreteApplication.canvas.sounds, "musicPlayer");
	}

	private static String dialogText() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void soundPromptChoiceSetsSoundAndMusic() {
		ConcreteApplicationMain app = Host.startToSoundPrompt();
		// Two presses down select the third choice, which turns sound off and music on.
		Host.key(KeyEvent.KEYCODE_DPAD_DOWN);
		Host.key(KeyEvent.KEYCODE_DPAD_DOWN);
		Host.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertFalse(RMSStore.soundOn);
		assertTrue(RMSStore.musicOn);
		assertEquals(ConcreteApplication.DEMO_SCREEN, app.activeScreenId);
	}

	@Test
	public void backOnTheSoundPromptGoesOnWithTheLaunch() {
		ConcreteApplicationMain app = Host.startToSoundPrompt();
		// Back on the prompt keeps sound and music on and goes on to the demo screen.
		Host.key(KeyEvent.KEYCODE_BACK);
		assertEquals(ConcreteApplication.DEMO_SCREEN, app.activeScreenId);
		assertTrue(RMSStore.soundOn && RMSStore.musicOn);
		Host.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(ConcreteApplication.MAIN_MENU_SCREEN, app.activeScreenId);
		assertTrue(theme().isPlaying());
		// Exit on the main menu shows the demo screen first.
		Host.key(KeyEvent.KEYCODE_BACK);
		assertEquals(ConcreteApplication.DEMO_SCREEN, app.activeScreenId);
	}

	@Test
	public void buyNowSendsTheEventAndOpensTheBrowser() {
		ConcreteApplicationMain app = Host.startToSoundPrompt();
		// Centre on the demo screen's first row, then down to Buy Now, the second row.
		Host.key(KeyEvent.KEYCODE_DPAD_CENTER);
		Host.key(KeyEvent.KEYCODE_DPAD_DOWN);
		Host.key(KeyEvent.KEYCODE_DPAD_CENTER);
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(ConcreteApplication.buyNowURL, intent.getDataString());
		// The FlurryAgent log must hold the buy-now event.
		assertTrue(ShadowLog.getLogsForTag("FlurryAgent").stream().anyMatch(l -> l.msg.contains("pressed Abyss buy now button")));
	}

	/** The demo screen shows the message, and its first row exits. */
	private static void demoScreenExits(ConcreteApplicationMain app, int message) {
		ConcreteList demo = (ConcreteList) app.getActiveScreen();
		// The first item's private text must match the given string resource.
		assertEquals(app.getString(message), ReflectionHelpers.getField(demo.get(0), "text"));
		assertEquals("Exit", demo.getString(0));
		Host.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(app.isFinishing());
	}

	@Test
	public void theDailyGameLeadsToTheDemoScreenAndTheLimitHoldsAfterARestart() {
		ConcreteApplicationMain app = Host.startToMainMenu();
		// Play and then Back use up the day's one demo game, so the demo screen shows the too-many
		// message.
		Host.tapRow(0);
		Host.key(KeyEvent.KEYCODE_BACK);
		assertEquals(ConcreteApplication.DEMO_SCREEN, app.activeScreenId);
		demoScreenExits(app, R.string.DEMO_VERSION_TOO_MANY_STR);

		// a new process on the same install: the demo screen offers only Exit
		app = Host.startToSoundPrompt();
		Host.key(KeyEvent.KEYCODE_DPAD_CENTER);
		demoScreenExits(app, R.string.DEMO_VERSION_TOO_MANY_STR);
	}

	@Test
	public void mainMenuByTouchKeysAndTrackballThenExit() {
		ConcreteApplicationMain app = Host.startToMainMenu();
		Host.tapRow(1);
		assertEquals(ConcreteApplication.SETTINGS_SCREEN, app.activeScreenId);
		Host.key(KeyEvent.KEYCODE_BACK);
		assertEquals(ConcreteApplication.MAIN_MENU_SCREEN, app.activeScreenId);
		// from Settings (row 1) to High Score (row 3)
		Host.trackball(0, 1);
		// The key down and key up cancel out and leave row 3 selected; the trackball press with no
		// movement picks it.
		Host.trackball(0, 1);
		Host.key(KeyEvent.KEYCODE_DPAD_DOWN);
		Host.key(KeyEvent.KEYCODE_DPAD_UP);
		Host.trackball(0, 0);
		// The default score and level are both 0, so the &1 and &2 placeholders read 0.
		assertEquals(app.getString(R.string.YOUR_HIGH_SCORE_STR).replace("&1", "0").replace("&2", "0"), dialogText());
		Host.key(KeyEvent.KEYCODE_BACK);
		// No game was played, so the demo screen shows the plain demo message.
		assertEquals(ConcreteApplication.DEMO_SCREEN, app.activeScreenId);
		demoScreenExits(app, R.string.DEMO_VERSION_MESSAGE_STR);
	}

	@Test
	public void settingsChangeSaveAndRelabelTheirRows() {
		ConcreteApplicationMain app = Host.startToMainMenu();
		Host.tapRow(1);
		ConcreteList list = (ConcreteList) app.getActiveScreen();
		// Tapping rows 0 and 1 switches to gel pieces and a metal frame, and relabels both rows.
		Host.tapRow(0);
		Host.tapRow(1);
		assertEquals(app.getString(R.string.GEL_PIECES_STR), list.getString(0));
		assertEquals(app.getString(R.string.METAL_FRAME_STR), list.getString(1));
		// Starting from sound and music, each tap on row 2 moves to the next of these modes; the
		// theme plays only in the modes with music.
		String[] modes = {"SOUND_ONLY", "MUSIC_ONLY", "SOUND_NONE", "SOUND_AND_MUSIC"};
		boolean[] music = {false, true, false, true};
		for (int i = 0; i < modes.length; i++) {
			Host.tapRow(2);
			assertEquals(modes[i], list.getString(2), app.getString(ReflectionHelpers.getStaticField(R.string.class, modes[i] + "_STR")));
			assertEquals(music[i], theme().isPlaying());
		}
		// Row 3 turns the sound prompt off and stays selected.
		Host.tapRow(3);
		assertEquals(app.getString(R.string.SOUND_PROMPT_STR) + " " + app.getString(R.string.OFF_STR), list.getString(3));
		assertEquals(3, list.getSelectedIndex());
		// saved: a fresh load reads the choices back
		RMSStore.piecesIndex = 0;
		RMSStore.soundPromptOn = true;
		RMSStore.loadGameSettingsData(app);
		assertEquals(1, RMSStore.piecesIndex);
		assertEquals(1, RMSStore.frameIndex);
		assertFalse(RMSStore.soundPromptOn);
		Host.key(KeyEvent.KEYCODE_BACK);
		assertEquals(ConcreteApplication.MAIN_MENU_SCREEN, app.activeScreenId);
	}

	@Test
	public void moreGamesOpensTheGamesPage() {
		ConcreteApplicationMain app = Host.startToMainMenu();
		Host.tapRow(2);
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertTrue(intent.getDataString().endsWith("allapps_android_mcg.html"));
	}

	@Test
	public void highScoreShowsScoreAndLevel() {
		ConcreteApplicationMain app = Host.startToMainMenu();
		// Set after the launch and before the tap, so the dialog reads these values.
		RMSStore.highscore = 1234;
		RMSStore.highscoreLevel = 5;
		Host.tapRow(3);
		assertEquals("Your high score is 1234 points, reached on level 5.", dialogText());
	}

	@Test
	public void instructionsRulesScrollAndContact() {
		ConcreteApplicationMain app = Host.startToMainMenu();
		Host.tapRow(4);
		assertEquals(ConcreteApplication.INSTRUCTIONS_MENU_SCREEN, app.activeScreenId);
		Host.tapRow(0);
		assertEquals(ConcreteApplication.INSTRUCTIONS_SCREEN, app.activeScreenId);
		ConcreteForm rules = (ConcreteForm) app.getActiveScreen();
		StringItem text = (StringItem) rules.get(0);
		// The rules text wraps to more than ten lines and is taller than the client area, so the
		// form can scroll.
		assertTrue(text.offsets.size() > 10);
		assertTrue(text.height > rules.clientArea[3]);
		// One key press scrolls by exactly scrollStep; going up returns to 0, the floor that
		// doScrollUp keeps.
		Host.key(KeyEvent.KEYCODE_DPAD_DOWN);
		assertEquals(rules.scrollStep, rules.scrollingPosition);
		Host.key(KeyEvent.KEYCODE_DPAD_UP);
		assertEquals(0, rules.scrollingPosition);
		// The drag scrolls and marks the touch as dragged, so the screen stays open; the tap
		// afterwards is not a drag, runs clickCommand and returns to the instructions menu.
		Host.drag(160, 400, 160, 200, 10);
		assertTrue(rules.scrollingPosition > 0);
		assertEquals(ConcreteApplication.INSTRUCTIONS_SCREEN, app.activeScreenId);
		Host.tap(160, 300);
		assertEquals(ConcreteApplication.INSTRUCTIONS_MENU_SCREEN, app.activeScreenId);

		Host.tapRow(1);
		ConcreteForm contact = (ConcreteForm) app.getActiveScreen();
		assertEquals(app.getString(R.string.INSTRUCTIONS_CONTACT_STR), contact.getTitle());
		// The contact form has four items, with images at positions 1 and 3.
		assertEquals(4, contact.size());
		assertTrue(contact.get(1) instanceof ImageItem && contact.get(3) instanceof ImageItem);
		Host.key(KeyEvent.KEYCODE_BACK);
		assertEquals(ConcreteApplication.INSTRUCTIONS_MENU_SCREEN, app.activeScreenId);
		Host.key(KeyEvent.KEYCODE_BACK);
		assertEquals(ConcreteApplication.MAIN_MENU_SCREEN, app.activeScreenId);
	}

	@Test
	@Config(qualifiers = "w240dp-h320dp-mdpi")
	public void aboutShowsTheFormAndBackReturns() {
		ConcreteApplicationMain app = Host.startToMainMenu();
		Host.tapRow(5);
		assertEquals(ConcreteApplication.ABOUT_SCREEN, app.activeScreenId);
		ConcreteForm about = (ConcreteForm) app.getActiveScreen();
		assertEquals(7, about.size());
		// postScreenLayout adds each item's height and the gap after it, so the total must pass
		// the last item's top.
		assertTrue(about.contentTotalHeight > about.get(6).getYPosition());
		Host.key(KeyEvent.KEYCODE_BACK);
		assertEquals(ConcreteApplication.MAIN_MENU_SCREEN, app.activeScreenId);
	}

	@Test
	public void soundsPlayOnChoicesAndStopOnPause() {
		ConcreteApplicationMain app = Host.startToMainMenu();
		ShadowSoundPool pool = shadowOf((android.media.SoundPool) ReflectionHelpers.getField(ConcreteApplication.canvas.sounds, "soundPool"));
		// Reaching the menu plays the click sound, and the theme plays in a loop.
		assertTrue(pool.wasResourcePlayed(R.raw.click));
		assertTrue(theme().isPlaying());
		assertTrue(theme().isLooping());
		// onPause stops the theme and clears runningInstance; onResume starts both again.
		app.onPause();
		assertFalse(theme().isPlaying());
		assertEquals(null, ConcreteCanvas.runningInstance);
		app.onResume();
		assertTrue(theme().isPlaying());
		assertNotNull(ConcreteCanvas.runningInstance);
	}

	@Test
	public void analyticsSessionStartsWithTheDemoKeyAndEndsOnStop() {
		Host.start();
		java.util.List<ShadowLog.LogItem> log = ShadowLog.getLogsForTag("FlurryAgent");
		// Starting logs a session opened with the demo key, and stopping logs its end.
		assertEquals("session started: FLURRY_API_KEY_DEMO", log.get(log.size() - 1).msg);
		Host.controller.pause().stop();
		log = ShadowLog.getLogsForTag("FlurryAgent");
		assertEquals("session ended", log.get(log.size() - 1).msg);
	}
}
