package ltd.pte.wavea.class_rooms;

/**
 * Relayout the room.
 */

final class RoomEventPostTask implements Runnable {

	private final RoomEventHandler owner;

	/**
	 * Create a new instance.
	 * 
	 * @param owner The caller that created this instance.
	 */
	
	RoomEventPostTask(RoomEventHandler owner) {
		this.owner = owner;
	}

	/**
	 * Relayout the room content.
	 */
	
	@Override
	public void run() {
		// Runs on the room's handler after prepareUpdate has already run.
		owner.room.relayoutRoom();
	}

}
