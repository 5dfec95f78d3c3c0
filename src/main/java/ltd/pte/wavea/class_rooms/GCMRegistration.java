/*
 * Posts push tokens to a push server as JSON: registerToken adds a token and unregisterToken
 * deletes one. Both build the server URL from debugMode, call initScheme to create the shared
 * https Scheme on first use, and attach a JSON body. Both then pass the request to executeRequest.
 * That method sets a connection timeout, default headers and a user agent, registers the scheme on
 * the request's connection manager, and runs the request with a TokenResponseHandler that knows
 * whether it was an add. The add body nests the ID one level deeper than the delete body. Callers
 * set the context through setContext before each request.
 */
package ltd.pte.wavea.class_rooms;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Locale;

import dg.http.HttpRequestHolder;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;

public class GCMRegistration extends ClassRoom {
	/**
	 * Static, so every instance shares it. When true, it selects the dev server and turns on the
	 * debug logs. In this class only disableDebugMode assigns it.
	 */
	static boolean debugMode = false;
	public final String addTokenPath = "/api/gcm/token/add";
	public final String deleteTokenPath = "/api/gcm/token/delete";
	public final String prefsName = "PUSH_REGISTRATION";
	public final String regIdKey = "PUSH_REGID";
	/**
	 * Static and built once by initScheme. It is then registered with the client of each request.
	 */
	private static Scheme scheme = null;
	Context context;

	/**
	 * The isAdd flag passes through to TokenResponseHandler along with this instance.
	 */
	private void executeRequest(HttpPost request, boolean isAdd) {
		HttpRequestHolder helper = new HttpRequestHolder(request);
		// Allows 20,000 ms to establish the connection.
		HttpConnectionParams.setConnectionTimeout(helper.getParams(), 20000);

		ArrayList<BasicHeader> default_headers = new ArrayList<BasicHeader>();
		if (debugMode) {
		}
		default_headers.add(new BasicHeader("Authorization", ""));

		String user_agent = getUserAgent();
		helper.getParams().setParameter(
				"http.default-headers",
				default_headers
		);
		helper.getParams().setParameter(
				"http.useragent",
				user_agent
		);
		// Registering the shared https scheme on port 443 makes this client open connections
		// through KeyStoreSocketFactory.
		helper.getConnectionManager().getSchemeRegistry().register(scheme);
		helper.execute(new TokenResponseHandler(this, isAdd));
	}

	public static void disableDebugMode() {
		GCMRegistration.debugMode = false;
	}

	/**
	 * Builds the scheme only while it is null, from an empty default-type KeyStore (load(null,
	 * null) initializes it empty). A failure is swallowed and leaves scheme null, so the next call
	 * tries again.
	 */
	private static void initScheme() {
		if (scheme == null) {
			try {
				KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
				trustStore.load(null, null);
				KeyStoreSocketFactory sslFactory = new KeyStoreSocketFactory(trustStore);
				scheme = new Scheme("https", sslFactory, 443);
			}
			catch (Exception err) {
			}
		}
	}

	public final void registerToken(String reg_id) {
		if (GCMRegistration.debugMode) {
			Log.d("GCM", "reg id : " + reg_id);
			Log.d("GCM", "post locale : " + Locale.getDefault().toString());
			Log.d("GCM", "token : ");
			Log.d("GCM", "Build.VERSION.SDK_INT : " + Build.VERSION.SDK_INT);
		}
		String server_url = GCMRegistration.debugMode ? "https://dev.push-api.example" : "https://push-api.example";
		server_url = server_url + addTokenPath;

		initScheme();

		JSONArray json_array = new JSONArray();
		JSONArray json_nested = new JSONArray();
		HttpPost request = new HttpPost(server_url);

		json_array.put(reg_id);
		// The body is an array holding an array with one ID, for example [["abc"]].
		json_nested.put(json_array);


		StringEntity entity = null;


		try {


			// If encoding fails, entity stays null and is logged, and the request below is still
			// sent without a body.
			entity = new StringEntity(json_nested.toString());


			entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
			request.setEntity(entity);

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	    if (entity == null) {
	    	Log.e("GCM", "entity is null");
	    }

		executeRequest(request, true);
	}

	final void setContext(Context context) {
		this.context = context;
	}

	public final void unregisterToken(String reg_id) {
		if (GCMRegistration.debugMode) {
			Log.d("GCM", "reg id : " + reg_id);
			Log.d("GCM", "post locale : " + Locale.getDefault().toString());
			Log.d("GCM", "token : ");
			Log.d("GCM", "Build.VERSION.SDK_INT : " + Build.VERSION.SDK_INT);
		}
		String server_url = GCMRegistration.debugMode ? "https://dev.push-api.example" : "https://push-api.example";
		server_url = server_url + deleteTokenPath;

		initScheme();


		JSONArray json = new JSONArray();
		HttpPost request = new HttpPost(server_url);

		// The delete body is a flat array with one ID, for example ["abc"], one level shallower
		// than the add body.
		json.put(reg_id);

		StringEntity entity = null;

		try {
			entity = new StringEntity(json.toString());
			entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
			request.setEntity(entity);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	    if (entity == null) {
	    	Log.e("GCM", "entity is null");
	    }


		executeRequest(request, false);
	}
}
