package ltd.pte.wavea.class_rooms;

import android.view.View;
import android.view.animation.Animation;

/**
 * This listener starts to show the panel.
 */

final class MenuShowAnimationListener implements Animation.AnimationListener {
	private final MenuOverlay panel;

	/**
	 * Create a new instance.
	 * 
	 * @param panel The overlay menu panel.
	 */
	
	MenuShowAnimationListener(MenuOverlay panel) {
		this.panel = panel;
	}

	/**
	 * Do nothing on this event.
	 */
	
	@Override
	public final void onAnimationEnd(Animation animation) {
	}

	/**
	 * Do nothing on this event.
	 */
	
	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	/**
	 * Show the buttons.
	 */
	
	@Override
	public final void onAnimationStart(Animation animation) {
		// Shows the panel as the fade-in starts. The buttons follow the panelsVisible field, not
		// the last setButtonsVisible call.
		panel.setVisibility(View.VISIBLE);
		final int visibility = panel.panelsVisible ? View.VISIBLE : View.INVISIBLE;
		panel.button1.setVisibility(visibility);
		panel.button2.setVisibility(visibility);
		panel.button3.setVisibility(visibility);
			
	}
}
