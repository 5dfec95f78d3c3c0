package ltd.pte.wavea.class_rooms;

import android.view.animation.AlphaAnimation;

/**
 * This task runs after the fade-in animation ended.
 * It waits a second and starts the fade-out animation.
 */

final class SplashFadeOutTask implements Runnable {

	final SplashFadeInListener fadeInListener;

	/**
	 * Create a new instance.
	 * 
	 * @param fadeInListener The fade-in listener that posted this task.
	 */
	
	SplashFadeOutTask(SplashFadeInListener fadeInListener) {
		this.fadeInListener = fadeInListener;
	}

	@Override
	public final void run() {

		try {
			// Blocks the handler's thread for one second before the fade-out starts. An interrupt
			// is ignored.
			Thread.sleep(1000);
		} catch(Exception e) {
		}

		AlphaAnimation fadeOut = new AlphaAnimation(1, 0);
		fadeOut.setDuration(500);
		// The fade-out listener reports the finish event through this task's chain of references.
		fadeOut.setAnimationListener(new SplashFadeOutListener(this));
		fadeInListener.splashView.startAnimation(fadeOut);
	}
}
