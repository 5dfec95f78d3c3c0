package ltd.pte.wavea.class_rooms;

/**
 * Refreshes the room when run by the room's handler.
 */

final class RoomRefreshTask implements Runnable {

	private final RoomViewListener owner;

	/**
	 * Create a new instance.
	 * 
	 * @param owner The listener that posted this task.
	 */
	
	RoomRefreshTask(RoomViewListener owner) {
		this.owner = owner;
	}

	/**
	 * Handle the update event.
	 */
	
	@Override
	public final void run() {

		// Called through the listener's reference to the room.
		ClassRoom.refreshRoom(owner.room);
	}
}
