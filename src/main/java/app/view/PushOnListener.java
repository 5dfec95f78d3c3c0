/*
 * Handles the push on radio button. When it becomes checked while push is disabled, it calls
 * ClassRoom.setPushEnabled(true).
 */
package app.view;

import android.util.Log;
import android.widget.CompoundButton;

import ltd.pte.wavea.class_rooms.ClassRoom;

final class PushOnListener implements CompoundButton.OnCheckedChangeListener {
	
	final OptionView optionView;
	
	PushOnListener (OptionView view) { 
		optionView = view;
		
	}
	
	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecks are ignored, and a check that matches the stored state only logs.
		if (isChecked) {
			
			Log.e("" , "push_on");
			if (!ClassRoom.isPushEnabled(optionView.getContext())) {
				ClassRoom.setPushEnabled(optionView.getContext(), true);
			}
		}
	}

}
