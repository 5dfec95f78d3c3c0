package ltd.pte.wavea.class_rooms;

/**
 * A point on the screen, in pixels.
 */
final class Position {

	private final int x;
	private final int y;

	/**
	 * Fixed at construction; ClassRoom passes coordinates already scaled by px.
	 */
	Position(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public final int getX() {
		return x;
	}

	public final int getY() {
		return y;
	}
}
