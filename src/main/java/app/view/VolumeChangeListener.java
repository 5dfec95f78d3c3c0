package app.view;

import android.media.AudioManager;
import android.widget.SeekBar;

/**
 * Sets the music stream volume when the user moves the volume bar.
 */
final class VolumeChangeListener implements SeekBar.OnSeekBarChangeListener {
	final OptionView optionView;
	private final AudioManager audioManager;

	VolumeChangeListener(OptionView view, AudioManager am) {
		optionView = view;
		audioManager = am;
	}

	/**
	 * Only the user's moves count; the progress that refreshVolume sets writes nothing.
	 */
	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser) {
			// Progress is used as the stream's volume index, so the bar's range must match the
			// stream's. Flags 0 shows no system volume UI.
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
			// Mirrors back the level the system stored.
			optionView.refreshVolume();
		}
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
	}
}
