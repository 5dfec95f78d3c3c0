package ltd.pte.wavea.class_rooms;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Plays one raw sound resource.
 */
public final class SoundPlayer {

	/**
	 * Null when the sound could not be prepared; then nothing plays.
	 */
	private final MediaPlayer player;

	SoundPlayer(Context context, int resId) {
		// create returns null when the resource can't be prepared, which every method checks.
		player = MediaPlayer.create(context, resId);
	}

	/**
	 * Plays the sound from its start.
	 */
	final void play() {
		if (player != null) {
			// Rewinds, so a play while sounding or after the end starts over.
			player.seekTo(0);
			player.start();
		}
	}

	final boolean isPlaying() {
		return player != null && player.isPlaying();
	}

	/**
	 * @param volume The volume, from 0 to 1.
	 */
	public final void setVolume(float volume) {
		if (player != null) {
			// The same level for left and right.
			player.setVolume(volume, volume);
		}
	}
}
