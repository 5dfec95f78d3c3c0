package ltd.pte.wavea.class_rooms;

/**
 * Refreshes the room after the script changed its text fields.
 */

final class TextFieldRefreshTask implements Runnable {

	/**
	 * Views change only on the UI thread, where this task is posted.
	 */
	private final ClassRoom room;

	/**
	 * Create a new refresh task.
	 * 
	 * @param room The room.
	 */
	
	TextFieldRefreshTask(ClassRoom room) {
		this.room = room;
	}

	/**
	 * Run the refresh.
	 */
	
	@Override
	public final void run() {

		// Same refresh call as RoomRefreshTask, but holds the room directly.
		ClassRoom.refreshRoom(this.room);
	}
}
