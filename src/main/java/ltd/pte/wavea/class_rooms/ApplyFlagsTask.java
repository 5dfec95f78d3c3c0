package ltd.pte.wavea.class_rooms;

/**
 * Applies given flags to the menu panel.
 */

final class ApplyFlagsTask implements Runnable {
	
	private final boolean button2Active;
	private final boolean buttonsVisible;
	private final ClassRoom room;

	/**
	 * Create a new instance.
	 * 
	 * @param room The ClassRoom object.
	 * @param button2Active Whether the second button is active.
	 * @param buttonsVisible Whether the buttons are shown.
	 */

	ApplyFlagsTask(ClassRoom room, boolean button2Active, boolean buttonsVisible) {

		this.room = room;
		this.button2Active = button2Active;
		this.buttonsVisible = buttonsVisible;
	}

	/**
	 * Run the task.
	 */

	@Override
	public final void run() {
		//Enable or disable the second button.
		room.overlay.setButton2Active(button2Active);

		//Show the buttons.
		room.overlay.setButtonsVisible(buttonsVisible);
	}
}
