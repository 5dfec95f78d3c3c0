package ltd.pte.wavea.class_rooms;

/**
 * An interface to mark a class as being able to listen to splash events.
 */

public interface SplashListener {
	/**
	 * Handles the finish event.
	 * 
	 * @param view The SplashView object.
	 */
	
	void onSplashFinished(SplashView view);
}
