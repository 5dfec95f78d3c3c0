package dg.core;

import android.app.Activity;

/**
 * Stand-in for the report service's session, which this project does not hold: it only keeps the
 * activity that started it.
 */
public final class Session {

	/**
	 * The activity of the running session, or null when there is none.
	 */
	public static Activity activity;

	public static void start(Activity activity, String a, String b, String c) {
		Session.activity = activity;
	}

	public static void reset() {
		activity = null;
	}
}
