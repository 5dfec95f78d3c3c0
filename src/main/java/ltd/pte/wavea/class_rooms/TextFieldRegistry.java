package ltd.pte.wavea.class_rooms;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * The text fields of the page, by field number: the id of the EditText that shows the field and
 * its show state. The script thread adds and the UI thread reads, so every access is synchronized.
 */
final class TextFieldRegistry {

	private final HashMap<Integer, int[]> fields = new HashMap<Integer, int[]>();

	/**
	 * Registers field n with a show state. A new field gets a new view id; a known one keeps its
	 * id.
	 */
	final synchronized void put(int n, int showState) {
		// Registering field n again, as a rerun BE line does, keeps its view id, so refreshRoom
		// finds the EditText it has and adds no second one.
		int viewId = fields.containsKey(n) ? fields.get(n)[0] : View.generateViewId();
		fields.put(n, new int[] {viewId, showState});
	}

	final synchronized void remove(int n) {
		fields.remove(n);
	}

	/**
	 * A copy, so it can be walked while fields come and go.
	 */
	final synchronized Map<Integer, int[]> getAll() {
		return new HashMap<Integer, int[]>(fields);
	}

	/**
	 * The view id of field n, or 0 when there is no such field.
	 */
	final synchronized int getViewId(int n) {
		return fields.containsKey(n) ? fields.get(n)[0] : 0;
	}

	final synchronized int getShowState(int n) {
		// 0 for an unknown field too, same as a stored state of 0.
		return fields.containsKey(n) ? fields.get(n)[1] : 0;
	}
}
