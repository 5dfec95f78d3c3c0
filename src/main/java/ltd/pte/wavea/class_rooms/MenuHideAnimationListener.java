package ltd.pte.wavea.class_rooms;

import android.view.View;
import android.view.animation.Animation;

/**
 * This listener is called when the menu panel is removed.
 */

final class MenuHideAnimationListener implements Animation.AnimationListener {
	private final MenuOverlay panel;
	
	/**
	 * Create a new instance.
	 * 
	 * @param panel The overlay menu panel.
	 */
	
	MenuHideAnimationListener(MenuOverlay panel) {
		this.panel = panel;
	}

	/**
	 * When the animation ends, completely hide the overlay.
	 */
	
	@Override
	public final void onAnimationEnd(Animation animation) {
		// Hides the panel only after the 300 ms fade-out, so the fade stays visible while it runs.
		panel.setVisibility(View.INVISIBLE);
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
