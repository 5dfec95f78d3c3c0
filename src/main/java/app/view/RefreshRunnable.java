package app.view;

/**
 * Mirrors the system volume to the panel, then runs again one second later until cancelled.
 */
final class RefreshRunnable implements Runnable {
	final OptionView optionView;

	RefreshRunnable(OptionView view) {
		optionView = view;
	}

	@Override
	public final void run() {
		optionView.refreshVolume();
		// The cycle goes on only while this runnable stays posted to handler.
		optionView.handler.postDelayed(this, 1000);
	}
}
