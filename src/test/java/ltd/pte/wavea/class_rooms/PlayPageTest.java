/*
 * Checks page drawing and playback on Robolectric's 320 px wide screen by drawing single frames
 * into bitmaps and comparing pixel colours within small tolerances. It covers the top page's
 * layout, typing at one character every two frames with its sound, taps through key waits until
 * END holds the page, the section outline chosen by R3, a filled rectangle, sprites drawn without
 * a background, and FrameTimer's pacing.
 */
package ltd.pte.wavea.class_rooms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

public class PlayPageTest extends RoomHost {

	/**
	 * True when each RGB channel is within 7 of the expected colour; alpha is ignored, so an
	 * expected value written without alpha still matches.
	 */
	private static boolean near(int pixel, int rgb) {
		return Math.abs(Color.red(pixel) - Color.red(rgb)) < 8 && Math.abs(Color.green(pixel) - Color.green(rgb)) < 8
				&& Math.abs(Color.blue(pixel) - Color.blue(rgb)) < 8;
	}

	private static boolean isRed(int pixel) {
		// Uses thresholds rather than an exact colour, so any strong red passes: red above 200,
		// green below 100 and blue below 80.
		return Color.red(pixel) > 200 && Color.green(pixel) < 100 && Color.blue(pixel) < 80;
	}

	/**
	 * Scans the half-open box from left to right-1 and from top to bottom-1 for a pixel whose red
	 * and blue both exceed 200; this finds drawn text without knowing its glyphs, and green is not
	 * tested.
	 */
	private static boolean anyWhite(Bitmap frame, int left, int top, int right, int bottom) {
		for (int x = left; x < right; x++) {
			for (int y = top; y < bottom; y++) {
				if (Color.red(frame.getPixel(x, y)) > 200 && Color.blue(frame.getPixel(x, y)) > 200) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * N050 at scale 0.4 (Robolectric's 320 px wide screen): band 0-48, room 48-240, teacher at
	 * 128,64, desk from 208, seat 4 taken (I4=10), label at 8,60, message from 40,240.
	 */
	@Test
	public void theTopPageDrawsWhatItsLinesSay() {
		play();
		assertEquals(320, room.frameView.getWidth());
		Bitmap frame = draw();

		// The four points fall inside the band, the room, the teacher and the desk areas listed
		// above.
		assertTrue(near(frame.getPixel(50, 10), 0xC8A165));
		assertTrue(near(frame.getPixel(250, 120), 0x4E7D5B));
		assertTrue(near(frame.getPixel(160, 110), 0x6D4C41));
		assertTrue(near(frame.getPixel(250, 225), 0x8D6E63));
		// Seat 4 is the fifth 40 px column of the band, x 160 to 200. A taken seat must show about
		// half the band's red: 0xC8/2 = 100, with the check allowing 93 to 107.
		int taken = frame.getPixel(180, 10);
		assertTrue(Color.red(taken) < 0xC8 / 2 + 8 && Color.red(taken) > 0xC8 / 2 - 8);
		// Looks for white in a box around the label at 8,60 and in another around the start of the
		// message at 40,240.
		assertTrue(anyWhite(frame, 8, 50, 60, 62));
		assertTrue(anyWhite(frame, 40, 228, 52, 242));
		assertFalse(room.overlayMode);
	}

	@Test
	public void theMessageTypesEveryTwoFramesWithTheTypingSound() {
		// A 40 ms source duration lets the typing sound be created and played by the shadow
		// player.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(40, 0));
		play();
		draw();
		// Character counts after the three draws are 1, 1 and 2, so a character is added every
		// second frame. The guard becomes active on the second frame.
		assertEquals(1, room.typedCharCount);
		assertFalse(PlaybackGuard.isActive());
		draw();
		assertEquals(1, room.typedCharCount);
		assertTrue(PlaybackGuard.isActive());
		draw();
		assertEquals(2, room.typedCharCount);
		assertTrue(room.isPlaying);
	}

	/**
	 * N001: the first tap shows the whole message, the second goes on past JP to the next key
	 * wait, and after the last one END holds the page.
	 */
	@Test
	public void aTapShowsTheWholeMessageThenGoesOnUntilEndHolds() {
		play();
		open("N001");
		// Keeps the page's first message in full, to compare with the character count after the
		// first tap.
		String first = room.typedTextSource.getText();

		// Taps at 160,300 fall below the message area; the first one completes the typing while
		// the room stays at the key wait.
		tap(160, 300);
		assertTrue(room.keyWait);
		assertEquals(first.length(), room.typedCharCount);

		tap(160, 300);
		await(() -> room.keyWait);
		assertEquals("Press back for the menu.", room.typedTextSource.getText());

		// Two more taps pass the remaining key waits. After that no key wait returns, the script
		// row stops moving and END is the next command.
		tap(160, 300);
		tap(160, 300);
		await(() -> !room.keyWait);
		frames(3);
		int row = room.scriptRow;
		frames(3);
		assertEquals(row, room.scriptRow);
		// commandOffsets[row + 1] holds the two values that readCommand takes for the command
		// after the current row.
		assertEquals("END", room.readCommand(room.commandOffsets[row + 1][0], room.commandOffsets[row + 1][1]));
		assertEquals("N001", room.page);
	}

	/**
	 * Sections are 40 by 24 px: section 8 of the second row spans x 280-320, y 24-48.
	 */
	@Test
	public void r3SixteenOutlinesTheLastSectionOfTheSecondRow() {
		play();
		// With R3 at 16, the top and bottom edges are checked at x 300 and the left edge at x 280.
		// The inside at 300,36 and the neighbouring section at 260,24 must stay unfilled.
		ClassRoom.setVariable(room, "R3", "16");
		Bitmap frame = draw();
		assertTrue(isRed(frame.getPixel(300, 24)));
		assertTrue(isRed(frame.getPixel(300, 47)));
		assertTrue(isRed(frame.getPixel(280, 36)));
		assertFalse(isRed(frame.getPixel(300, 36)));
		assertFalse(isRed(frame.getPixel(260, 24)));
	}

	/**
	 * N051's RC 40,140,200,100 is 16,56 to 96,96 on screen.
	 */
	@Test
	public void aRectangleFillsItsBounds() {
		play();
		open("N051");
		Bitmap frame = draw();
		// Each value times 0.4 gives x 16, y 56, width 80 and height 40, so the box ends at 96,96.
		// The points 20,60 and 90,92 lie inside it; 100,70 lies to its right and 50,100 below it.
		assertTrue(isRed(frame.getPixel(20, 60)));
		assertTrue(isRed(frame.getPixel(90, 92)));
		assertFalse(isRed(frame.getPixel(100, 70)));
		assertFalse(isRed(frame.getPixel(50, 100)));
	}

	/**
	 * A scene with no background: the frame under the key wait still draws the teacher.
	 */
	@Test
	public void aSceneWithoutBackgroundStillDrawsItsSprites() {
		launch();
		// reset clears the page before the commands are fed directly, so no background command has
		// run. SP places teacher.png at 320,160 in script units, which is 128,64 on screen.
		room.reset();
		room.analyseCommand("SP teacher.png,320,160,1,0");
		// The first frame composes the sprite; the frame drawn after KW is the one checked.
		draw();
		room.analyseCommand("KW");
		assertTrue(near(draw().getPixel(160, 110), 0x6D4C41));
	}

	@Test
	public void theFrameTimerPacesThirtyFramesAndSkipsOneAfterAnOverrun() throws Exception {
		// Uses real time rather than Robolectric's clock. Two ticks take at least 60 ms, so each
		// one waits out a frame of about 33 ms.
		FrameTimer timer = new FrameTimer();
		long start = System.currentTimeMillis();
		timer.tick();
		timer.tick();
		assertTrue(System.currentTimeMillis() - start >= 60);
		// A 100 ms sleep overruns the frame, so the next tick returns false and the one after it
		// returns true.
		Thread.sleep(100);
		assertFalse(timer.tick());
		assertTrue(timer.tick());
	}
}
