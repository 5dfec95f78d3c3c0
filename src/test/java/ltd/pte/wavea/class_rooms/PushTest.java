/*
 * Runs GCMIntentService directly on hand-built intents to check push registration and message
 * notifications, with a PushServer started before each test and stopped after it. Registration
 * intents add the token to the server or remove it. They store the id, or the literal UNREGID
 * after unregistering, under PUSH_REGID in the PUSH_REGISTRATION preferences. A message posts an
 * auto-cancelling notification whose texts come from the en or ja JSON according to the default
 * locale, and whose tap opens the url extra. It plays push_sound when sound is "1", and an id that
 * was already shown posts nothing again.
 */
package ltd.pte.wavea.class_rooms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.media.MediaPlayer;

import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNotificationManager;

import push.PushServer;

public class PushTest extends RoomHost {

	private PushServer server;
	private Application app;
	/**
	 * Saved when the test object is made, so stopServer can undo the Locale.setDefault done by the
	 * Japanese test.
	 */
	private final Locale locale = Locale.getDefault();

	@Before
	public void startServer() throws Exception {
		server = new PushServer();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void stopServer() {
		server.stop();
		Locale.setDefault(locale);
	}

	/**
	 * Builds and creates the service, then runs handleIntent on the test thread, so all of its
	 * work is done when this returns.
	 */
	private void deliver(Intent intent) {
		Robolectric.buildIntentService(GCMIntentService.class, intent).create().handleIntent();
	}

	/**
	 * A message, with the interrupt that ends the service's random wait at once.
	 */
	private void deliverMessage(String id, String ja, String sound) {
		Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE");
		message.putExtra("id", id);
		message.putExtra("url", "https://example.com/news");
		message.putExtra("en", "{\"ticker\":\"News\",\"title\":\"Class news\",\"text\":\"A new class\"}");
		message.putExtra("ja", ja);
		message.putExtra("sound", sound);
		// The flag is set on the same thread that handleIntent runs on, because deliver calls it
		// directly.
		Thread.currentThread().interrupt();
		deliver(message);
	}

	/**
	 * The preferences file the service writes the registration id to.
	 */
	private SharedPreferences registration() {
		return app.getSharedPreferences("PUSH_REGISTRATION", Context.MODE_PRIVATE);
	}

	@Test
	public void turningPushOnAddsTheTokenAndTurningItOffDeletesIt() {
		// setPushEnabled queues a registration intent on the application; the test takes it from
		// the queue and delivers it by hand to reach the service.
		ClassRoom.setPushEnabled(app, true);
		Intent registered = shadowOf(app).getNextStartedService();
		deliver(registered);
		String id = registered.getStringExtra("registration_id");
		assertTrue(server.tokens.contains(id));
		assertEquals(id, registration().getString("PUSH_REGID", null));

		// Turning push off queues an unregister intent. Once it is delivered, the server no longer
		// holds the id and the stored value is the literal UNREGID.
		ClassRoom.setPushEnabled(app, false);
		deliver(shadowOf(app).getNextStartedService());
		assertFalse(server.tokens.contains(id));
		assertEquals("UNREGID", registration().getString("PUSH_REGID", null));
	}

	@Test
	public void aRefusedAddDropsTheStoredId() {
		Intent registered = new Intent("com.google.android.c2dm.intent.REGISTRATION");
		// The base service routes this as a registration because it checks only that the extra
		// exists. The empty id is not added to the server, and no id is left stored.
		registered.putExtra("registration_id", "");
		deliver(registered);
		assertTrue(server.tokens.isEmpty());
		assertNull(registration().getString("PUSH_REGID", null));
	}

	@Test
	public void aMessageNotifiesOnceWithItsSoundAndARepeatDoesNot() {
		MediaPlayer[] players = new MediaPlayer[1];
		// The source is given a 300 ms duration, and the listener keeps the player the service
		// created so its resource and state can be checked.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players[0] = player);
		deliverMessage("m1", "{}", "1");
		assertEquals(R.raw.push_sound, shadowOf(players[0]).getSourceResId());
		assertTrue(players[0].isPlaying());
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		ShadowNotificationManager notifications = shadowOf(manager);
		// The ja value is an empty object, so under the default test locale the texts come from
		// en.
		assertEquals(1, notifications.size());
		Notification shown = notifications.getAllNotifications().get(0);
		assertEquals("News", shown.tickerText.toString());
		assertEquals("Class news", shown.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("A new class", shown.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(R.drawable.push, shown.icon);
		assertTrue((shown.flags & Notification.FLAG_AUTO_CANCEL) != 0);
		// The content intent's data carries the url extra.
		assertEquals("https://example.com/news", shadowOf(shown.contentIntent).getSavedIntent().getDataString());

		// Clearing the shown notifications first proves that a second delivery of m1 is dropped
		// because of its id, not simply replaced.
		manager.cancelAll();
		deliverMessage("m1", "{}", "0");
		assertEquals(0, notifications.size());
	}

	@Test
	public void theJapaneseLocalePicksJaAndBadJsonLeavesTheTextsEmpty() {
		// With a Japanese default locale, the title is taken from the ja JSON.
		Locale.setDefault(Locale.JAPAN);
		deliverMessage("m2", "{\"ticker\":\"\u304a\u77e5\u3089\u305b\",\"title\":\"\u6559\u5ba4\",\"text\":\"\u65b0\u3057\u3044\"}", "0");
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals("\u6559\u5ba4", shadowOf(manager).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE));

		// m3 is a new id; its ja value is not JSON, and the notification checked then has an empty
		// title and ticker.
		deliverMessage("m3", "not json", "0");
		Notification shown = shadowOf(manager).getAllNotifications().get(0);
		assertEquals("", shown.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("", shown.tickerText.toString());
	}

	/**
	 * Another related app, scanned after this one, keeps its own list; this app's list keeps every
	 * ID it showed. The messages come without the sound extra.
	 */
	@Test
	public void aMessageKeepsThisAppsIdsWhenAnotherAppIsScannedAfterIt() throws Exception {
		// Installs a second package whose data directory lies inside this app's storage, and
		// writes x1 into that package's PUSH_MESSAGE_ID list.
		PackageInfo other = new PackageInfo();
		other.packageName = "ltd.pte.wavea.other";
		other.applicationInfo = new ApplicationInfo();
		other.applicationInfo.packageName = other.packageName;
		other.applicationInfo.dataDir = app.getDir("other", Context.MODE_PRIVATE).getPath();
		shadowOf(app.getPackageManager()).installPackage(other);
		app.createPackageContext(other.packageName, 0).getSharedPreferences("PUSH_MESSAGE_ID", Context.MODE_PRIVATE)
				.edit().putString("MESSAGE_ID_LIST", "[\"x1\"]").commit();
		// Two new ids, sent without a sound extra, leave one notification in the manager's count.
		deliverMessage("m1", "{}", null);
		deliverMessage("m2", "{}", null);
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(manager).size());

		manager.cancelAll();
		// After cancelAll, m1 posts nothing, so m1 is still in this app's list even though the
		// other app's list was read after it.
		deliverMessage("m1", "{}", null);
		assertEquals(0, shadowOf(manager).size());
	}
}
