// Stand-in for the app's web servers (api.gene-app.example, www.gene-site.example, the other .example hosts and
// the help-desk host): an in-process HTTP proxy on loopback that answers every request itself from registered
// replies (the longest key contained in the URL wins), tunnels https (CONNECT) into TLS with the certificate in
// stubs/standin.p12, and records every request. It computes nothing: its replies are the input of the run.
package com.garvatia.standin;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

/**
 * Lets the app's HTTP traffic run with no network. start points Java's http and https proxy
 * properties at a loopback port and makes the JVM's default TLS context trust only the bundled
 * certificate. Replies come from the data files or from reply/replyFile, never from what the
 * request carries, so a key gets the same body whatever fields the app sends. With keys "/api" and
 * "/api/pay", a request to ".../api/pay?id=3" gets the "/api/pay" reply. The status is only ever
 * 200 or 404, and a 404 body names the unmatched URL. Requests are kept in arrival order for
 * requests(), last() and clearRequests().
 */
public final class StandInServer {
	/** One request as the server received it; fields = query, form body and multipart fields. */
	public static class Request {
		public final String method, url;
		public final Map<String, String> fields;

		Request(String method, String url, Map<String, String> fields) {
			this.method = method;
			this.url = url;
			this.fields = Collections.unmodifiableMap(fields);
		}

		@Override
		public String toString() {
			return method + " " + url + " " + fields;
		}
	}

	private static final String[] PROXY_PROPERTIES = {"http.proxyHost", "http.proxyPort", "https.proxyHost",
			"https.proxyPort", "http.nonProxyHosts"};
	private static final char[] STORE_PASS = "standin".toCharArray();

	private final ServerSocket server;
	private final SSLContext tls;
	/** key -> String (text reply) or File (file reply). */
	private final Map<String, Object> replies = new ConcurrentHashMap<>();
	private final List<Request> requests = new ArrayList<>();

	private StandInServer(ServerSocket server, SSLContext tls) {
		this.server = server;
		this.tls = tls;
	}

	/** Starts the server with the replies in dataDir, makes it the JVM's http(s) proxy and trusts its certificate. */
	public static StandInServer start(File dataDir) {
		try {
			File storeFile = dataDir == null ? null : new File(dataDir.getAbsoluteFile().getParentFile(), "standin.p12");
			if (storeFile == null || !storeFile.isFile()) {
				storeFile = new File("stubs/standin.p12");
			}
			KeyStore keys = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(storeFile)) {
				keys.load(in, STORE_PASS);
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(keys, STORE_PASS);
			KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
			trusted.load(null, null);
			trusted.setCertificateEntry("standin", keys.getCertificate(keys.aliases().nextElement()));
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init(trusted);
			SSLContext ctx = SSLContext.getInstance("TLS");
			ctx.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
			SSLContext.setDefault(ctx);
			HttpsURLConnection.setDefaultSSLSocketFactory(ctx.getSocketFactory());

			StandInServer s = new StandInServer(new ServerSocket(0, 50, InetAddress.getLoopbackAddress()), ctx);
			if (dataDir != null) {
				s.load(dataDir);
			}
			String port = String.valueOf(s.server.getLocalPort());
			String[] values = {"127.0.0.1", port, "127.0.0.1", port, "localhost|127.*"};
			for (int i = 0; i < values.length; i++) {
				System.setProperty(PROXY_PROPERTIES[i], values[i]);
			}
			Thread acceptor = new Thread(s::acceptLoop, "stand-in server");
			acceptor.setDaemon(true);
			acceptor.start();
			return s;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Reads every *.replies file of dataDir, sorted by name; a later line overrides an earlier one's key. */
	private void load(File dataDir) throws IOException {
		File[] files = dataDir.listFiles((dir, name) -> name.endsWith(".replies"));
		if (files == null) {
			return;
		}
		Arrays.sort(files);
		for (File f : files) {
			for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
				if (line.isBlank() || line.startsWith("#")) {
					continue;
				}
				int tab = line.indexOf('\t');
				if (tab <= 0) {
					System.out.println("[stand-in] " + f.getName() + ": no TAB, ignored: " + line);
					continue;
				}
				String key = line.substring(0, tab);
				String reply = line.substring(tab + 1);
				replies.put(key, reply.startsWith("@") ? new File(dataDir, reply.substring(1).trim()) : reply);
			}
		}
	}

	public void reply(String key, String body) {
		replies.put(key, body);
	}

	public void replyFile(String key, File file) {
		replies.put(key, file);
	}

	public List<Request> requests() {
		synchronized (requests) {
			return new ArrayList<>(requests);
		}
	}

	public Request last(String urlPart) {
		synchronized (requests) {
			for (int i = requests.size() - 1; i >= 0; i--) {
				if (requests.get(i).url.contains(urlPart)) {
					return requests.get(i);
				}
			}
			return null;
		}
	}

	public void clearRequests() {
		synchronized (requests) {
			requests.clear();
		}
	}

	public void stop() {
		try {
			server.close();
		} catch (IOException ignored) {
		}
		for (String p : PROXY_PROPERTIES) {
			System.clearProperty(p);
		}
	}

	private void acceptLoop() {
		while (!server.isClosed()) {
			try {
				Socket socket = server.accept();
				Thread t = new Thread(() -> serve(socket), "stand-in connection");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				return; // closed by stop()
			}
		}
	}

	/** One request per connection; a CONNECT is answered, then the request inside the TLS tunnel is served. */
	private void serve(Socket socket) {
		try (socket) {
			InputStream in = new BufferedInputStream(socket.getInputStream());
			String line = readLine(in);
			if (line == null || line.isEmpty()) {
				return;
			}
			Map<String, String> headers = readHeaders(in);
			if (!line.startsWith("CONNECT ")) {
				handle(line, headers, in, socket.getOutputStream(), null);
				return;
			}
			String host = line.split(" ")[1];
			host = host.endsWith(":443") ? host.substring(0, host.length() - 4) : host;
			OutputStream out = socket.getOutputStream();
			out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
			out.flush();
			try (SSLSocket ssl = (SSLSocket) tls.getSocketFactory().createSocket(socket, host, socket.getPort(), true)) {
				ssl.setUseClientMode(false);
				InputStream sin = new BufferedInputStream(ssl.getInputStream());
				String inner = readLine(sin);
				if (inner != null && !inner.isEmpty()) {
					handle(inner, readHeaders(sin), sin, ssl.getOutputStream(), "https://" + host);
				}
			}
		} catch (IOException e) {
			// the client went away
		}
	}

	private void handle(String requestLine, Map<String, String> headers, InputStream in, OutputStream out,
			String httpsBase) throws IOException {
		String[] parts = requestLine.split(" ");
		String method = parts[0];
		String target = parts.length > 1 ? parts[1] : "/";
		String url = httpsBase != null ? httpsBase + target
				: target.startsWith("/") ? "http://" + headers.getOrDefault("host", "") + target : target;
		int length = Integer.parseInt(headers.getOrDefault("content-length", "0").trim());
		byte[] body = in.readNBytes(length);

		Map<String, String> fields = new LinkedHashMap<>();
		int q = url.indexOf('?');
		if (q >= 0) {
			parseForm(url.substring(q + 1).split("#")[0], fields);
		}
		String type = headers.getOrDefault("content-type", "");
		if (type.startsWith("application/x-www-form-urlencoded")) {
			parseForm(new String(body, StandardCharsets.UTF_8), fields);
		} else if (type.startsWith("multipart/form-data") && type.contains("boundary=")) {
			parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", "").trim(), fields);
		}
		synchronized (requests) {
			requests.add(new Request(method, url, fields));
		}

		int status = 200;
		byte[] answer;
		String contentType;
		Object reply = find(url);
		if (reply instanceof File && ((File) reply).isFile()) {
			answer = Files.readAllBytes(((File) reply).toPath());
			contentType = typeOf(((File) reply).getName());
		} else if (reply instanceof String) {
			answer = ((String) reply).getBytes(StandardCharsets.UTF_8);
			// The content type is chosen from the reply text alone, whatever the real endpoint
			// would send: a reply starting with "<" goes out as HTML, and any other text reply as
			// JSON.
			contentType = ((String) reply).startsWith("<") ? "text/html; charset=utf-8"
					: "application/json; charset=utf-8";
		} else {
			status = 404;
			answer = ("no stand-in reply for " + url + (reply == null ? "" : " (missing file " + reply + ")") + "\n")
					.getBytes(StandardCharsets.UTF_8);
			contentType = "text/plain; charset=utf-8";
		}
		System.out.println("[stand-in] " + method + " " + url + " -> " + status);
		String head = "HTTP/1.1 " + status + (status == 200 ? " OK" : " Not Found") + "\r\nContent-Type: "
				+ contentType + "\r\nContent-Length: " + answer.length + "\r\nConnection: close\r\n\r\n";
		out.write(head.getBytes(StandardCharsets.ISO_8859_1));
		out.write(answer);
		out.flush();
	}

	/** The reply of the longest key contained in the URL as received or in its decoded form; null if none. */
	private Object find(String url) {
		String decoded = decode(url);
		String best = null;
		for (String key : replies.keySet()) {
			if ((url.contains(key) || decoded.contains(key)) && (best == null || key.length() > best.length())) {
				best = key;
			}
		}
		return best == null ? null : replies.get(best);
	}

	private static String typeOf(String name) {
		String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
		switch (ext) {
		case "png": return "image/png";
		case "jpg": case "jpeg": return "image/jpeg";
		case "gif": return "image/gif";
		case "webp": return "image/webp";
		case "html": case "htm": return "text/html; charset=utf-8";
		case "json": return "application/json; charset=utf-8";
		case "txt": return "text/plain; charset=utf-8";
		default: return "application/octet-stream";
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	private static void parseForm(String form, Map<String, String> fields) {
		for (String pair : form.split("&")) {
			if (!pair.isEmpty()) {
				int eq = pair.indexOf('=');
				fields.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
			}
		}
	}

	/** Works on the body as ISO-8859-1 text (one char per byte), then decodes names and text values as UTF-8. */
	private static void parseMultipart(byte[] body, String boundary, Map<String, String> fields) {
		String all = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
			int split = part.indexOf("\r\n\r\n");
			if (split < 0) {
				continue;
			}
			String head = utf8(part.substring(0, split));
			String content = part.substring(split + 4);
			if (content.endsWith("\r\n")) {
				content = content.substring(0, content.length() - 2);
			}
			String name = attribute(head, "name");
			String filename = attribute(head, "filename");
			if (name != null) {
				fields.put(name, filename != null ? "file:" + filename + ":" + content.length() : utf8(content));
			}
		}
	}

	private static String attribute(String head, String attr) {
		int i = head.indexOf("; " + attr + "=\"");
		return i < 0 ? null : head.substring(i + attr.length() + 4, head.indexOf('"', i + attr.length() + 4));
	}

	private static String utf8(String latin1) {
		return new String(latin1.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
	}

	/** Reads a CRLF- (or LF-) ended line as UTF-8; null at the end of the stream. */
	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int b;
		while ((b = in.read()) != -1 && b != '\n') {
			line.write(b);
		}
		if (b == -1 && line.size() == 0) {
			return null;
		}
		String s = line.toString(StandardCharsets.UTF_8);
		return s.endsWith("\r") ? s.substring(0, s.length() - 1) : s;
	}

	/** Header names in lower case. */
	private static Map<String, String> readHeaders(InputStream in) throws IOException {
		Map<String, String> headers = new LinkedHashMap<>();
		String line;
		while ((line = readLine(in)) != null && !line.isEmpty()) {
			int colon = line.indexOf(':');
			if (colon > 0) {
				headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
			}
		}
		return headers;
	}
}
