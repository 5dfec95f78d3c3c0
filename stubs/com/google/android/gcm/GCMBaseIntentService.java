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

	/**
	 * The sender ids are ignored here; the GCM library's base service keeps them.
	 */
	protected GCMBaseIntentService(String... senderIds) {
		super("GCMIntentService");
	}

	/** Registered with the given registration id. */
	protected abstract void onRegistered(Context context, String registrationId);

	/** Unregistered; the id that was given up. */
	protected abstract void onUnregistered(Context context, String registrationId);

	/** Registration failed. */
	protected abstract void onError(Context context, String errorId);

	/** A message arrived. */
	protected abstract void onMessage(Context context, Intent intent);

	@Override
	protected final void onHandleIntent(Intent intent) {
		if (REGISTRATION.equals(intent.getAction())) {
			if (intent.hasExtra("registration_id")) {
				onRegistered(this, intent.getStringExtra("registration_id"));
			} else if (intent.hasExtra("unregistered")) {
				onUnregistered(this, intent.getStringExtra("unregistered"));
			} else {
				onError(this, intent.getStringExtra("error"));
			}
		} else if (RECEIVE.equals(intent.getAction())) {
			onMessage(this, intent);
		}
	}
}
