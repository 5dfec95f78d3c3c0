package app.view;

import android.view.View;

/**
 * Relays a click on the back to main button to the panel's listener.
 */
final class BackToMainClickListener implements View.OnClickListener {
	/**
	 * The listener is read on each click, so a later setListener takes effect here.
	 */
	final OptionView optionView;

	BackToMainClickListener(OptionView view) {
		optionView = view;
	}

	/**
	 * With no listener set, the click is dropped.
	 */
	@Override
	public final void onClick(View v) {
		if (optionView.listener != null) {
			optionView.listener.onBackToMain();
		}
	}
}
