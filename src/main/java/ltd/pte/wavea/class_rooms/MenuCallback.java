package ltd.pte.wavea.class_rooms;

/**
 * This is a generic interface so other classes can react to button clicks from the overlay panel.
 */

public interface MenuCallback {
	/**
	 * Click handler for first button.
	 */

	public void onButton1Click();

	/**
	 * Click handler for second button.
	 */
	
	public void onButton2Click();

	/**
	 * Click handler for third button.
	 */
	
	public void onButton3Click();
}
