package ltd.pte.wavea.class_rooms;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRoom {

	@Test
	public void start() throws Exception {
		ClassRoom room = Robolectric.buildActivity(ClassRoom.class).setup().get();
		System.out.println("after setup: width " + room.frameView.getWidth() + " scale " + room.scale + " children " + room.rootLayout.getChildCount());
		for (int i = 0; i < 40 && room.page == null; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		System.out.println("page " + room.page + " children " + room.rootLayout.getChildCount());
		room.frameView.surfaceCreated(room.frameView.getHolder());
		for (int i = 0; i < 100 && !room.keyWait; i++) {
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
		Bitmap bmp = Bitmap.createBitmap(room.frameView.getWidth(), room.frameView.getHeight(), Bitmap.Config.ARGB_8888);
		room.frameView.onDraw(new Canvas(bmp));
		try (FileOutputStream out = new FileOutputStream("target/room.png")) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("page: " + room.page);
		System.out.println("variables: " + new TreeMap<String, String>(room.variables));
		System.out.println("message: " + room.typedTextSource.getText());
		room.frameView.surfaceDestroyed(room.frameView.getHolder());
	}
}
