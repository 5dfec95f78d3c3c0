package ltd.pte.wavea.class_rooms;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Called async from the room, hide the keyboard where applicable.
 */

final class HideKeyboardTask implements Runnable {

	private final int fieldNumber;
	private final ClassRoom room;

	/**
	 * Create an instance with given ClassRoom.
	 * 
	 * @param room The room.
	 * @param fieldNumber The number of the text field.
	 */

	HideKeyboardTask(ClassRoom room, int fieldNumber) {
		
		this.room = room;
		this.fieldNumber = fieldNumber;
	}

	/**
	 * Hide the keyboard of the edit view, if there is one, and remove the field.
	 */

	@Override
	public final void run() {
		
		// The field number is mapped to the view id before the lookup.
		int id = room.textFields.getViewId(fieldNumber);
		final EditText et = (EditText) room.findViewById(id);
		if (et != null) {
			final InputMethodManager inputManager = (InputMethodManager) room.getSystemService(Context.INPUT_METHOD_SERVICE);
			// The keyboard is hidden only if the field still exists.
			inputManager.hideSoftInputFromWindow(et.getWindowToken(), 0);
		}
		// The entry is removed under the field number, even when no field was found.
		room.textFields.remove(fieldNumber);
	}
}
