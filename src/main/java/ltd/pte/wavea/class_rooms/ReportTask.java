package ltd.pte.wavea.class_rooms;

import android.app.Activity;

/**
 * Resets and restarts the session for the activity.
 */

final class ReportTask implements Runnable {

	private final ClassRoom room;
	private final Activity activity;

	/**
	 * Create a new task object.
	 * 
	 * @param room The room.
	 * @param activity The invoking activity.
	 */
	
	ReportTask(ClassRoom room, Activity activity) {

		this.room = room;
		this.activity = activity;
	}

	/**
	 * Reset the session and start it again with empty values.
	 */
	
	@Override
	public void run() {

		// Reset runs before the restart. The session is started with three empty strings.
		dg.core.Session.reset();
		dg.core.Session.start(this.activity, "", "", "");
	}
}
