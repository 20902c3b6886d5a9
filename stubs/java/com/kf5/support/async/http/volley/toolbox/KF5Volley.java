// Stand-in for KF5's repackaged Volley: com.kf5.support.async.http.volley.toolbox.KF5Volley, a started queue of
// the served com.android.volley (com.android.volley.toolbox.Volley).
package com.kf5.support.async.http.volley.toolbox;

import android.content.Context;

import com.android.volley.toolbox.Volley;
import com.kf5.support.async.http.volley.KF5RequestQueue;

public class KF5Volley {

	public static KF5RequestQueue newRequestQueue(Context context) {
		return new KF5RequestQueue(Volley.newRequestQueue(context));
	}
}
