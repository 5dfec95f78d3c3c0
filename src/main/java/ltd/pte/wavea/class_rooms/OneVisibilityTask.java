/*
 * Runnable posted to the room's handler: it finds an EditText in the room by id, shows it when the
 * stored state is 1 and hides it with GONE otherwise, and does nothing if no view is found.
 */
package ltd.pte.wavea.class_rooms;

import android.view.View;
import android.widget.EditText;

final class OneVisibilityTask implements Runnable {

	private final int viewId;
	private final int showState;
	
	final RoomSurfaceView owner;

	OneVisibilityTask(RoomSurfaceView surfaceView, int viewId, int showState) {
		owner = surfaceView;
		this.viewId = viewId;
		this.showState = showState;
	}

	@Override
	public final void run() {
		EditText et = (EditText) owner.room.findViewById(viewId);
		if (et != null) {
			if (showState == 1) {
				et.setVisibility(View.VISIBLE);
				ClassRoom.debugLog();
			} else {
				et.setVisibility(View.GONE);
				ClassRoom.debugLog();
			}
		}
	}

}
