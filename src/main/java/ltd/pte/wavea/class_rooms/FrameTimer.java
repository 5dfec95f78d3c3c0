package ltd.pte.wavea.class_rooms;

/**
 * Paces the render loop at 30 frames a second.
 */
final class FrameTimer {

	/**
	 * Integer division: 33 ms, so about 30.3 frames a second.
	 */
	private static final long PERIOD = 1000 / 30;

	private long next = System.currentTimeMillis() + PERIOD;

	/**
	 * Sleeps until the next frame is due. A frame that overran a whole period makes this return
	 * false once, so the loop skips one frame and the timer starts over from now.
	 */
	final boolean tick() {
		long late = System.currentTimeMillis() - next;
		if (late >= PERIOD) {
			next = System.currentTimeMillis() + PERIOD;
			return false;
		}
		if (late < 0) {
			try {
				// An interrupt cuts the sleep short, and the frame runs early.
				Thread.sleep(-late);
			} catch (InterruptedException e) {
			}
		}
		next += PERIOD;
		return true;
	}
}
