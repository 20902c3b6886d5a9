// Stand-in for xUtils 2's com.lidroid.xutils.HttpUtils: real HTTP(S) through HttpURLConnection on a worker
// thread, form or multipart body, callbacks posted to the main looper. There is no cache.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

public class HttpUtils {
	private static final int TIMEOUT_MS = 15000;
	private static final String LEGAL = "-._~:/?#[]@!$&'()*+,;=";

	private long currentCacheExpiry;
	private long defaultCacheExpiry;

	public HttpUtils() {
	}

	/**
	 * The expiry is only stored and never read here; in xUtils it sets how long a cached reply to
	 * the next request may be reused.
	 */
	public HttpUtils configCurrentHttpCacheExpiry(long expiry) {
		currentCacheExpiry = expiry;
		return this;
	}

	public HttpUtils configDefaultHttpCacheExpiry(long expiry) {
		defaultCacheExpiry = expiry;
		return this;
	}

	public <T> void send(HttpRequest.HttpMethod method, String url, RequestCallBack<T> callBack) {
		send(method, url, null, callBack);
	}

	/**
	 * Returns nothing and runs each call on a new daemon thread, so a request can't be cancelled;
	 * xUtils's send returns an HttpHandler for that.
	 */
	public <T> void send(HttpRequest.HttpMethod method, String url, RequestParams params,
			RequestCallBack<T> callBack) {
		Handler main = new Handler(Looper.getMainLooper());
		main.post(callBack::onStart);
		Thread worker = new Thread(() -> run(main, method, url, params, callBack), "HttpUtils");
		worker.setDaemon(true);
		worker.start();
	}

	@SuppressWarnings("unchecked")
	private static <T> void run(Handler main, HttpRequest.HttpMethod method, String url,
			RequestParams params, RequestCallBack<T> callBack) {
		List<RequestParams.Part> parts = params == null ? List.of() : params.getParts();
		try {
			byte[] body = null;
			String contentType = null;
			if (method == HttpRequest.HttpMethod.GET) {
				String query = formEncode(parts);
				if (!query.isEmpty()) {
					url += url.endsWith("?") || url.endsWith("&") ? "" : url.contains("?") ? "&" : "?";
					url += query;
				}
			} else if (parts.stream().anyMatch(p -> p.file != null)) {
				String boundary = "----standin" + Long.toHexString(System.nanoTime());
				contentType = "multipart/form-data; boundary=" + boundary;
				body = multipart(parts, boundary);
			} else {
				contentType = "application/x-www-form-urlencoded; charset=UTF-8";
				body = formEncode(parts).getBytes(StandardCharsets.UTF_8);
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(encodeUrl(url)).openConnection();
			conn.setConnectTimeout(TIMEOUT_MS);
			conn.setReadTimeout(TIMEOUT_MS);
			conn.setUseCaches(false);
			conn.setRequestMethod(method.name());
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", contentType);
				conn.setFixedLengthStreamingMode(body.length);
				try (OutputStream out = conn.getOutputStream()) {
					out.write(body);
				}
				long total = body.length;
				main.post(() -> callBack.onLoading(total, total, true));
			}
			int code = conn.getResponseCode();
			InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
			String text = in == null ? "" : new String(readAll(in), StandardCharsets.UTF_8);
			conn.disconnect();
			if (code >= 200 && code < 300) {
				ResponseInfo<T> info = new ResponseInfo<>(code, (T) text);
				main.post(() -> callBack.onSuccess(info));
			} else {
				String msg = text.isEmpty() ? "HTTP " + code : text;
				main.post(() -> callBack.onFailure(new HttpException(code, msg, null), msg));
			}
		} catch (IOException | RuntimeException e) {
			String msg = String.valueOf(e);
			main.post(() -> callBack.onFailure(new HttpException(0, msg, e), msg));
		}
	}

	/** Percent-encodes (UTF-8) every character URL would reject; leaves legal ones and valid %XX alone. */
	static String encodeUrl(String url) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < url.length(); ) {
			int cp = url.codePointAt(i);
			boolean legal = cp < 128 && (Character.isLetterOrDigit(cp) || LEGAL.indexOf(cp) >= 0
					|| cp == '%' && i + 2 < url.length() && isHex(url.charAt(i + 1)) && isHex(url.charAt(i + 2)));
			if (legal) {
				sb.append((char) cp);
			} else {
				for (byte b : new String(Character.toChars(cp)).getBytes(StandardCharsets.UTF_8)) {
					sb.append(String.format("%%%02X", b & 0xff));
				}
			}
			i += Character.charCount(cp);
		}
		return sb.toString();
	}

	private static boolean isHex(char c) {
		return Character.digit(c, 16) >= 0 && c < 128;
	}

	private static String formEncode(List<RequestParams.Part> parts) {
		StringBuilder sb = new StringBuilder();
		for (RequestParams.Part p : parts) {
			if (p.file != null) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(p.name, StandardCharsets.UTF_8)).append('=')
					.append(URLEncoder.encode(p.value == null ? "" : p.value, StandardCharsets.UTF_8));
		}
		return sb.toString();
	}

	private static byte[] multipart(List<RequestParams.Part> parts, String boundary) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (RequestParams.Part p : parts) {
			StringBuilder head = new StringBuilder("--").append(boundary).append("\r\n");
			head.append("Content-Disposition: form-data; name=\"").append(p.name).append('"');
			if (p.file != null) {
				head.append("; filename=\"").append(p.file.getName()).append("\"\r\n");
				head.append("Content-Type: ")
						.append(p.mimeType == null ? "application/octet-stream" : p.mimeType).append("\r\n\r\n");
				out.write(head.toString().getBytes(StandardCharsets.UTF_8));
				out.write(Files.readAllBytes(p.file.toPath()));
			} else {
				head.append("\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n");
				head.append(p.value == null ? "" : p.value);
				out.write(head.toString().getBytes(StandardCharsets.UTF_8));
			}
			out.write("\r\n".getBytes(StandardCharsets.UTF_8));
		}
		out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		return out.toByteArray();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try (in) {
			return in.readAllBytes();
		}
	}
}
