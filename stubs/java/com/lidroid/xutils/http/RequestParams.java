// Stand-in for xUtils 2's com.lidroid.xutils.http.RequestParams: text and file parameters, in the order added.
package com.lidroid.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {
	/** One parameter: value is set for text, file (and mimeType, possibly null) for a file. */
	public static final class Part {
		public final String name, value, mimeType;
		public final File file;

		Part(String name, String value, File file, String mimeType) {
			this.name = name;
			this.value = value;
			this.file = file;
			this.mimeType = mimeType;
		}
	}

	private final List<Part> parts = new ArrayList<>();

	public RequestParams() {
	}

	public void addBodyParameter(String name, String value) {
		parts.add(new Part(name, value, null, null));
	}

	public void addBodyParameter(String name, File file) {
		parts.add(new Part(name, null, file, null));
	}

	public void addBodyParameter(String name, File file, String mimeType) {
		parts.add(new Part(name, null, file, mimeType));
	}

	/** Read by HttpUtils. */
	public List<Part> getParts() {
		return parts;
	}
}
