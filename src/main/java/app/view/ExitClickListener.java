package app.view;

import android.view.View;

/**
 * Relays a click on the exit button to the panel's listener.
 */
final class ExitClickListener implements View.OnClickListener {
	/**
	 * The listener is read on each click, so a later setListener takes effect here.
	 */
	final OptionView optionView;

	ExitClickListener(OptionView view) {
		optionView = view;
	}

	/**
	 * With no listener set, the click is dropped.
	 */
	@Override
	public final void onClick(View v) {
		if (optionView.listener != null) {
			optionView.listener.onExit();
		}
	}
}
