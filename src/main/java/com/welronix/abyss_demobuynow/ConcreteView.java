/*
 * Hosts the drawing surface and turns Android key, touch, trackball and gesture callbacks into
 * ConcreteCanvas events. Each event is delivered through runUpdate to the current owner screen.
 * Screens draw by locking this view's holder themselves, so the surface callbacks do nothing. The
 * owner is set by ConcreteScreen.setActive and must exist before layout or input arrives, since
 * onLayout and every handler use it.
 */
package com.welronix.abyss_demobuynow;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.AudioManager;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class ConcreteView extends SurfaceView implements GestureDetector.OnGestureListener, SurfaceHolder.Callback {

	private GestureDetector mGestureDetector;
	private ConcreteScreen owner;

	/**
	 * Last finger position. It is seeded in onDown and advanced on each onScroll, so scroll events
	 * carry per-step deltas.
	 */
	Point previousPos = new Point();

	public ConcreteView(Context c) {
		super(c);
		
		getHolder().addCallback(this);

		
		mGestureDetector = new GestureDetector(this);

		// make sure we get key events
		setFocusable(true);
		setFocusableInTouchMode(true);

		this.requestFocus();
	}

	public void setOwner(ConcreteScreen owner) {
		this.owner = owner;
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Ignores the new bounds and reruns the owner's full layout on every layout pass.
		owner.doLayout();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			getCanvas().runUpdate(owner, ConcreteCanvas.EVT_KEY_PRESSED, ConcreteCanvas.ESCAPE_KEY, 0);
		}
		else if (keyCode == KeyEvent.KEYCODE_ENTER) {
			getCanvas().runUpdate(owner, ConcreteCanvas.EVT_KEY_PRESSED, ConcreteCanvas.ENTER_KEY, 0);
		}
		else if (keyCode == KeyEvent.KEYCODE_DEL) {
			getCanvas().runUpdate(owner, ConcreteCanvas.EVT_KEY_PRESSED, ConcreteCanvas.CLEAR_KEY, 0);
		}
		else if (keyCode == KeyEvent.KEYCODE_MENU) {
			getCanvas().runUpdate(owner, ConcreteCanvas.EVT_KEY_PRESSED, ConcreteCanvas.MENU_KEY, 0);
			return false;
		}
		else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
			getCanvas().runUpdate(owner, ConcreteCanvas.EVT_KEY_PRESSED, ConcreteCanvas.DOWN_KEY, 0);
		}
		else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
			getCanvas().runUpdate(owner, ConcreteCanvas.EVT_KEY_PRESSED, ConcreteCanvas.UP_KEY, 0);
		}
		else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			getCanvas().runUpdate(owner, ConcreteCanvas.EVT_KEY_PRESSED, ConcreteCanvas.LEFT_KEY, 0);
		}
		else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			getCanvas().runUpdate(owner, ConcreteCanvas.EVT_KEY_PRESSED, ConcreteCanvas.RIGHT_KEY, 0);
		}
		else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
			getCanvas().runUpdate(owner, ConcreteCanvas.EVT_FIRE, 0, 0);
		} 
		else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			// Volume keys are not forwarded. They bind the hardware volume to the music stream,
			// and returning false lets the system still change the volume.
			getApp().setVolumeControlStream(AudioManager.STREAM_MUSIC);
			return false;
		}
		else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			getApp().setVolumeControlStream(AudioManager.STREAM_MUSIC);
			return false;
		}
		else {
			// Other keys arrive as KEYPAD_KEY, with the character in arg2, for processKeypad.
			getCanvas().runUpdate(owner, ConcreteCanvas.EVT_KEY_PRESSED, ConcreteCanvas.KEYPAD_KEY,
					event.getUnicodeChar());
		}

		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// The detector runs first so its onDown, onScroll and other callbacks send their events
		// before the touch-up event.
		boolean returnValue = mGestureDetector.onTouchEvent(event);

		// Every lift sends EVT_TOUCH_UP, which is the event screens treat as a click, whatever the
		// gesture detector decided.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			getCanvas().runUpdate(owner, ConcreteCanvas.EVT_TOUCH_UP, (int) event.getX(), (int) event.getY());
			returnValue = true;
		}

		// The non-short-circuit | makes super.onTouchEvent run even when the event was already
		// handled.
		return returnValue | super.onTouchEvent(event);

	}

	@Override
	public boolean onTrackballEvent(MotionEvent event) {

		int dx = 0, dy = 0;
		// Only the sign of each axis is kept: a roll of x -0.4, y 0.7 becomes dx -1, dy 1, and
		// update scrolls down on any positive dy.
		if (event.getX() < 0) {
			dx = -1;
		} else if (event.getX() > 0) {
			dx = 1;
		}
		if (event.getY() < 0) {
			dy = -1;
		} else if (event.getY() > 0) {
			dy = 1;
		}

		if (dx != 0 || dy != 0) {
			getCanvas().runUpdate(owner, ConcreteCanvas.EVT_TRACKBALL_MOVE, dx, dy);
		} else {
			// A press with no movement counts as fire.
			if (event.getAction() == MotionEvent.ACTION_DOWN){
				getCanvas().runUpdate(owner, ConcreteCanvas.EVT_FIRE, 0, 0);
			}
		}
		return true;
	}

	@Override
	public boolean onDown(MotionEvent e) {

		// Screens use touch-down only to move focus; previousPos is then reset as the start point
		// for scroll deltas.
		getCanvas().runUpdate(owner, ConcreteCanvas.EVT_TOUCH_DOWN, (int) e.getX(), (int) e.getY());
		previousPos.x = (int) e.getX();
		previousPos.y = (int) e.getY();

		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Velocities are truncated to whole pixels per second.
		getCanvas().runUpdate(owner, ConcreteCanvas.EVT_FLING, (int) velocityX, (int) velocityY);
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		getCanvas().runUpdate(owner, ConcreteCanvas.EVT_TOUCH_LONGPRESS, (int) e.getX(), (int) e.getY());
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		
		// The delta is previous minus current, so dragging the finger up gives a positive y. For
		// example, moving from y 300 to 280 sends 20, which update treats as scroll down. The
		// delta comes from previousPos rather than the detector's distance arguments.
		getCanvas().runUpdate(owner, ConcreteCanvas.EVT_SCROLL_AMOUNT, (int) (previousPos.x - e2.getX()), (int) (previousPos.y - e2.getY()));
		
		previousPos.x = (int) e2.getX();
		previousPos.y = (int) e2.getY();

		// EVT_SCROLL_TO carries the absolute finger position.
		getCanvas().runUpdate(owner, ConcreteCanvas.EVT_SCROLL_TO, (int) e2.getX(), (int) e2.getY());
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		getCanvas().runUpdate(owner, ConcreteCanvas.EVT_TOUCH_SHOWPRESS, (int) e.getX(), (int) e.getY());
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		getCanvas().runUpdate(owner, ConcreteCanvas.EVT_TOUCH_TAP_UP, (int) e.getX(), (int) e.getY());
		return true;
	}

	private static final ConcreteApplication getApp() {
		return ConcreteApplication.instance;
	}

	private static final ConcreteCanvas getCanvas() {
		return ConcreteApplication.canvas;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {		
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}
