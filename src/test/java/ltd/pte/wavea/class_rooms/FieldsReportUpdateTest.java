/*
 * Robolectric tests that drive the room through page N051 and the activity lifecycle, using
 * helpers inherited from RoomHost. A BE line should give field 1 an EditText whose id lands in
 * R19, and a later BX line should take it away. An RP line should pause the script behind the
 * report until a click or long click. A configuration change should rescale the scene to the new
 * width, but not before the splash is done.
 */
package ltd.pte.wavea.class_rooms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowViewRootImpl;

import dg.core.Session;

public class FieldsReportUpdateTest extends RoomHost {

	private EditText field() {
		// Looks the field up by the view id registered for field 1; once the field is removed the
		// registry answers 0.
		return room.findViewById(room.textFields.getViewId(1));
	}

	@Test
	public void beAddsATextFieldAndBxTakesItAway() {
		play();
		open("N051");
		EditText field = field();
		assertNotNull(field);
		// refreshRoom writes the id into R19 when it creates the view.
		assertEquals(String.valueOf(field.getId()), room.variables.get("R19"));

		field.setText("Taro");
		assertTrue(field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)));
		assertEquals("Taro", field.getText().toString());
		field.clearFocus();
		// While R19 names this field, the test expects regaining focus to empty it; the test below
		// sets R19 to 0 and expects the text to stay.
		field.requestFocus();
		assertEquals("", field.getText().toString());

		// Hidden by hand, the field is expected to be visible again after a frame once the queued
		// UI tasks have run.
		field.setVisibility(View.GONE);
		draw();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, field.getVisibility());

		// By handleTap, the first tap completes a typing message and the second ends the key wait,
		// which lets the script go on past it.
		tap(160, 200);
		tap(160, 200);
		await(() -> field() == null && room.textFields.getAll().isEmpty());
		assertNull(field.getParent());
	}

	@Test
	public void theReportPausesThePageUntilATapOrALongPress() {
		play();
		for (boolean longPress : new boolean[] {false, true}) {
			open("N051");
			int drawn = room.drawnImageCount;
			tap(160, 200);
			tap(160, 200);
			await(() -> room.scriptPaused && room.reportView.getVisibility() == View.VISIBLE);
			// Exactly one image is drawn before the report pauses the page.
			assertEquals(drawn + 1, room.drawnImageCount);
			assertEquals(View.VISIBLE, room.reportBackground.getVisibility());
			assertSame(room, Session.activity);
			frames(3);
			assertEquals("Write your name below, then tap.", message());

			// Clearing the session first lets the last assertion show which of the two gestures
			// sets it again.
			Session.reset();
			if (longPress) {
				room.reportView.performLongClick();
			} else {
				room.reportView.performClick();
			}
			await(() -> room.keyWait && message().equals("Thank you. The report is done."));
			assertEquals(View.INVISIBLE, room.reportView.getVisibility());
			assertEquals(View.INVISIBLE, room.reportBackground.getVisibility());
			assertSame(longPress ? room : null, Session.activity);
		}
	}

	@Test
	public void aConfigurationChangeRelaysOutTheRoom() {
		launch();
		// 0.4 is the frame width over the 800-pixel scene width, so at launch the frame is 320
		// pixels wide.
		assertEquals(0.4f, room.scale, 0.001f);
		// As on a device, the window takes its new size, then the activity hears of it.
		RuntimeEnvironment.setQualifiers("+land");
		((ShadowViewRootImpl) Shadow.extract(room.getWindow().getDecorView().getViewRootImpl())).callDispatchResized();
		idle(100);
		// The window is resized before the activity is told, so relayoutRoom reads the new
		// landscape width.
		controller.configurationChange();
		idle(100);
		assertEquals(room.frameView.getWidth() / 800f, room.scale, 0.001f);
		assertTrue(room.scale > 0.5f);
	}

	@Test
	public void focusOffR19AndUpdatesBeforeTheSplashChangeNothing() {
		play();
		open("N051");
		EditText field = field();
		// R19 no longer names this field, so the refocus must keep its text.
		ClassRoom.setVariable(room, "R19", "0");
		field.setText("Taro");
		field.clearFocus();
		field.requestFocus();
		assertEquals("Taro", field.getText().toString());

		// A fresh activity whose splash has not finished; a configuration change here must leave
		// the scale at its launch value.
		controller = Robolectric.buildActivity(ClassRoom.class).setup();
		room = controller.get();
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange();
		idle(100);
		assertEquals(0.4f, room.scale, 0.001f);
	}

	@Test
	public void theSplashShowsThePortraitOrTheLandscapeImage() {
		launch();
		for (String orientation : new String[] {"port", "land"}) {
			RuntimeEnvironment.setQualifiers("+" + orientation);
			SplashView splash = new SplashView(room, room.handler);
			splash.showSplash(room.getWindowManager().getDefaultDisplay());
			// The splash background's intrinsic width tells the images apart: 320 for portrait,
			// 480 for landscape.
			assertEquals(orientation.equals("port") ? 320 : 480, splash.getBackground().getIntrinsicWidth());
		}
	}
}
