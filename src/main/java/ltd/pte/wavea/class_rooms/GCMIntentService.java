/*
 * Receives cloud-messaging callbacks. Registration saves the ID under PUSH_REGID and posts it to
 * the push server through the shared GCMRegistration field; unregistration overwrites the saved ID
 * and asks the server to delete it. A message first waits a random delay. Its "id" extra is then
 * checked against the MESSAGE_ID_LIST stored by each installed non-system package with one of two
 * name prefixes. If no list holds the ID, the ID is appended to this app's own list and a
 * notification is shown. The notification uses localized text, opens the "url" extra, and may play
 * a sound.
 */
package ltd.pte.wavea.class_rooms;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class GCMIntentService extends GCMBaseIntentService {

	
	/**
	 * The string passed to the base class is the sender ID it registers with.
	 */
	public GCMIntentService() {
		super("YOUR_GCM_SENDER_ID");
	}

	//登録成功時のコールバック。登録IDを保存し、サーバに送信します。
	@Override
	protected final void onRegistered(Context context, String reg_id) {
		// commit writes synchronously, so the ID is stored before the server request starts.
		SharedPreferences prefs = context.getSharedPreferences("PUSH_REGISTRATION", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("PUSH_REGID", reg_id);
		editor.commit();


		// setContext comes before each server call, so the shared registration object holds the
		// context of the current callback.
		registration.setContext(context);
		registration.registerToken(reg_id);
	}


	// 受信したメッセージを関連アプリの既読IDと照合し、未表示なら通知する
	@Override
	protected final void onMessage(Context context, Intent intent) {
		try
		{
		   	Random r = new Random();
		    // nextInt(30000) gives a pause of 0 to 29,999 ms before the duplicate check. An
		    // interrupt just ends the pause early.
		    Thread.sleep(r.nextInt(30000));
		 
		} catch (InterruptedException ie) {}
		String mid = intent.getStringExtra("id");
		String url = intent.getStringExtra("url");
		String en = intent.getStringExtra("en");
		String ja = intent.getStringExtra("ja");
		String sound = intent.getStringExtra("sound");
		
		
		ArrayList<String> packageList = new ArrayList<String>();
		final PackageManager pm = getPackageManager();
		List<ApplicationInfo> apps = pm.getInstalledApplications(PackageManager.GET_META_DATA);
		boolean isDuplication = false;
		for (ApplicationInfo packageInfo : apps) {
			// A package counts as a user app when the FLAG_SYSTEM bit is clear.
			boolean isUserApp = (packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) != ApplicationInfo.FLAG_SYSTEM;
			if (isUserApp) {
				if (packageInfo.packageName.startsWith("jp.co.idac.") || packageInfo.packageName.startsWith("ltd.pte.wavea.")) {
					packageList.add(packageInfo.packageName);
				}
				
			}
		}
		
		// If no duplicate turns up, mids holds this app's own list. That list plus the new ID is
		// what gets saved below.
		JSONArray mids = new JSONArray();
		for (String package_name : packageList) {
			 
			
			// Once one package's list holds the ID, the remaining packages are skipped.
			if (!isDuplication) {
				
			 
				
				try {
					// Any failure here leaves that package out of the check: a missing package, a
					// context that cannot be created, or a list that is not valid JSON.
					Context ctx = createPackageContext(package_name, Context.CONTEXT_INCLUDE_CODE);
					SharedPreferences pref = ctx.getSharedPreferences("PUSH_MESSAGE_ID",Context.MODE_PRIVATE); 
					// The default "NO_MESSAGE" marks a package that has never stored a list.
					String m_list_str = pref.getString( "MESSAGE_ID_LIST", "NO_MESSAGE");
					if (!m_list_str.equals("NO_MESSAGE")) {
						JSONArray list = new JSONArray(m_list_str);
						for (int i = 0; i < list.length(); ++i) {
							if (mid.equals(list.get(i).toString())) {
								isDuplication = true;
								break;
							}
						}
						if (!isDuplication) {
							// Only this app's own list is carried forward to be extended. Other
							// packages' lists are only searched. If this app has no list, mids
							// stays empty and the saved list holds just the new ID.
							if (package_name.equals(getPackageName())) {
								mids = list;
							
							}
							
						}
					}
					
				}catch(Exception e) {}
			}
		}
		 
		if (!isDuplication) {
			
			
			SharedPreferences pref = getApplicationContext().getSharedPreferences("PUSH_MESSAGE_ID", Context.MODE_PRIVATE);
			
			// For example, a stored ["a","b"] and a new ID "c" are saved as ["a","b","c"]. The
			// list grows by one for each message shown.
			mids.put(mid);
			SharedPreferences.Editor editor = pref.edit();
			editor.putString( "MESSAGE_ID_LIST", mids.toString());
			editor.commit();
			
			
			 
		
			String ticker = "";
			String title = "";
			String text = "";

			Locale locale = Locale.getDefault();
			// A locale string such as "ja_JP" selects the "ja" extra, and any other locale selects
			// "en". Each extra is a JSON object with ticker, title and text keys. A parse failure
			// keeps the fields read before it, and the rest stay "".
			String lang = locale.toString();
			try {
				JSONObject i18n;
				if (lang.startsWith("ja")) {
					i18n = new JSONObject(ja);
				}else {
					i18n = new JSONObject(en);
				}
				ticker = i18n.getString("ticker");
				title = i18n.getString("title");
				text = i18n.getString("text");
			}catch(Exception ex){
				
			}
			//PendingIntentを作成する
            Intent notificationintent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            //生成したintentからPendingIntentを生成する
            PendingIntent pendingintent = PendingIntent.getActivity(this, 0, notificationintent, PendingIntent.FLAG_UPDATE_CURRENT);

				
			// The same drawable serves as both the large and the small icon.
			Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.push);
	
			NotificationCompat.Builder b = new NotificationCompat.Builder(getApplicationContext());
			b.setContentIntent(pendingintent);
			b.setTicker(ticker);
			b.setSmallIcon(R.drawable.push);
			b.setContentTitle(title);
			b.setContentText(text);
			b.setLargeIcon(bmp);
			b.setWhen(System.currentTimeMillis());
			
			
			AudioManager audioManager = (AudioManager)getSystemService(AUDIO_SERVICE);
		    // Only RINGER_MODE_NORMAL has an action. The silent and vibrate cases fall through
		    // with no sound.
		    int status = audioManager.getRingerMode();
		    
		    
		    // Sound plays only in normal ringer mode and only when the "sound" extra is "1". The
		    // player is released when the sound ends.
		    switch (status) {
		    case AudioManager.RINGER_MODE_NORMAL:
		    	if ("1".equalsIgnoreCase(sound)) {
		    		MediaPlayer mp = MediaPlayer.create(this, R.raw.push_sound);
		    		mp.setOnCompletionListener(MediaPlayer::release);
		    		mp.start();
		    	}
		        break;
		    case AudioManager.RINGER_MODE_SILENT:
		    	
		    	
		        break;
		    case AudioManager.RINGER_MODE_VIBRATE:
		    	
		        break;
		    }
	
			// Auto-cancel removes the notification once it is tapped.
			b.setAutoCancel(true);
			NotificationManager nm = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
			// Every message uses notification ID 1, so a new notification replaces the one already
			// shown.
			nm.notify(1, b.getNotification());
		}
	}
	 
	// エラー時のコールバック。
	@Override
	protected final void onError(Context context, String errorId) {
		// Errors are only logged; nothing is retried or stored.
		Log.e("GCMIntentService", "onError errorId:" + errorId);
	}

	@Override
	protected final void onUnregistered(Context context, String reg_id) {
		// The stored ID is overwritten with "UNREGID" before the server call. The reg_id argument
		// is what is sent as the token to delete.
		SharedPreferences prefs = context.getSharedPreferences("PUSH_REGISTRATION", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("PUSH_REGID", "UNREGID");
		editor.commit();
		
		registration.setContext(context);
		registration.unregisterToken(reg_id);
	}

	/**
	 * One GCMRegistration per service instance, shared by onRegistered and onUnregistered.
	 */
	GCMRegistration registration = new GCMRegistration();
}
