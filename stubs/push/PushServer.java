package push;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the push server, which can't be had here: HTTPS on 127.0.0.1:443 with the key that
 * keytool makes at build time (target/push.jks). It keeps the tokens posted to
 * /api/gcm/token/add as [["token"]] and forgets those posted to /api/gcm/token/delete as
 * ["token"]; a body of another form, or with an empty token, is refused with 400.
 */
public final class PushServer implements HttpHandler {

	private static final Pattern TOKEN = Pattern.compile("\"([^\"]*)\"");

	public final Set<String> tokens = Collections.synchronizedSet(new LinkedHashSet<String>());
	private final HttpsServer server;

	public PushServer() throws Exception {
		char[] password = "changeit".toCharArray();
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream("target/push.jks")) {
			keyStore.load(in, password);
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(keyStore, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(keys.getKeyManagers(), null, null);
		server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/api/gcm/token/", this);
		server.start();
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		List<String> posted = new ArrayList<String>();
		for (Matcher m = TOKEN.matcher(body); m.find(); ) {
			posted.add(m.group(1));
		}
		String path = exchange.getRequestURI().getPath();
		boolean add = path.equals("/api/gcm/token/add");
		int status = 200;
		if (!add && !path.equals("/api/gcm/token/delete")) {
			status = 404;
		} else if (posted.isEmpty() || posted.contains("") || body.startsWith("[[") != add) {
			status = 400;
		} else if (add) {
			tokens.addAll(posted);
		} else {
			tokens.removeAll(posted);
		}
		exchange.sendResponseHeaders(status, -1);
		exchange.close();
	}

	public void stop() {
		server.stop(0);
	}
}
