package ltd.pte.wavea.class_rooms;

import android.view.View;

/**
 * Shows the report view over its dim background.
 */

final class ShowReportTask implements Runnable {

	private final ClassRoom room;

	/**
	 * Create a new instance.
	 * 
	 * @param room The room.
	 */

	ShowReportTask(ClassRoom room) {
		
		this.room = room;
	}

	/**
	 * Show both views.
	 */

	@Override
	public final void run() {
		// Posted to handler, since the script thread that reaches RP must not touch views.
		room.reportBackground.setVisibility(View.VISIBLE);
		room.reportView.setVisibility(View.VISIBLE);
	}
}
