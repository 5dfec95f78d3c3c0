/*
 * Drives the menu overlay through the back key and its buttons. A first back press opens the
 * overlay with an animation, a press 100 ms later is ignored, and a press after another 500 ms
 * closes it and detaches it once the fade ends. It also checks that a menu button shows its
 * pressed image, that the top button leads to N050 and that the third button shows the options
 * view. The share button acts only when some activity answers a plain-text send intent. At 480 dp
 * the menu bitmaps must stay unrecycled.
 */
package ltd.pte.wavea.class_rooms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.annotation.Config;

public class MenuTest extends RoomHost {

	/**
	 * Opens the menu with the back key, once the last back press is 500 ms old.
	 */
	void openMenu() {
		// The 600 ms wait makes any earlier back press in the test old enough that this press is
		// not dropped.
		idle(600);
		room.onBackPressed();
		idle(100);
	}

	/**
	 * Sends one event at 10,10 in the view's own coordinates, with down time and event time both
	 * taken from the current uptime.
	 */
	private void press(View view, int action) {
		long t = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(t, t, action, 10, 10, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	@Test
	public void theBackKeyOpensAndClosesTheMenuAndItsButtonsLeadOn() {
		play();
		open("N001");
		room.onBackPressed();
		// The overlay animation is set by the press itself, before any looper time passes.
		assertTrue(room.overlay.getAnimation() != null);
		idle(100);
		assertTrue(room.menuOpen);
		assertSame(room.rootLayout, room.overlay.getParent());
		assertEquals(View.VISIBLE, room.overlay.button1.getVisibility());
		// Only 100 ms after the opening press, so this press is dropped and the menu stays open.
		room.onBackPressed();
		assertTrue(room.menuOpen);
		idle(500);
		room.onBackPressed();
		assertFalse(room.menuOpen);
		// After the closing press, 400 ms lets the fade end so the overlay is removed from the
		// root layout.
		idle(400);
		assertNull(room.overlay.getParent());

		openMenu();
		MenuButton top = room.overlay.button1;
		press(top, MotionEvent.ACTION_DOWN);
		assertEquals(View.VISIBLE, top.pressedImage.getVisibility());
		press(top, MotionEvent.ACTION_UP);
		assertEquals(View.INVISIBLE, top.pressedImage.getVisibility());
		// Releasing the top button closes the menu within 400 ms and then loads N050.
		idle(400);
		assertFalse(room.menuOpen);
		awaitPage("N050");

		openMenu();
		room.overlay.button3.performClick();
		idle(100);
		// The third button hides the overlay rather than detaching it, and shows the options view
		// in its place.
		assertEquals(View.INVISIBLE, room.overlay.getVisibility());
		assertEquals(View.VISIBLE, room.optionView.getVisibility());
	}

	@Test
	public void theShareButtonActsOnlyWithAShareTarget() {
		play();
		openMenu();
		MenuButton share = room.overlay.button2;
		// With no activity resolving the send intent, the button is disabled and its child at
		// index 2 is shown. Clicking it keeps the menu open and leaves R38 unset.
		assertFalse(share.enabled);
		assertEquals(View.VISIBLE, share.getChildAt(2).getVisibility());
		share.performClick();
		idle(100);
		assertTrue(room.menuOpen);
		assertNull(room.variables.get("R38"));
		// Waits out the 500 ms so that this back press closes the menu before the share target is
		// added.
		idle(500);
		room.onBackPressed();

		ResolveInfo target = new ResolveInfo();
		target.activityInfo = new ActivityInfo();
		target.activityInfo.packageName = "com.example.share";
		target.activityInfo.name = "com.example.share.Share";
		// Registers one activity for ACTION_SEND with type text/plain; when the menu is opened
		// again, the share button finds it and becomes enabled.
		shadowOf(room.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), target);
		openMenu();
		assertTrue(share.enabled);
		share.performClick();
		idle(100);
		assertFalse(room.menuOpen);
		// Sharing closes the menu and ends on a key wait showing the thank-you message, with R38
		// set to "0".
		await(() -> room.keyWait && message().equals("Thank you for sharing the class room."));
		assertEquals("0", room.variables.get("R38"));
	}

	/**
	 * On a 480 px wide screen the menu's images need no scaling and stay usable.
	 */
	@Test
	@Config(qualifiers = "w480dp-h800dp")
	public void theMenuImagesStayUsableAtTheirOwnWidth() {
		// Only launch is needed here; the first two overlay children are ImageViews holding bitmap
		// drawables, checked without a surface.
		launch();
		for (int i = 0; i < 2; i++) {
			ImageView image = (ImageView) room.overlay.getChildAt(i);
			assertFalse(((BitmapDrawable) image.getDrawable()).getBitmap().isRecycled());
		}
	}
}
