package dg.http;

import java.io.IOException;

import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Stand-in for the report service's HTTP helper: an Apache DefaultHttpClient that runs the one
 * request it was made with.
 */
public class HttpRequestHolder extends DefaultHttpClient {

	private final HttpUriRequest request;

	public HttpRequestHolder(HttpUriRequest request) {
		this.request = request;
	}

	/**
	 * @return The handler's result, or null when the request failed on the way.
	 */
	public <T> T execute(ResponseHandler<? extends T> handler) {
		try {
			return execute(request, handler);
		} catch (IOException e) {
			return null;
		}
	}
}
