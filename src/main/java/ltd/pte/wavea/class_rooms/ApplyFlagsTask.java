package ltd.pte.wavea.class_rooms;

/**
 * Applies given flags to the menu panel.
 */

final class ApplyFlagsTask implements Runnable {
	
	private final boolean flagA;
	private final boolean flagB;
	private final ClassRoom room;

	/**
	 * Create a new instance.
	 * 
	 * @param room The ClassRoom object.
	 * @param flagA Whether the second button is active.
	 * @param flagB Whether the buttons are shown.
	 */

	ApplyFlagsTask(ClassRoom room, boolean flagA, boolean flagB) {

		this.room = room;
		this.flagA = flagA;
		this.flagB = flagB;
	}

	/**
	 * Run the task.
	 */

	@Override
	public final void run() {
		//Enable or disable the second button.
		room.menuPanel.setButton2Active(flagA);

		//Show the buttons.
		room.menuPanel.setButtonsVisible(flagB);
	}
}
