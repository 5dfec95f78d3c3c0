/*
 * Builds an options panel from its inflated children. After inflation it attaches handlers to the
 * volume seek bar, the auto-save and push radio pairs, and three text buttons. It then checks the
 * radio buttons that match ClassRoom's stored settings and reads the music stream volume into the
 * seek bar, label and ClassRoom.soundPlayer. refreshTask is posted on the Handler with a
 * one-second delay, and the scheduled flag keeps more than one post from queuing. Becoming visible
 * repeats the sync, the volume read and the scheduling. Any other visibility cancels the pending
 * post.
 */
package app.view;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import ltd.pte.wavea.class_rooms.ClassRoom;
import ltd.pte.wavea.class_rooms.R;

public class OptionView extends RelativeLayout {
	/**
	 * Built once per view, so removeCallbacks in cancelRefresh matches the exact instance that
	 * scheduleRefresh posted.
	 */
	Runnable refreshTask = new RefreshRunnable(this);

	OptionListener listener = null;

	Handler handler = new Handler();
	/**
	 * Set by scheduleRefresh and cleared by cancelRefresh. It stops a second postDelayed while one
	 * is already pending.
	 */
	boolean scheduled = false;

	public OptionView(Context context) {
		super(context);
	}

	public OptionView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public OptionView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	// Debug logging hook; does nothing.
	static void debugLog() {
	}

	/**
	 * Checks rb_on or rb_off to match isAutoSave. Checking a button fires its listener, but each
	 * listener writes only when the stored state differs, so this sync never changes the setting.
	 */
	private void syncAutoSaveState() {
		RadioButton rb_on = (RadioButton)findViewById(R.id.rb_on);
		RadioButton rb_off = (RadioButton)findViewById(R.id.rb_off);

		boolean is_auto = ClassRoom.isAutoSave(getContext());
		if (!is_auto) {
			rb_off.setChecked(true);
		} else {
			rb_on.setChecked(true);
		}
	}

	private void scheduleRefresh() {
		if (!scheduled) {
			scheduled = true;
			handler.postDelayed(refreshTask, 1000);
		}
	}

	/**
	 * Scales the music stream volume to a percent. For example, max 15 and current 7 give 7/15 =
	 * 0.4667, which rounds to 47. The player then gets 0.47 and the label shows the sound_volume
	 * text followed by " 47".
	 */
	public final void refreshVolume() {
		AudioManager am = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
		int maxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int currentVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
		SeekBar skbar = (SeekBar) findViewById(R.id.skbar_soundbar);
		skbar.setMax(maxVolume);
		skbar.setProgress(currentVolume);

		// Casting to float avoids integer division, which would give 0 for any volume below the
		// maximum. If the maximum were 0, the ratio is NaN and Math.round gives 0.
		float volumeRatio = (float) currentVolume / maxVolume;
		int volumePercent = Math.round(volumeRatio * 100);

		ClassRoom.soundPlayer.setVolume(volumePercent * 0.01f);

		TextView txt_vol_value = (TextView) findViewById(R.id.txt_soundbar);
		txt_vol_value.setText(getContext().getString(R.string.sound_volume) + " " + Integer.toString(volumePercent));
	}

	public final void setListener(OptionListener listener) {
		this.listener = listener;
	}

	public final void cancelRefresh() {
		if (scheduled) {
			scheduled = false;
			handler.removeCallbacks(refreshTask);
		}
	}

	/**
	 * Child views exist only once inflation is finished, so every findViewById call here depends
	 * on this callback.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		AudioManager am = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
		SeekBar skbar = (SeekBar) findViewById(R.id.skbar_soundbar);
		skbar.setOnSeekBarChangeListener(new VolumeChangeListener(this, am));

		RadioButton rb_on = (RadioButton)findViewById(R.id.rb_on);
		rb_on.setOnCheckedChangeListener(new AutoSaveOnListener(this));

		RadioButton rb_off = (RadioButton)findViewById(R.id.rb_off);
		rb_off.setOnCheckedChangeListener(new AutoSaveOffListener(this));

		RadioButton push_on = (RadioButton)findViewById(R.id.push_on);
		push_on.setOnCheckedChangeListener(new PushOnListener(this));

		RadioButton push_off = (RadioButton)findViewById(R.id.push_off);
		push_off.setOnCheckedChangeListener(new PushOffListener(this));

		View button = findViewById(R.id.txt_htp);
		button.setOnClickListener(new HowToPlayClickListener(this));

		button = findViewById(R.id.txt_backtomain);
		button.setOnClickListener(new BackToMainClickListener(this));
		
		button = findViewById(R.id.txt_exit);
		button.setOnClickListener(new ExitClickListener(this));

		// The listeners are attached before these setChecked calls, so they fire. They write
		// nothing, because each new check already matches the stored value.
		syncAutoSaveState();

		RadioButton pushOn = (RadioButton)findViewById(R.id.push_on);
		RadioButton pushOff = (RadioButton)findViewById(R.id.push_off);

		// Same pattern as syncAutoSaveState, applied to the push radio pair and
		// ClassRoom.isPushEnabled.
		boolean is_enabled = ClassRoom.isPushEnabled(getContext());
		if (!is_enabled) {
			pushOff.setChecked(true);
		} else {
			pushOn.setChecked(true);
		}

		refreshVolume();

		scheduleRefresh();
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);

		// Showing the panel re-reads auto-save and volume and restarts the delayed task. Any
		// non-visible state drops the pending post.
		if (visibility == View.VISIBLE) {
			syncAutoSaveState();

			refreshVolume();

			scheduleRefresh();
		} else {
			cancelRefresh();
		}
	}
}
