package ltd.pte.wavea.class_rooms;

/**
 * A task to update the room layout.
 */

final class RoomRelayoutTask implements Runnable {

	private final ClassRoom room;

	/**
	 * Create a new instance.
	 * 
	 * @param room The room which created this task.
	 */
	
	RoomRelayoutTask(ClassRoom room) {
		this.room = room;
	}

	@Override
	public final void run() {
		// Calls relayoutRoom on the room that created this task.
		room.relayoutRoom();
	}

}
