package ltd.pte.wavea.class_rooms;

/**
 * Tells whether the typing sound is still playing, so it isn't started over itself.
 */
final class PlaybackGuard {

	static boolean isActive() {
		// Null before any room's onCreate has run.
		return ClassRoom.typingSound != null && ClassRoom.typingSound.isPlaying();
	}
}
