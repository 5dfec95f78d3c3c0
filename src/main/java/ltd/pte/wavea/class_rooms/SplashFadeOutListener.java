package ltd.pte.wavea.class_rooms;

import android.view.animation.Animation;

/**
 * Will fire the finish event when the fade-out ends.
 */

final class SplashFadeOutListener implements Animation.AnimationListener {

	private final SplashFadeOutTask fadeOutTask;

	/**
	 * Create a new instance.
	 * 
	 * @param fadeOutTask The fade-out task that created this listener.
	 */
	
	SplashFadeOutListener(SplashFadeOutTask fadeOutTask) {
		this.fadeOutTask = fadeOutTask;
	}

	/**
	 * Finish the animation.
	 */
	
	@Override
	public final void onAnimationEnd(Animation animation) {
		// With no listener set, the end of the fade-out passes silently.
		if(fadeOutTask.fadeInListener.splashView.listener != null)
			fadeOutTask.fadeInListener.splashView.listener.onSplashFinished(fadeOutTask.fadeInListener.splashView);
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
