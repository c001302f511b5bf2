/*
 * Plays the game screen under Robolectric through the same entry points a user reaches. startGame
 * opens the activity, loads the sounds and jumps to the game screen, and attach fetches that
 * screen and its private board by reflection. Most tests set board state directly, stage the bar
 * with fullBoardWithBarAt, then step the game one EVT_TICK at a time with tick. They check lives,
 * score, played sounds, the sensor listener and RMSStore's stored high score and game count. Host
 * supplies the painted surface, keys, touches and real-time waits.
 */
package com.welronix.abyss_demobuynow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.hardware.Sensor;
import android.media.SoundPool;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.util.ReflectionHelpers;

/** Playing: the game screen reached from the launcher activity, driven as a user does. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h480dp", shadows = Host.PaintedSurfaceView.class)
public class GameJobsTest {
	private GameScreen game;
	private BoardMatrix board;

	private void attach() {
		game = (GameScreen) Host.app.getActiveScreen();
		board = ReflectionHelpers.getField(game, "boardMatrix");
	}

	/** The game screen as Play opens it, without waiting out the launch; sounds loaded as the loader does. */
	private void startGame(boolean accelerometer) {
		Host.start();
		// Only when asked, an accelerometer is added to the shadow sensor manager before the game
		// screen opens; the tilt and pause tests check that the screen listens to it.
		if (accelerometer) shadowOf(Host.app.sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		// The launch that would load the sounds is skipped, so they are loaded here, giving
		// played() a sound pool to read.
		ConcreteApplication.canvas.loadSounds();
		Host.app.gotoGameScreen(false);
		attach();
	}

	private static boolean played(int sound) {
		// Looks up the private soundPool in the canvas's sounds and asks its shadow whether that
		// raw resource was ever played.
		return shadowOf((SoundPool) ReflectionHelpers.getField(ConcreteApplication.canvas.sounds, "soundPool")).wasResourcePlayed(sound);
	}

	/** A board with no holes, the countdown over and the bar moving at y. */
	private void fullBoardWithBarAt(int y) {
		// ResetAll and then FillUp(0, 0, 0) leave every cell filled; AdjustPearlY then puts the
		// pearls at the same y as the bar.
		board.ResetAll();
		board.FillUp(0, 0, 0);
		game.bCountDownBar = false;
		game.barmoving = true;
		ReflectionHelpers.setField(game, "barPosition", y);
		board.AdjustPearlY(y);
	}

	/** The bar position that puts the pearls' centres in board row r. */
	private static int barForRow(int r) {
		// Row r's centre less 2 pixels, moved by the pearl's centre offset and the board offset.
		// Were PIECE_HEIGHT 40, row 5 would give 200 + 20 - 2 = 218 before the offsets.
		return r * AppGraphics.PIECE_HEIGHT + AppGraphics.PIECE_HEIGHT / 2 - 2 - AppGraphics.pearlCenterOffsetY + AppGraphics.OffsetBoardY;
	}

	private static int colOf(Pearl p) {
		// Undoes the placement: it adds back the centre offset, removes the board offset and
		// divides by the cell width, so any centre inside a column maps to that column.
		return (p.x + AppGraphics.pearlCenterOffsetX - AppGraphics.OffsetBoardX) / AppGraphics.PIECE_WIDTH;
	}

	private void tick() {
		ReflectionHelpers.setField(game, "lastBarTime", 0L);
		// Each tick starts with lastBarTime at 0 and sends one EVT_TICK with 50 as its first
		// argument, the animationTimeoutMillis default.
		game.update(ConcreteCanvas.EVT_TICK, 50, 0);
	}

	@Test
	public void playMovesAPieceAndBackCountsTheDemoGame() {
		// Follows the real launch and the Play row, so the board is the one the app builds for
		// level 1.
		Host.startToMainMenu();
		Host.tapRow(0);
		assertEquals(ConcreteApplication.GAME_SCREEN, Host.app.activeScreenId);
		attach();
		int holes = 0;
		for (int c = 0; c < BoardMatrix.MAX_COLS; c++)
			for (int r = 0; r < BoardMatrix.MAX_ROWS; r++)
				if (board.board[c][r] == 0) holes++;
		// Level 1 must give 11 holes and 2 pearls, which matches BoardMatrixTest's level + 10
		// rule.
		assertEquals(11, holes);
		assertEquals(2, board.myPearlsCount());

		// a piece next to a place it fits follows a drag by one cell, with the move sound
		int[][] dirs = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}};
		// Finds the first piece and direction where every cell, moved one step, stays on the board
		// and lands on an empty cell or on the piece itself.
		for (int i = 0; i < board.myPiecesIndex; i++) {
			Piece p = board.myPieces[i];
			for (int[] d : dirs) {
				boolean fits = true;
				for (int x = 0; x < 3; x++)
					for (int y = 0; y < 3; y++)
						if (p.Def[x][y] == 1) {
							int c = p.Col + x + d[0], r = p.Row + y + d[1];
							fits &= c >= 0 && r >= 0 && c < BoardMatrix.MAX_COLS && r < BoardMatrix.MAX_ROWS
									&& (board.board[c][r] == 0 || p.Contains(c, r));
						}
				if (!fits) continue;
				int col = p.Col, row = p.Row;
				// Presses on a cell the piece covers: (0,0) if set, else (1,0), else (0,1).
				int cx = p.Def[0][0] == 1 ? 0 : p.Def[1][0] == 1 ? 1 : 0, cy = p.Def[0][0] == 1 || p.Def[1][0] == 1 ? 0 : 1;
				int x = AppGraphics.OffsetBoardX + (col + cx) * AppGraphics.PIECE_WIDTH + AppGraphics.PIECE_WIDTH / 2;
				int y = AppGraphics.OffsetBoardY + (row + cy) * AppGraphics.PIECE_HEIGHT + AppGraphics.PIECE_HEIGHT / 2;
				// A drag of exactly one cell in that direction, in 10 moves, must move the piece
				// one column or row.
				Host.drag(x, y, x + d[0] * AppGraphics.PIECE_WIDTH, y + d[1] * AppGraphics.PIECE_HEIGHT, 10);
				assertEquals(col + d[0], p.Col);
				assertEquals(row + d[1], p.Row);
				assertTrue(played(R.raw.move_piece));
				// Setting i past the end stops the outer loop once one move has been tried.
				i = board.myPiecesIndex;
				break;
			}
		}
		assertTrue(played(R.raw.move_piece));

		// the countdown ends and the bar rises, scoring
		Host.waitFor(() -> game.barmoving, 7000);
		int score = board.score;
		Host.pass(500);
		assertTrue(board.score > score);

		// Back ends the demo game: the day's game count becomes 1 and the demo screen opens.
		Host.key(KeyEvent.KEYCODE_BACK);
		assertEquals(1, RMSStore.gamesPlayedToday);
		assertEquals(ConcreteApplication.DEMO_SCREEN, Host.app.activeScreenId);
	}

	@Test
	public void aPearlOverAHoleDropsWithItsSoundAndCostsALife() {
		startGame(false);
		fullBoardWithBarAt(barForRow(5) + 1);
		Pearl pearl = board.myPearls[0];
		// Frees the piece under the first pearl's column in row 5; returnPiece takes pixels
		// measured from the board's corner.
		board.RemovePiece(board.returnPiece(colOf(pearl) * AppGraphics.PIECE_WIDTH, 5 * AppGraphics.PIECE_HEIGHT));
		tick();
		assertTrue(pearl.dropping);
		assertEquals(BoardMatrix.INIT_LIVES - 1, board.lives);
		// At most 40 ticks, so a pearl that never goes away fails the null check instead of
		// looping forever.
		for (int i = 0; i < 40 && board.myPearls[0] != null; i++) tick();
		assertTrue(played(R.raw.pearl_drop));
		assertNull(board.myPearls[0]);
	}

	@Test
	public void losingTheLastLifeEndsTheGameAndATapGoesBack() {
		startGame(false);
		board.score = 700;
		// INIT_LIVES losses bring lives to 0 without ending the game; only the next loss sets
		// bGameOver and stores 700 as the high score.
		for (int i = 0; i < BoardMatrix.INIT_LIVES; i++) game.loseLife();
		assertEquals(0, board.lives);
		assertFalse(game.bGameOver);
		game.loseLife();
		assertTrue(game.bGameOver);
		assertEquals(700, RMSStore.highscore);
		Host.tap(160, 240);
		assertEquals(1, RMSStore.gamesPlayedToday);
		assertEquals(ConcreteApplication.DEMO_SCREEN, Host.app.activeScreenId);
		// both were stored
		RMSStore.highscore = 0;
		RMSStore.gamesPlayedToday = 0;
		RMSStore.loadGameSettingsData(Host.app);
		assertEquals(700, RMSStore.highscore);
		assertEquals(1, RMSStore.gamesPlayedToday);
	}

	@Test
	public void aClearPathSendsTheBarUpAndDeliveredPearlsScoreABonus() {
		startGame(false);
		// With the board full and the pearls in row 8, the first tick must find the path clear and
		// play cleared_move.
		fullBoardWithBarAt(barForRow(8));
		tick();
		assertTrue(game.bpathCleared);
		assertTrue(played(R.raw.cleared_move));
		int bar = ReflectionHelpers.getField(game, "barPosition");
		// Ticks for up to 10 seconds until the pearls are delivered; the bar must end higher, at a
		// smaller y.
		Host.waitFor(() -> {
			tick();
			return game.bPearlsDelivered;
		}, 10000);
		assertTrue((int) ReflectionHelpers.getField(game, "barPosition") < bar);
		assertEquals(2, board.pearlsdelivered);
		// The bonus at level 1 with 2 pearls is 1 * 55 * 2 = 110, and the score must exceed it.
		assertEquals(1 * 55 * 2, board.bonuspoints);
		int score = board.score;
		assertTrue(score > board.bonuspoints);

		// a tap starts the next level
		Host.tap(160, 240);
		assertEquals(2, board.level);
		assertFalse(game.bPearlsDelivered);
		assertTrue(game.bCountDownBar);
		assertEquals(board.pearls, board.myPearlsCount());
		assertEquals(score, RMSStore.highscore);
	}

	@Test
	public void typingTheCodeTogglesInfiniteLives() {
		startGame(false);
		// Typing star, T, I, P, C toggles infinite lives, and each toggle shows a dialog saying
		// which way it went.
		int[] code = {KeyEvent.KEYCODE_STAR, KeyEvent.KEYCODE_T, KeyEvent.KEYCODE_I, KeyEvent.KEYCODE_P, KeyEvent.KEYCODE_C};
		for (int k : code) Host.key(k);
		assertTrue(game.infiniteLives);
		assertEquals(Host.app.getString(R.string.INFINITE_ON_STR), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// While infinite lives are on, a lost life is not taken.
		game.loseLife();
		assertEquals(BoardMatrix.INIT_LIVES, board.lives);
		for (int k : code) Host.key(k);
		assertFalse(game.infiniteLives);
		assertEquals(Host.app.getString(R.string.INFINITE_OFF_STR), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	@Config(qualifiers = "w480dp-h800dp-mdpi")
	public void tiltRollsThePearlsAndAHoleDropsOne() {
		startGame(true);
		ShadowSensorManager sensors = shadowOf(Host.app.sensorManager);
		assertTrue(sensors.hasListener(game));
		fullBoardWithBarAt(barForRow(4));
		Pearl pearl = board.myPearls[1];
		int x = pearl.x;
		Sensor accelerometer = Host.app.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// A reading of (-5, 0, 5) with the bar stopped moves pearl 1 exactly 30 pixels right in
		// one tick.
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {-5, 0, 5}).build());
		game.barmoving = false;
		tick();
		assertEquals(x + 30, pearl.x);

		// Frees the cell one column right of the pearl in row 4; within 10 ticks the tilt must
		// roll the pearl over it, drop it and cost a life.
		board.RemovePiece(board.returnPiece((colOf(pearl) + 1) * AppGraphics.PIECE_WIDTH, 4 * AppGraphics.PIECE_HEIGHT));
		for (int i = 0; i < 10 && !pearl.dropping; i++) tick();
		assertTrue(pearl.dropping);
		assertEquals(BoardMatrix.INIT_LIVES - 1, board.lives);
	}

	@Test
	public void pauseSavesTheScoreAndStopsTheSensorResumeRestartsThem() {
		startGame(true);
		ShadowSensorManager sensors = shadowOf(Host.app.sensorManager);
		// Pause must store 321 as the high score, drop the sensor listener and clear
		// runningInstance; resume restores both, and destroy releases the sounds.
		board.score = 321;
		Host.controller.pause();
		assertEquals(321, RMSStore.highscore);
		assertFalse(sensors.hasListener(game));
		assertNull(ConcreteCanvas.runningInstance);
		Host.controller.resume();
		assertTrue(sensors.hasListener(game));
		assertTrue(ConcreteCanvas.runningInstance != null);
		Host.controller.pause().stop().destroy();
		assertTrue(ConcreteApplication.canvas.sounds.released);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void piecesAndFrameSettingsChangeTheArt() {
		// Native graphics paint into Host.screen, so these checks read real pixel colours.
		startGame(false);
		board.ResetAll();
		board.AddPiece(new Piece(3), 1, 5);
		// The seam between the two-wide piece's cells, and its left edge.
		int x = AppGraphics.OffsetBoardX + 2 * AppGraphics.PIECE_WIDTH;
		int y = AppGraphics.OffsetBoardY + 5 * AppGraphics.PIECE_HEIGHT + AppGraphics.PIECE_HEIGHT / 2;
		game.repaintScreen();
		int diamond = Host.screen.getPixel(x, y), wood = Host.screen.getPixel(5, 240);
		// The 9 pixels across the seam share one colour, so the two cells draw as one piece.
		for (int dx = -4; dx <= 4; dx++) assertEquals(diamond, Host.screen.getPixel(x + dx, y));
		assertTrue(Color.blue(Host.screen.getPixel(x - AppGraphics.PIECE_WIDTH, y)) < Color.blue(diamond));
		// Index 1 picks the gel pieces and the metal frame; the checks compare which colour
		// channel is strongest, not exact values.
		RMSStore.piecesIndex = 1;
		RMSStore.frameIndex = 1;
		game.repaintScreen();
		int gel = Host.screen.getPixel(x, y), metal = Host.screen.getPixel(5, 240);
		assertTrue(Color.blue(diamond) > Color.green(diamond));
		assertTrue(Color.green(gel) > Color.blue(gel));
		assertTrue(Color.red(wood) > Color.blue(wood));
		assertTrue(Color.blue(metal) > Color.red(metal));
	}
}
