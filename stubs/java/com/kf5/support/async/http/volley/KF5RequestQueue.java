// Stand-in for KF5's repackaged Volley: com.kf5.support.async.http.volley.KF5RequestQueue, handing on to a
// queue of the served com.android.volley.
package com.kf5.support.async.http.volley;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

public class KF5RequestQueue {
	private final RequestQueue queue;

	public KF5RequestQueue(RequestQueue queue) {
		this.queue = queue;
	}

	public <T> Request<T> add(Request<T> request) {
		return queue.add(request);
	}

	public void cancelAll(Object tag) {
		queue.cancelAll(tag);
	}

	public void stop() {
		queue.stop();
	}
}
