package app.view;

/**
 * Receives the navigation choices of the options panel.
 */
public interface OptionListener {

	/**
	 * Each method is called by a click on the panel's matching button.
	 */
	void onHowToPlay();

	void onBackToMain();

	void onExit();
}
