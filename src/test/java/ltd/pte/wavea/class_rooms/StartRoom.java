package ltd.pte.wavea.class_rooms;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.util.TreeMap;

import org.junit.Test;

/**
 * The README's start command: launches ClassRoom under Robolectric, lets the splash run out,
 * creates the surface, waits for the page's first key wait, draws one frame into target/room.png
 * and prints the page, the variables and the message.
 */
public class StartRoom extends RoomHost {

	@Test
	public void start() throws Exception {
		play();
		Bitmap frame = draw();
		// FileOutputStream does not create the target folder; it must already exist.
		try (FileOutputStream out = new FileOutputStream("target/room.png")) {
			frame.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("page: " + room.page);
		// TreeMap prints the variables sorted by name.
		System.out.println("variables: " + new TreeMap<String, String>(room.variables));
		System.out.println("message: " + room.typedTextSource.getText());
		System.out.println("frame: target/room.png");
	}
}
