package ltd.pte.wavea.class_rooms;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;

/**
 * This class displays the splash screen (if any).
 */

public final class SplashView extends FrameLayout {

	//Private vars.
	private boolean hasSplash;
	/**
	 * Context from the constructor; used for the package name and for resource lookups.
	 */
	private Context context;
	private int centerX, centerY;

	//Listener for finish event.
	SplashListener listener;

	//Handler used to schedule the fade-out.
	Handler handler;

	/**
	 * Create a new SplashView object.
	 * 
	 * @param context The current context.
	 * @param handler The handler used to schedule the fade-out.
	 */

	public SplashView(Context context, Handler handler) {
		super(context);

		this.context = context;
		this.handler = handler;

		this.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT,
				Gravity.CENTER
		));
	}

	/**
	 * Start the fade-in animation. This also starts the timed
	 * events that take place after that. 
	 */

	public final void startFadeIn() {
		// Without a splash image no animation is set, so the fade-out chain never starts and the
		// listener is never called.
		if(hasSplash) {
			AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
			fadeIn.setDuration(500);
			fadeIn.setAnimationListener(new SplashFadeInListener(this));
			this.setAnimation(fadeIn);
		}
	}

	/**
	 * Calculate the display size of the image and show it.
	 * 
	 * @param display The current display.
	 */

	public final void showSplash(Display display) {

		@SuppressWarnings("deprecation")
		int screenWidth = display.getWidth();
		@SuppressWarnings("deprecation")
		int screenHeight = display.getHeight();

		// Equal width and height select the landscape constant and so the "splash_landscape" image.
		int orientation = screenWidth < screenHeight ? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE;

		int screenCenterX = screenWidth / 2;
		int screenCenterY = screenHeight / 2;

		// Any failure while looking up or loading the image leaves the view with no splash.
		try {
			//Set splash screen based on orientation.
			String name = orientation == Configuration.ORIENTATION_LANDSCAPE ? "splash_landscape" : "splash_portrait";

			int resId = this.getResources().getIdentifier(
					name,
					"drawable",
					context.getPackageName()
			);

			// A missing name gives id 0 from getIdentifier, and loading id 0 throws
			// Resources.NotFoundException, which the catch below handles.
			Drawable drawable = context.getResources().getDrawable(resId);

			if(drawable == null)
				hasSplash = false;
			else {
				//For background.
				hasSplash = true;
				this.setBackgroundColor(Color.WHITE);
				setBackgroundDrawable(drawable);
				// The screen centre is stored only when a splash image was found.
				this.centerX = screenCenterX;
				this.centerY = screenCenterY;
			}

		} catch(Exception e) {
			hasSplash = false;
		}
	}

	/**
	 * Attach a new listener for the finish event.
	 * 
	 * @param listener The listener.
	 */

	public final void setListener(SplashListener listener) {
		this.listener = listener;
	}
}
