package ltd.pte.wavea.class_rooms;

import android.view.KeyEvent;
import android.view.View;

/**
 * Called when someone presses a key in the room.
 */

final class EnterKeyListener implements View.OnKeyListener {

	private final ClassRoom room;

	/**
	 * Create a new instance.
	 * 
	 * @param room The current room.
	 */
	
	EnterKeyListener(ClassRoom room) {
		this.room = room;
	}

	/**
	 * If Enter was pressed, return true to prevent further processing of the key event.
	 */
	
	@Override
	public final boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only an Enter key-down is consumed. Enter key-up and all other keys pass on.
		return (event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER);
	}
}
