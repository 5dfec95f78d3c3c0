package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the GCM service, which can't be reached here: registering makes a new id and
 * unregistering gives up the last one, each sent to the app's GCMIntentService as GCM would.
 */
public final class GCMRegistrar {

	private static final String PREFS = "GCM_STANDIN";

	/**
	 * senderIds is ignored here, unlike GCM, which registers the app for those senders.
	 */
	public static void register(Context context, String... senderIds) {
		String id = UUID.randomUUID().toString();
		prefs(context).edit().putString("id", id).commit();
		send(context, "registration_id", id);
	}

	public static void unregister(Context context) {
		send(context, "unregistered", prefs(context).getString("id", ""));
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	private static void send(Context context, String key, String id) {
		Intent intent = new Intent(GCMBaseIntentService.REGISTRATION);
		intent.setClassName(context, context.getPackageName() + ".GCMIntentService");
		intent.putExtra(key, id);
		context.startService(intent);
	}
}
