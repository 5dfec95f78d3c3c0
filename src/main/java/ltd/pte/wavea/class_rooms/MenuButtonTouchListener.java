package ltd.pte.wavea.class_rooms;

import android.view.MotionEvent;
import android.view.View;

/**
 * The listener to show and hide the pressed image.
 */

final class MenuButtonTouchListener implements View.OnTouchListener {

	private final MenuButton button;

	/**
	 * Create a new instance.
	 * 
	 * @param button The associated button.
	 */
	
	MenuButtonTouchListener(MenuButton button) {
		this.button = button;
	}

	/**
	 * Show or hide the pressed image. The event is not consumed.
	 */
	
	@Override
	public final boolean onTouch(View v, MotionEvent event) {

		final int action = event.getAction();

		// Disabled buttons never show the pressed image.
		if(button.enabled)
			switch(action) {
			case MotionEvent.ACTION_DOWN:
				button.pressedImage.setVisibility(View.VISIBLE);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				button.pressedImage.setVisibility(View.INVISIBLE);
				break;
			}

		// Returning false leaves the event unconsumed, so the click listener still receives it.
		return false;
	}

}
