package ltd.pte.wavea.class_rooms;

/**
 * An interface to mark a class as being able to handle update notifications of the room.
 */

public interface RoomUpdateListener {
	/**
	 * Handles the update event.
	 */

	void onUpdate();
}
