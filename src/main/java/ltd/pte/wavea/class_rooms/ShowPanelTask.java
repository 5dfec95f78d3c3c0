package ltd.pte.wavea.class_rooms;

/**
 * Hides the menu panel.
 */

final class ShowPanelTask implements Runnable {

	private final ClassRoom room;

	/**
	 * Create a new instance.
	 * 
	 * @param room The ClassRoom object.
	 */

	ShowPanelTask(ClassRoom room) {
		
		this.room = room;
	}

	/**
	 * Run the task.
	 */

	@Override
	public final void run() {
		
		//Just hide the menu again.
		room.overlay.hidePanel();
	}
}
