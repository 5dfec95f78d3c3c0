package ltd.pte.wavea.class_rooms;

/**
 * This listener listens to the finish event of the splash and removes it.
 */

final class SplashDoneListener implements SplashListener {

	private final ShowSplashTask owner;
	
	/**
	 * Create a new instance.
	 * 
	 * @param owner The caller that created the splash view.
	 */
	
	SplashDoneListener(ShowSplashTask owner) {
		this.owner = owner;
	}

	/**
	 * Remove the splash view after the events stop.
	 */
	
	@Override
	public final void onSplashFinished(SplashView view) {
		// The room is notified before the splash view is taken out of the layout.
		owner.room.onSplashDone();
		owner.room.rootLayout.removeView(view);
	}
}
