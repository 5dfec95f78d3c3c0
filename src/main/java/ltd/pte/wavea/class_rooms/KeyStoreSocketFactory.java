/*
 * Builds TLS sockets for the push server's HTTP client. The constructor sets up its own
 * SSLContext, with a trust manager whose checks return without throwing and a hostname verifier
 * that allows any host. Both createSocket overloads then hand out sockets from that context, not
 * from the trust store passed to the superclass.
 */
package ltd.pte.wavea.class_rooms;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * SSL socket factory for the push server. Its trust store is empty, so it accepts the
 * certificate that the server shows instead of checking it against one.
 */
final class KeyStoreSocketFactory extends SSLSocketFactory {

	private final SSLContext sslContext = SSLContext.getInstance("TLS");

	KeyStoreSocketFactory(KeyStore trustStore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
		super(trustStore);

		TrustManager acceptAll = new X509TrustManager() {
			@Override
			public void checkClientTrusted(X509Certificate[] chain, String authType) {
			}

			@Override
			public void checkServerTrusted(X509Certificate[] chain, String authType) {
			}

			@Override
			public X509Certificate[] getAcceptedIssuers() {
				return new X509Certificate[0];
			}
		};
		// The null key managers and random source let the installed providers supply their
		// defaults.
		sslContext.init(null, new TrustManager[] {acceptAll}, null);
		setHostnameVerifier(SSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER);
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
		// Layers TLS over a socket that is already connected; autoClose decides whether closing
		// the TLS socket also closes the inner one.
		return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
	}

	@Override
	public Socket createSocket() throws IOException {
		return sslContext.getSocketFactory().createSocket();
	}
}
