package ltd.pte.wavea.class_rooms;

/**
 * Sets both flags of the room back to false.
 */

final class ResetFlagsTask implements Runnable {
	private final ClassRoom room;

	/**
	 * Create a new instance.
	 * 
	 * @param room The ClassRoom object.
	 */

	ResetFlagsTask(ClassRoom room) {

		this.room = room;
	}

	/**
	 * Run the task.
	 */

	@Override
	public final void run() {

		// Both flags are cleared together in one run.
		room.backPressed = false;
		room.cancelPressed = false;
	}
}
