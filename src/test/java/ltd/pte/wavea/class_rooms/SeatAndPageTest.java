/*
 * Plays the top page and checks double taps on seats and flings, using the seat grid described
 * below. A double tap on a free seat sets R3, R4, R25 and R23 and brings up the classmate message
 * and sprite. Taps off the grid or on other seats leave R3 unset, and so do taps after
 * beforePageChange, while the page is not ready or while the message is still typing. Left and
 * right flings move between N050 and N051 and a downward fling returns to N050; flings are checked
 * to do nothing while R39 is 1 or the menu is open, and on N001. Auto-save restores the page and
 * its variables on relaunch only while it is on.
 */
package ltd.pte.wavea.class_rooms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.preference.PreferenceManager;

import org.junit.Test;

/**
 * At scale 0.4 the seats are 40 by 24 px: seat n sits at x 40*(n%8), y 24*(n/8).
 */
public class SeatAndPageTest extends RoomHost {

	private static final String SEAT_MESSAGE = "Double tap a free seat to sit down.";

	@Test
	public void aDoubleTapOnAFreeSeatSitsThereAndShowsTheClassmate() {
		play();
		// 60,12 falls in seat 1, x 40 to 80 and y 0 to 24, which is free on N050.
		doubleTap(60, 12);
		await(() -> room.keyWait && message().startsWith("This is your classmate."));
		assertEquals("2", room.variables.get("R3"));
		assertEquals("1", room.variables.get("R4"));
		assertEquals("0", room.variables.get("R25"));
		assertEquals("1", room.variables.get("R23"));

		// Seat 1 holds kind I1=2: c2.png, yellow, at the scene's top left in overlay mode. The
		// frame that composes the background adds it; the next one shows it.
		draw();
		assertTrue(room.overlayMode);
		Bitmap frame = draw();
		int classmate = frame.getPixel(40, 108);
		assertTrue(Color.red(classmate) > 240 && Color.green(classmate) > 180 && Color.blue(classmate) < 30);
		// Away from the classmate, the frame keeps the exact opaque colour 0xFF263238.
		assertEquals(0xFF263238, frame.getPixel(250, 200));
	}

	@Test
	public void seatsAndFlingsThatMayNotActChangeNothing() {
		play();
		// 60,100 lies below the seat rows; 140,12 and 180,12 fall in seats 3 and 4.
		doubleTap(60, 100);
		doubleTap(140, 12);
		doubleTap(180, 12);
		// Each state set up below is followed by a double tap on seat 1, and none of these taps
		// may sit there.
		room.beforePageChange();
		doubleTap(60, 12);
		room.busy = false;
		room.pageReady = false;
		doubleTap(60, 12);
		room.pageReady = true;
		// Restarting the typing and drawing once leaves the message unfinished when the last tap
		// comes.
		room.typedCharCount = 0;
		draw();
		doubleTap(60, 12);
		frames(3);
		assertNull(room.variables.get("R3"));
		assertEquals(SEAT_MESSAGE, room.typedTextSource.getText());

		ClassRoom.setVariable(room, "R39", "1");
		// Left flings while R39 is 1 or the menu is open, and a right fling, all leave the room on
		// N050.
		fling(250, 300, 50, 300);
		ClassRoom.setVariable(room, "R39", "0");
		room.menuOpen = true;
		fling(250, 300, 50, 300);
		room.menuOpen = false;
		fling(50, 300, 250, 300);
		frames(3);
		assertEquals("N050", room.page);

		open("N001");
		// On N001, neither a double tap on seat 1 nor a left fling acts.
		doubleTap(60, 12);
		fling(250, 300, 50, 300);
		frames(3);
		assertEquals("N001", room.page);
		assertNull(room.variables.get("R3"));
	}

	@Test
	public void flingsTurnToTheNextPreviousAndTopPages() {
		play();
		fling(250, 300, 50, 300);
		awaitPage("N051");
		fling(50, 300, 250, 300);
		awaitPage("N050");
		open("N001");
		// A fling straight down from N001 returns to the top page.
		fling(160, 100, 160, 300);
		awaitPage("N050");
	}

	@Test
	public void autoSaveResumesTheSavedPageWithItsVariablesOnlyWhenOn() {
		play();
		open("N050");
		doubleTap(60, 12);
		await(() -> "1".equals(room.variables.get("R4")));
		// The surface is taken down before destroy so that the render thread stops first.
		stopSurface();
		controller.pause().stop().destroy();
		launch();
		assertEquals("N050", room.page);
		assertEquals("2", room.variables.get("R3"));
		assertEquals("1", room.variables.get("R4"));

		// Clears the stored save and turns auto-save off with 2. A new sit at 100,12 then stores
		// no page, so the next launch has no R4.
		PreferenceManager.getDefaultSharedPreferences(room).edit().clear().commit();
		ClassRoom.setAutoSave(room, 2);
		room.frameView.surfaceCreated(room.frameView.getHolder());
		await(() -> room.keyWait && room.engineState == 3);
		doubleTap(100, 12);
		await(() -> "2".equals(room.variables.get("R4")));
		assertNull(PreferenceManager.getDefaultSharedPreferences(room).getString("page", null));
		stopSurface();
		controller.pause().stop().destroy();
		launch();
		assertNull(room.variables.get("R4"));
	}
}
