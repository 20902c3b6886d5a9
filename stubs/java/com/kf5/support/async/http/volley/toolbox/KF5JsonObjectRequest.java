// Stand-in for KF5's repackaged Volley: com.kf5.support.async.http.volley.toolbox.KF5JsonObjectRequest, the
// served com.android.volley.toolbox.JsonObjectRequest with KF5's callbacks.
package com.kf5.support.async.http.volley.toolbox;

import com.android.volley.toolbox.JsonObjectRequest;
import com.kf5.support.async.http.volley.KF5Response;
import com.kf5.support.async.http.volley.VolleyError;

import org.json.JSONObject;

public class KF5JsonObjectRequest extends JsonObjectRequest {

	public KF5JsonObjectRequest(int method, String url, String requestBody,
			final KF5Response.Listener<JSONObject> listener, final KF5Response.ErrorListener errorListener) {
		super(method, url, requestBody, response -> listener.onResponse(response),
				error -> errorListener.onErrorResponse(new VolleyError(error)));
	}
}
