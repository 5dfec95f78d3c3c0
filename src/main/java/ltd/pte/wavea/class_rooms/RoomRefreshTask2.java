package ltd.pte.wavea.class_rooms;

/**
 * Refresh room.
 */

final class RoomRefreshTask2 implements Runnable {

	private final ClassRoom room;

	/**
	 * Create a new refresh task.
	 * 
	 * @param room The room.
	 */
	
	RoomRefreshTask2(ClassRoom room) {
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
