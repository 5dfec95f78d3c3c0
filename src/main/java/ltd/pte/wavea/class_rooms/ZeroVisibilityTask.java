package ltd.pte.wavea.class_rooms;

import android.view.View;
import android.widget.EditText;

/**
 * On the UI thread, shows the EditText when the show state is 0 and hides it otherwise. An unknown
 * view id is ignored.
 */
final class ZeroVisibilityTask implements Runnable {

	private final int beX;
	private final int beY;
	
	final RoomSurfaceView owner;

	ZeroVisibilityTask(RoomSurfaceView surfaceView, int beX, int beY) {
		owner = surfaceView;
		this.beX = beX;
		this.beY = beY;
	}

	@Override
	public final void run() {
		EditText et = (EditText) owner.room.findViewById(beX);
		if (et != null) {
			if (beY == 0) {
				et.setVisibility(View.VISIBLE);
				ClassRoom.debugLog();
			} else {
				et.setVisibility(View.GONE);
				ClassRoom.debugLog();
			}
		}
	}

}
