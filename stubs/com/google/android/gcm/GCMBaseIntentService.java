package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the GCM client library's base service: hands the intents that GCMRegistrar sends
 * to the app's callbacks.
 */
public abstract class GCMBaseIntentService extends IntentService {

	static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

	protected GCMBaseIntentService(String... senderIds) {
		super("GCMIntentService");
	}

	/** Registered with the given registration id. */
	protected abstract void a(Context context, String registrationId);

	/** Unregistered; the id that was given up. */
	protected abstract void b(Context context, String registrationId);

	/** Registration failed. */
	protected abstract void a(String errorId);

	/** A message arrived. */
	protected abstract void a(Intent intent);

	@Override
	protected final void onHandleIntent(Intent intent) {
		if (REGISTRATION.equals(intent.getAction())) {
			if (intent.hasExtra("registration_id")) {
				a(this, intent.getStringExtra("registration_id"));
			} else if (intent.hasExtra("unregistered")) {
				b(this, intent.getStringExtra("unregistered"));
			} else {
				a(intent.getStringExtra("error"));
			}
		} else if (RECEIVE.equals(intent.getAction())) {
			a(intent);
		}
	}
}
