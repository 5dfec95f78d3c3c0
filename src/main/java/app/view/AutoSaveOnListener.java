/*
 * Handles the auto-save on radio button. When it becomes checked while ClassRoom reports auto-save
 * off, it stores setting 1 through ClassRoom.setAutoSave.
 */
package app.view;

import android.widget.CompoundButton;

import ltd.pte.wavea.class_rooms.ClassRoom;

final class AutoSaveOnListener implements CompoundButton.OnCheckedChangeListener {
	
	final OptionView optionView;
	
	AutoSaveOnListener (OptionView view) { 
		optionView = view;
		
	}
	
	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		OptionView.debugLog();
		// The isAutoSave test means a check that matches the stored state writes nothing, as does
		// any uncheck event.
		if (isChecked && !ClassRoom.isAutoSave(optionView.getContext())) {
			OptionView.debugLog();
			ClassRoom.setAutoSave(optionView.getContext(), 1);
		}
	}

}
