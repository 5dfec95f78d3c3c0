package ltd.pte.wavea.class_rooms;

import android.view.animation.Animation;

/**
 * This listener runs after the fade-in ends. It posts a task that
 * waits a second and fades out the splash.
 */

final class SplashFadeInListener implements Animation.AnimationListener {

	final SplashView splashView;

	/**
	 * Create a new listener instance. 
	 * 
	 * @param splashView The splash to fade out in a second.
	 */
	
	SplashFadeInListener(SplashView splashView) {
		this.splashView = splashView;
	}

	/**
	 * Runs once the 500 ms fade-in ends. Posts the fade-out task on the splash view's handler.
	 */
	@Override
	public final void onAnimationEnd(Animation animation) {

		//Post the task that waits one second and starts to fade-out the splash.
		splashView.handler.postAtTime(
				new SplashFadeOutTask(this),
				1000
		);
	}

	/**
	 * Do nothing on this event.
	 */
	
	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	/**
	 * Do nothing on this event.
	 */
	
	@Override
	public final void onAnimationStart(Animation animation) {
	}
}
