package app.view;

import android.view.View;

/**
 * Relays a click on the how to play button to the panel's listener.
 */
final class HowToPlayClickListener implements View.OnClickListener {
	/**
	 * The listener is read on each click, so a later setListener takes effect here.
	 */
	final OptionView optionView;

	HowToPlayClickListener(OptionView view) {
		optionView = view;
	}

	/**
	 * With no listener set, the click is dropped.
	 */
	@Override
	public final void onClick(View v) {
		if (optionView.listener != null) {
			optionView.listener.onHowToPlay();
		}
	}
}
