package ltd.pte.wavea.class_rooms;

import android.content.Context;
import android.view.Window;

/**
 * Show a splash screen.
 */

final class ShowSplashTask implements Runnable {
	
	private final Context context;
	private final Window window;
	final ClassRoom room;

	/**
	 * Create a new instance.
	 * 
	 * @param room The room.
	 * @param context The current context.
	 * @param window The current window object.
	 */
	
	ShowSplashTask(ClassRoom room, Context context, Window window) {

		this.room = room;
		this.context = context;
		this.window = window;
	}

	/**
	 * Show the splash screen. Wire up the events and start it.
	 */
	
	@Override
	public final void run() {

		final SplashView splash = new SplashView(context, room.handler);
		splash.showSplash(window.getWindowManager().getDefaultDisplay());
		// The listener is set before the view is added and faded in, so the finish event reaches
		// it.
		splash.setListener(new SplashDoneListener(this));
		room.rootLayout.addView(splash);
		// With no splash image nothing animates, so the view stays in the layout and onSplashDone
		// is never called.
		splash.startFadeIn();
	}
}
