package ltd.pte.wavea.class_rooms;

import android.content.Context;

import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;

/**
 * Reads the push server's answer to a token request. When the server refuses an add, the stored
 * registration ID is dropped, so the next start registers again.
 */
final class TokenResponseHandler implements ResponseHandler<Integer> {

	private final GCMRegistration registration;
	private final boolean isAdd;

	TokenResponseHandler(GCMRegistration registration, boolean isAdd) {
		this.registration = registration;
		this.isAdd = isAdd;
	}

	@Override
	public final Integer handleResponse(HttpResponse response) {
		int status = response.getStatusLine().getStatusCode();
		// Any status outside 200 to 299, 3xx included, counts as refused. Only an add drops the
		// ID; a refused remove leaves it.
		if (isAdd && (status < 200 || status >= 300)) {
			registration.context.getSharedPreferences(registration.prefsName, Context.MODE_PRIVATE)
					.edit().remove(registration.regIdKey).commit();
		}
		// The status goes back to the caller either way.
		return status;
	}
}
