package ltd.pte.wavea.class_rooms;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * This generates the overlay menu view.
 */

public final class MenuOverlay extends FrameLayout {

	//The different menu buttons. 
	MenuButton button1, button2, button3;

	//The animations for the menu.
	private Animation fadeInAnim, fadeOutAnim;

	//The scaling factor for different resolutions.
	private float scale = 2.0f;

	//The height of the bitmaps.
	float bitmapHeight;

	//A handle showing if the buttons are shown with the menu.
	boolean panelsVisible;

	//The callback to handle button clicks.
	MenuCallback callback;

	/**
	 * Create a new page.
	 * 
	 * @param context The current context.
	 */

	@SuppressWarnings("deprecation")
	public MenuOverlay(final Context context) {
		super(context);

		//Use the entire screen.
		this.setLayoutParams(new FrameLayout.LayoutParams(
				LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT
		));

		//Layout for page.
		LinearLayout linLayout = new LinearLayout(context); 
		linLayout.setOrientation(LinearLayout.VERTICAL);

		//Top of page.
		ImageView top = new ImageView(context);
		top.setImageResource(R.drawable.op_top);
		top.setAdjustViewBounds(true);
		top.setScaleType(ImageView.ScaleType.MATRIX);
		FrameLayout.LayoutParams topParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		topParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		this.addView(top, topParams);

		//Bottom of page.
		ImageView bottom = new ImageView(context);
		bottom.setImageResource(R.drawable.op_bottom);
		bottom.setAdjustViewBounds(true);
		bottom.setScaleType(ImageView.ScaleType.MATRIX);
		FrameLayout.LayoutParams bottomParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		bottomParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		this.addView(bottom, bottomParams);

		//To get display size.
		@SuppressWarnings("deprecation")
		Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

		@SuppressWarnings("deprecation")
		int width = display.getWidth();

		//Scaling factor relative to a 480 pixel wide layout.
		scale = ((float) width) / 480;

		//Load the images and scale the bitmaps to the display width.
		Bitmap topBmp = BitmapFactory.decodeResource(getResources(), R.drawable.op_top);
		Bitmap bottomBmp = BitmapFactory.decodeResource(getResources(), R.drawable.op_bottom);

		// This local value hides the field set above. For example, a 960 pixel wide bitmap on a
		// 480 pixel display gives 2, so the bitmap is scaled to 480 pixels wide and half its
		// height.
		float scale = (float) topBmp.getWidth() / width;

		Bitmap newTopBmp = Bitmap.createScaledBitmap(topBmp, (int) (topBmp.getWidth() / scale), (int) (topBmp.getHeight() / scale), true);
		Bitmap newBottomBmp = Bitmap.createScaledBitmap(bottomBmp, (int) (bottomBmp.getWidth() / scale), (int) (bottomBmp.getHeight() / scale), true);

		// Only the scaled copies are used after this, so the originals are freed here, unless the
		// scaling returned the original itself (scale 1).
		if (newTopBmp != topBmp) topBmp.recycle();
		if (newBottomBmp != bottomBmp) bottomBmp.recycle();
		bitmapHeight = newTopBmp.getHeight();

		top.setImageBitmap(newTopBmp);
		bottom.setImageBitmap(newBottomBmp);

		// Buttons are stacked from top to bottom in the order they are added.
		button1 = new MenuButton(this, context, R.drawable.b1_1, R.drawable.b1_2);
		button1.setOnClickListener(new MenuButton1ClickListener(this));
		linLayout.addView(button1);

		button2 = new MenuButton(this, context, R.drawable.b2_1, R.drawable.b2_2);
		// Only the second button gets the inactive image, so setButton2Active only changes its
		// look.
		button2.addExtraImage(context);
		button2.setOnClickListener(new MenuButton2ClickListener(this));
		linLayout.addView(button2);

		button3 = new MenuButton(this, context, R.drawable.b3_1, R.drawable.b3_2);
		button3.setOnClickListener(new MenuButton3ClickListener(this));
		linLayout.addView(button3);

		//Position the buttons on the page.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;

		//Pixels between the bitmaps.
		float offset = bitmapHeight * 0.875f;

		//Set spacing between bitmaps.
		params.topMargin = (int) (offset + 0.5f);
		this.addView(linLayout, params);

		//Do not display menu by default.
		this.setVisibility(View.INVISIBLE);

		//Initialize animations.
		fadeInAnim = new AlphaAnimation(0.0f, 1.0f);
		fadeInAnim.setDuration(100);
		fadeInAnim.setAnimationListener(new MenuShowAnimationListener(this));

		fadeOutAnim = new AlphaAnimation(1.0f, 0.0f);
		fadeOutAnim.setDuration(300);
		fadeOutAnim.setAnimationListener(new MenuHideAnimationListener(this));
	}
	
	/**
	 * Hide the overlay menu.
	 */

	public final void hidePanel() {
		this.setVisibility(View.INVISIBLE);
	}

	/**
	 * Set the callback handler for button presses.
	 * 
	 * @param callback The callback.
	 */

	public final void setCallback(MenuCallback callback) {

		this.callback = callback;
	}

	/**
	 * Hide/Show the buttons.
	 * 
	 * @param panelsVisible Show?
	 */

	public final void setButtonsVisible(boolean panelsVisible) {
		//The panel itself is always shown.
		this.setVisibility(View.VISIBLE);
		// The panel becomes visible in both cases. Only the three buttons follow the flag.
		final int visibility = panelsVisible ? View.VISIBLE : View.INVISIBLE;
		button1.setVisibility(visibility);
		button2.setVisibility(visibility);
		button3.setVisibility(visibility);
	}
	
	/**
	 * Mark/unmark a button as being disabled.
	 * 
	 * @param active Active?
	 */
	
	public final void setButton2Active(boolean active) {
		button2.setActive(active);
	}

	/**
	 * Fade the menu in, with its buttons shown, or out.
	 * 
	 * @param fadeIn Fade in?
	 */

	public final void startFade(boolean fadeIn) {
		panelsVisible = fadeIn;
		this.startAnimation(fadeIn ? fadeInAnim : fadeOutAnim);
	}
}
