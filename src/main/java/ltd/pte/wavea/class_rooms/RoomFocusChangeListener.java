package ltd.pte.wavea.class_rooms;

import android.view.View;
import android.widget.EditText;

/**
 * Clears the command field when it receives focus.
 */

final class RoomFocusChangeListener implements View.OnFocusChangeListener {

	private final ClassRoom room;

	/**
	 * Creates a new listener for the room.
	 * 
	 * @param room The current room.
	 */
	
	RoomFocusChangeListener(ClassRoom room) {
		this.room = room;
	}

	/**
	 * Empties the command field when the focus enters it.
	 */
	
	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		ClassRoom.logTag();
		if(hasFocus) {
			ClassRoom.logTag();
			final int viewId = v.getId();
			// A missing "R19" entry gives id 0. A value that is not a number throws
			// NumberFormatException.
			final int commandFieldId = Integer
					.parseInt(room.variables.get("R19") == null ? "0"
							: room.variables.get("R19"));
			if (viewId == commandFieldId) {
				EditText editView;
				// Assumes the view with that id is an EditText. It is found through the room, not
				// through v.
				editView = (EditText) room
						.findViewById(commandFieldId);
				editView.setText("");
			}
		} else {
			ClassRoom.logTag();
		}		
	}
}
