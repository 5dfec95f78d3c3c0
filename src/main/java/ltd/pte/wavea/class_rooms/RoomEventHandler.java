package ltd.pte.wavea.class_rooms;

/**
 * Handles update notifications for the room.
 */

final class RoomEventHandler implements RoomUpdateListener {

	final ClassRoom room;

	/**
	 * Create a new instance.
	 * 
	 * @param room The room.
	 */
	
	RoomEventHandler(ClassRoom room) {
		this.room = room;
	}

	/**
	 * Request an update of the room content.
	 */
	
	@Override
	public final void onUpdate() {
		
		ClassRoom.logTag();
		// While updates are disabled, notifications are ignored. The update is prepared at once
		// and the relayout is posted.
		if (room.updatesEnabled) {
			ClassRoom.prepareUpdate(room);
			room.handler.post(new RoomEventPostTask(this));
		}
	}
}
