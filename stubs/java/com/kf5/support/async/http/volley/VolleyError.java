// Stand-in for KF5's repackaged Volley: com.kf5.support.async.http.volley.VolleyError, carrying the error of
// the served com.android.volley.
package com.kf5.support.async.http.volley;

public class VolleyError extends com.android.volley.VolleyError {

	public VolleyError(Throwable cause) {
		super(cause);
	}
}
