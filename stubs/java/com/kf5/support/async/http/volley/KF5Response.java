// Stand-in for KF5's repackaged Volley: com.kf5.support.async.http.volley.KF5Response, the two reply
// callbacks of a request (like com.android.volley.Response.Listener and ErrorListener).
package com.kf5.support.async.http.volley;

public class KF5Response {

	public interface Listener<T> {
		void onResponse(T response);
	}

	public interface ErrorListener {
		void onErrorResponse(VolleyError error);
	}
}
