/*
 * Checks ClassRoom's start-up sequence. Straight after setup, a SplashView sits in the root
 * layout, no page is loaded and updates are off. After RoomHost's launch has idled the main
 * looper, the splash is gone, updates are on, page N050 is loaded and the engine state is 1.
 */
package ltd.pte.wavea.class_rooms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LaunchTest extends RoomHost {

	/**
	 * Scans only the direct children of the root layout and returns the first SplashView, or null
	 * when none is attached.
	 */
	private SplashView splashIn(ClassRoom room) {
		for (int i = 0; i < room.rootLayout.getChildCount(); i++) {
			View child = room.rootLayout.getChildAt(i);
			if (child instanceof SplashView) {
				return (SplashView) child;
			}
		}
		return null;
	}

	@Test
	public void theSplashFadesOutThenTheTopPageLoads() {
		// Builds the activity directly instead of calling launch, so the state can be checked
		// before the splash has run out.
		controller = Robolectric.buildActivity(ClassRoom.class).setup();
		room = controller.get();
		assertTrue(splashIn(room) != null);
		assertNull(room.page);
		assertFalse(room.updatesEnabled);

		launch();
		assertNull(splashIn(room));
		assertTrue(room.updatesEnabled);
		assertEquals("N050", room.page);
		assertEquals(1, room.engineState);
	}
}
