package ltd.pte.wavea.class_rooms;

import android.view.View;

import dg.view.ReportListener;

/**
 * Receives report events for the room.
 */

final class RoomViewListener implements ReportListener {

	final ClassRoom room;

	/**
	 * Create a new instance.
	 * 
	 * @param room The room to enclose.
	 */
	
	RoomViewListener(ClassRoom room) {
		this.room = room;
	}

	/**
	 * Report has finished its job.
	 */
	
	@Override
	public final void onReportDone() { //Report done!
		// The room's finish handling runs before the report views are hidden.
		ClassRoom.finishReport(room);
		room.reportView.setVisibility(View.INVISIBLE);
		room.reportBackground.setVisibility(View.INVISIBLE);
	}

	/**
	 * Another report is to be executed.
	 */
	
	@Override
	public final void onNextReport() { //Report next
		// The next report is started before the report views are hidden.
		room.nextReport();
		room.reportView.setVisibility(View.INVISIBLE);
		room.reportBackground.setVisibility(View.INVISIBLE);
	}

	/**
	 * A refresh of the room is requested.
	 */
	
	@Override
	public final void onRefresh() {
		// Posted to the handler, so the refresh runs later and not inside the report callback.
		room.handler.post(new RoomRefreshTask(this));
	}
}
