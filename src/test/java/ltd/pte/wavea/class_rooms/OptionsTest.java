/*
 * Exercises the options panel reached through the menu's third button: the auto-save and push
 * radio pairs, the volume seek bar and the three text links. Each pair is checked in both
 * directions, from a click to the stored setting and from a stored setting back to the checked
 * button when the panel is shown again. Push changes show up as services started on the
 * application, so the test drains that queue to prove an unchanged choice starts none. The volume
 * bar writes both the music stream and the player's volume, and it follows the stream only while
 * the panel is visible.
 */
package ltd.pte.wavea.class_rooms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;

public class OptionsTest extends RoomHost {

	/**
	 * Opens the options panel through the menu's third button.
	 */
	void openOptions() {
		idle(600);
		room.onBackPressed();
		idle(100);
		room.overlay.button3.performClick();
		idle(100);
	}

	/**
	 * Hiding and then showing the panel makes it pick up settings and a stream volume that were
	 * changed outside it.
	 */
	private void reopen() {
		room.optionView.setVisibility(View.INVISIBLE);
		room.optionView.setVisibility(View.VISIBLE);
	}

	/**
	 * Searches only inside the options view; the generic return type lets callers assign the
	 * result to a RadioButton, SeekBar or TextView without a cast.
	 */
	private <T extends View> T find(int id) {
		return room.optionView.findViewById(id);
	}

	@Test
	public void theAutoSavePairStoresTheChoiceAndShowsTheStoredOne() {
		launch();
		openOptions();
		RadioButton on = find(R.id.rb_on);
		RadioButton off = find(R.id.rb_off);
		assertTrue(on.isChecked());
		off.performClick();
		assertFalse(ClassRoom.isAutoSave(room));
		on.performClick();
		assertTrue(ClassRoom.isAutoSave(room));

		// Stores 2, which the panel shows as off once it is reopened.
		ClassRoom.setAutoSave(room, 2);
		reopen();
		assertTrue(off.isChecked());
	}

	@Test
	public void thePushPairRegistersOrUnregistersOnlyOnARealChange() {
		launch();
		ShadowApplication app = shadowOf(room.getApplication());
		// Launch itself registers for push, so the first started service carries a
		// registration_id; taking it off the queue here keeps it out of the later checks.
		Intent first = app.getNextStartedService();
		assertTrue(first.hasExtra("registration_id"));
		openOptions();
		RadioButton on = find(R.id.push_on);
		RadioButton off = find(R.id.push_off);
		assertTrue(on.isChecked());
		// Opening the panel while push is already on starts no service.
		assertNull(app.getNextStartedService());

		off.performClick();
		assertFalse(ClassRoom.isPushEnabled(room));
		// Turning push off starts GCMIntentService in the app's own package, with the earlier
		// registration id in the unregistered extra.
		Intent unregister = app.getNextStartedService();
		assertEquals(room.getPackageName() + ".GCMIntentService", unregister.getComponent().getClassName());
		assertEquals(first.getStringExtra("registration_id"), unregister.getStringExtra("unregistered"));
		on.performClick();
		assertTrue(ClassRoom.isPushEnabled(room));
		assertTrue(app.getNextStartedService().hasExtra("registration_id"));
		reopen();
		// Reopening with the setting unchanged starts no further service.
		assertNull(app.getNextStartedService());
	}

	@Test
	public void theVolumeBarSetsTheMusicVolumeAndFollowsItWhileShown() {
		MediaPlayer[] players = new MediaPlayer[1];
		// Every media source reports a 40 ms duration, and the create listener keeps the last
		// player made, which is the one whose volume is checked.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(40, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players[0] = player);
		launch();
		openOptions();
		AudioManager am = (AudioManager) room.getSystemService(Context.AUDIO_SERVICE);
		int max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// The stream starts at 0 and reopen makes the bar read it, so one right-arrow step gives
		// volume 1.
		am.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
		reopen();
		SeekBar bar = find(R.id.skbar_soundbar);
		TextView label = find(R.id.txt_soundbar);

		bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		assertEquals(1, am.getStreamVolume(AudioManager.STREAM_MUSIC));
		// The label shows the stream volume as a rounded percent of the maximum, and the player
		// gets that percent as a 0 to 1 gain. For example, with a maximum of 15, 100/15 rounds to
		// 7, giving "Volume 7" and a gain of 0.07.
		int percent = Math.round(100f / max);
		assertEquals("Volume " + percent, label.getText().toString());
		assertEquals(percent * 0.01f, shadowOf(players[0]).getLeftVolume(), 0.001f);

		am.setStreamVolume(AudioManager.STREAM_MUSIC, max, 0);
		// The 1100 ms wait lets the bar and label catch up with a volume that was set outside the
		// panel.
		idle(1100);
		assertEquals(max, bar.getProgress());
		assertEquals("Volume 100", label.getText().toString());
		// Once the panel is hidden it no longer follows the stream, so a change followed by 2100
		// ms of idling leaves the label at 100.
		room.optionView.setVisibility(View.INVISIBLE);
		am.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
		idle(2100);
		assertEquals("Volume 100", label.getText().toString());
	}

	@Test
	public void howToPlayBackToMainAndExitLeadOn() {
		play();
		openOptions();
		// How to play loads N001, and 400 ms later the panel is hidden and the overlay detached.
		find(R.id.txt_htp).performClick();
		awaitPage("N001");
		idle(400);
		assertEquals(View.INVISIBLE, room.optionView.getVisibility());
		assertNull(room.overlay.getParent());

		openOptions();
		// Back to main loads N050 from a freshly opened panel.
		find(R.id.txt_backtomain).performClick();
		awaitPage("N050");

		openOptions();
		// Exit finishes the activity at once, with no looper time needed.
		find(R.id.txt_exit).performClick();
		assertTrue(room.isFinishing());
	}
}
