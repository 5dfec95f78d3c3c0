package ltd.pte.wavea.class_rooms;

import android.view.View;

/**
 * When the button is clicked, it relays it to the caller.
 */

final class MenuButton3ClickListener implements View.OnClickListener {

	private final MenuOverlay panel;

	/**
	 * Create a new instance.
	 * 
	 * @param panel The overlay menu panel.
	 */
	
	MenuButton3ClickListener(MenuOverlay panel) {
		this.panel = panel;
	}
	
	/**
	 * Called on button click.
	 */
	
	@Override
	public final void onClick(View v) {

		// With no callback set, the click is dropped without any effect.
		if(panel.callback != null)
			panel.callback.onButton3Click();
	}

}
