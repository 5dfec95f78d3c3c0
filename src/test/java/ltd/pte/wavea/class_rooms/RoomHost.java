package ltd.pte.wavea.class_rooms;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * Does the host's part for the tests: starts ClassRoom under Robolectric, lets the splash run out,
 * gives the room its surface, waits for the script and draws frames, as a device would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class RoomHost {

	ActivityController<ClassRoom> controller;
	ClassRoom room;

	/**
	 * Starts ClassRoom and waits until the splash is done and the first page is loaded.
	 */
	ClassRoom launch() {
		controller = Robolectric.buildActivity(ClassRoom.class).setup();
		room = controller.get();
		// Gives up after 100 rounds of 100 ms of looper time, returning with page still null.
		for (int i = 0; i < 100 && room.page == null; i++) {
			idle(100);
		}
		return room;
	}

	/**
	 * Creates the surface, which starts the render thread, and waits for the first key wait.
	 */
	ClassRoom play() {
		launch();
		// Called by hand: the render thread does not run before this, so keyWait and pageReady
		// can't be awaited sooner.
		room.frameView.surfaceCreated(room.frameView.getHolder());
		await(() -> room.keyWait && room.pageReady);
		return room;
	}

	/**
	 * Runs the main looper's tasks due within ms.
	 */
	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/**
	 * Waits until the condition holds between two frames, running the tasks the room posts.
	 */
	void await(BooleanSupplier done) {
		// A wall-clock limit, since the render thread runs in real time while idle() leaves the
		// looper clock where it is.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			// Same lock as draw(), so the condition is not read while a frame is half done.
			synchronized (room.surfaceHolder) {
				if (done.getAsBoolean()) {
					// Runs what the script posted before it got here.
					shadowOf(Looper.getMainLooper()).idle();
					return;
				}
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting; page " + room.page + ", row " + room.scriptRow);
			}
			try {
				// Short sleeps let the render thread run; an interrupt fails the test.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/**
	 * Loads a page and waits for its first key wait.
	 */
	void open(String page) {
		ClassRoom.loadScript(room, page);
		awaitPage(page);
	}

	/**
	 * Waits for the key wait of a page that started playing.
	 */
	void awaitPage(String page) {
		await(() -> room.keyWait && room.engineState == 3 && page.equals(room.page));
	}

	String message() {
		return String.valueOf(room.typedTextSource.getText());
	}

	/**
	 * Lets the render loop run a few frames.
	 */
	void frames(int count) {
		try {
			// About 34 ms a frame at 30 frames a second: 3 frames sleep 102 ms.
			Thread.sleep(count * 34);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Draws one frame of the room into a bitmap the size of the view.
	 */
	Bitmap draw() {
		// Needs a laid-out view; a width or height of 0 makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(room.frameView.getWidth(), room.frameView.getHeight(), Bitmap.Config.ARGB_8888);
		synchronized (room.surfaceHolder) {
			// Both calls hold the surface holder's lock, so they make up one frame.
			room.prepareFrame();
			room.frameView.onDraw(new Canvas(bitmap));
		}
		return bitmap;
	}

	/**
	 * Sends the view a touch event at time t on Robolectric's clock.
	 */
	void touch(int action, float x, float y, long downTime, long t) {
		MotionEvent event = MotionEvent.obtain(downTime, t, action, x, y, 0);
		room.frameView.dispatchTouchEvent(event);
		event.recycle();
	}

	void tap(float x, float y) {
		long t = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, x, y, t, t);
		// A 50 ms press, then 400 ms of looper time for the posted work to finish.
		touch(MotionEvent.ACTION_UP, x, y, t, t + 50);
		idle(400);
	}

	void doubleTap(float x, float y) {
		long t = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, x, y, t, t);
		touch(MotionEvent.ACTION_UP, x, y, t, t + 50);
		// The second press comes 150 ms after the first, inside the 300 ms double-tap timeout.
		touch(MotionEvent.ACTION_DOWN, x, y, t + 150, t + 150);
		touch(MotionEvent.ACTION_UP, x, y, t + 150, t + 200);
		idle(400);
	}

	/**
	 * A straight swipe from (x1, y1) to (x2, y2) over 100 ms.
	 */
	void fling(float x1, float y1, float x2, float y2) {
		long t = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, x1, y1, t, t);
		for (int i = 1; i <= 4; i++) {
			// Four moves 20 ms apart, each a fifth further: from 250 to 50, x is 210, 170, 130,
			// 90.
			touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 5, y1 + (y2 - y1) * i / 5, t, t + 20 * i);
		}
		touch(MotionEvent.ACTION_UP, x2, y2, t, t + 100);
		idle(400);
	}

	@After
	public void stopSurface() {
		// Only while the render thread is alive, so a test that never called play() skips it.
		if (room != null && room.renderThread.isAlive()) {
			room.frameView.surfaceDestroyed(room.frameView.getHolder());
		}
	}
}
