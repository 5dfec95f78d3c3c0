package ltd.pte.wavea.class_rooms;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * This class is used for the three different buttons.
 */

final class MenuButton extends FrameLayout {

	private final MenuOverlay panel;

	private ImageView normalImage;
	private ImageView extraImage;
	ImageView pressedImage;
	private float marginRatio = 0.02f;

	boolean enabled;

	/**
	 * Creates a new button object.
	 * 
	 * @param panel The overlay menu panel.
	 * @param context The current context.
	 * @param normal The normal appearance.
	 * @param pressed The appearance while being pressed.
	 */

	@SuppressWarnings("deprecation")
	public MenuButton(MenuOverlay panel, final Context context, int normal, int pressed) {
		super(context);

		this.panel = panel;

		//To get the bitmap dimensions.
		BitmapDrawable drawable = (BitmapDrawable) context.getResources().getDrawable(normal);
		// Writes the shared panel field, so the last button created decides its value.
		this.panel.bitmapHeight = drawable.getBitmap().getHeight();

		float bmpWidthPx = drawable.getBitmap().getWidth();
		float bmpHeightPx = drawable.getBitmap().getHeight();

		//Scale of the buttons relative to the bitmaps.
		float btnScale = 0.75f;

		//Adapt bitmap size to display size.
		LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams((int) (bmpWidthPx * btnScale), (int) (bmpHeightPx * btnScale));

		//The margin around the bitmaps so they are spaced properly.
		final int marginPx = (int) (panel.bitmapHeight * marginRatio + 0.5f);
		btnParams.setMargins(0, marginPx, 0, marginPx);

		//Set its display parameters.
		this.setLayoutParams(btnParams);

		//Create the images.
		normalImage = new ImageView(context);
		normalImage.setImageDrawable(drawable);
		this.addView(normalImage, new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		pressedImage = new ImageView(context);
		pressedImage.setImageResource(pressed);
		pressedImage.setVisibility(View.INVISIBLE);
		// Added after the normal image, so it is drawn on top of it while visible.
		this.addView(pressedImage, new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		
		//Show the pressed image while the button is touched.
		this.setOnTouchListener(new MenuButtonTouchListener(this));
		
		enabled = true;
	}

	/**
	 * Add the image that is shown while the button is inactive.
	 * 
	 * @param context The current context.
	 */

	public final void addExtraImage(Context context) {

		extraImage = new ImageView(context);
		extraImage.setImageResource(R.drawable.b2_3);
		extraImage.setVisibility(View.INVISIBLE);
		this.addView(extraImage, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Mark a button as being disabled.
	 * 
	 * @param active Active?
	 */
	
	public final void setActive(boolean active) {
		this.enabled = active;

		// When disabled, the normal and pressed images are hidden and the inactive image is shown
		// if one was added. Enabling shows only the normal image, and the pressed image appears
		// again on the next touch.
		if(!enabled) {
			normalImage.setVisibility(View.INVISIBLE);
			pressedImage.setVisibility(View.INVISIBLE);
			
			if(extraImage != null)
				extraImage.setVisibility(View.VISIBLE);
		} else {
			normalImage.setVisibility(View.VISIBLE);
			if(extraImage != null)
				extraImage.setVisibility(View.INVISIBLE);
		}
	}

}
