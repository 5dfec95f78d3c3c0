/*
 * Holds one label's text, screen position and colour channels. Only the text can change after
 * construction, so ClassRoom reuses one label as the typed message source and hideMessages blanks
 * it with null.
 */
package ltd.pte.wavea.class_rooms;

/**
 * A line of text drawn at a screen position in an RGB colour.
 */
final class TextLabel {

	private String text;
	private final int x;
	private final int y;
	private final int red;
	private final int green;
	private final int blue;

	TextLabel(String text, int x, int y, int red, int green, int blue) {
		this.text = text;
		this.x = x;
		this.y = y;
		this.red = red;
		this.green = green;
		this.blue = blue;
	}

	public final String getText() {
		return text;
	}

	public final void setText(String text) {
		this.text = text;
	}

	public final int getX() {
		return x;
	}

	public final int getY() {
		return y;
	}

	public final int getRed() {
		return red;
	}

	public final int getGreen() {
		return green;
	}

	public final int getBlue() {
		return blue;
	}
}
