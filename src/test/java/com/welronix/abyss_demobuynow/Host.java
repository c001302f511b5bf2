package com.welronix.abyss_demobuynow;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * What a device gives the game and this host lacks: a surface to paint on and a decoder for the
 * music. Starts the launcher activity and drives it with a user's keys and touches.
 */
public class Host {
	/** The screen the game paints into. */
	static Bitmap screen;

	/** Gives the SurfaceView a surface: lockCanvas hands out a Canvas over the screen bitmap. */
	@Implements(SurfaceView.class)
	public static class PaintedSurfaceView extends ShadowSurfaceView {
		private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
			@Override
			public Canvas lockCanvas(Rect dirty) {
				if (screen == null || screen.getWidth() != ConcreteCanvas.screenWidth) {
					screen = Bitmap.createBitmap(ConcreteCanvas.screenWidth, ConcreteCanvas.screenHeight, Bitmap.Config.ARGB_8888);
				}
				return new Canvas(screen);
			}
		};

		@Implementation
		@Override
		protected SurfaceHolder getHolder() {
			return holder;
		}
	}

	static ConcreteApplicationMain app;
	static ActivityController<ConcreteApplicationMain> controller;

	/**
	 * Starts the launcher activity as the host does, in a fresh process on a fresh install: the
	 * last test's activity is closed and the settings are at their defaults.
	 */
	static ConcreteApplicationMain start() {
		if (controller != null && !app.isDestroyed()) controller.pause().stop().destroy();
		RMSStore.piecesIndex = RMSStore.frameIndex = RMSStore.highscore = RMSStore.highscoreLevel = 0;
		RMSStore.soundOn = RMSStore.musicOn = RMSStore.soundPromptOn = true;
		RMSStore.gamesPlayedToday = 0;
		RMSStore.resetDate = 0;
		screen = null;
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(200, 0));
		controller = Robolectric.buildActivity(ConcreteApplicationMain.class).setup();
		app = controller.get();
		return app;
	}

	/** Starts the activity and waits out the splash screens. */
	static ConcreteApplicationMain startToSoundPrompt() {
		start();
		waitForScreen(ConcreteApplication.SOUND_PROMPT_SCREEN, 20000);
		return app;
	}

	/** Starts the activity and follows the launch to the main menu, answering the prompts. */
	static ConcreteApplicationMain startToMainMenu() {
		startToSoundPrompt();
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		waitForScreen(ConcreteApplication.DEMO_SCREEN, 1000);
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		waitForScreen(ConcreteApplication.MAIN_MENU_SCREEN, 1000);
		return app;
	}

	/** Lets real time pass in small steps, running what the game's threads post. */
	static void waitFor(BooleanSupplier done, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) return;
			assertTrue("timed out on screen " + app.activeScreenId, System.currentTimeMillis() < end);
			SystemClock.sleep(20);
		}
	}

	static void waitForScreen(byte id, long millis) {
		waitFor(() -> app.activeScreenId == id, millis);
	}

	static void pass(long millis) {
		long end = System.currentTimeMillis() + millis;
		waitFor(() -> System.currentTimeMillis() >= end, millis + 1000);
	}

	static ConcreteView view() {
		return ConcreteApplication.canvas.view;
	}

	static void key(int keyCode) {
		view().onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Press then release on row i of the active list, as a finger does. */
	static void tapRow(int i) {
		ConcreteList list = (ConcreteList) app.getActiveScreen();
		tap(ConcreteCanvas.screenWidth / 2, list.clientArea[1] + i * list.selectionBarImageRect[3] + list.selectionBarImageRect[3] / 2);
	}

	static MotionEvent touch(long downTime, int action, float x, float y) {
		return MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
	}

	/** Press and release at one point. */
	static void tap(float x, float y) {
		long down = SystemClock.uptimeMillis();
		view().onTouchEvent(touch(down, MotionEvent.ACTION_DOWN, x, y));
		view().onTouchEvent(touch(down, MotionEvent.ACTION_UP, x, y));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Press at one point, move to the other in steps, release there. */
	static void drag(float x1, float y1, float x2, float y2, int steps) {
		long down = SystemClock.uptimeMillis();
		view().onTouchEvent(touch(down, MotionEvent.ACTION_DOWN, x1, y1));
		for (int i = 1; i <= steps; i++) {
			SystemClock.sleep(10);
			view().onTouchEvent(touch(down, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / steps, y1 + (y2 - y1) * i / steps));
		}
		view().onTouchEvent(touch(down, MotionEvent.ACTION_UP, x2, y2));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A roll, or a press where there is no movement. */
	static void trackball(float dx, float dy) {
		view().onTrackballEvent(MotionEvent.obtain(0, 0, dx == 0 && dy == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, dx, dy, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
