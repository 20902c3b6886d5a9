/*
 * A base class for page fragments. Its setTitleBar sets the text of the view with id title in this
 * fragment's layout, and it does nothing before the view exists or when the layout has no such
 * view.
 */
package com.garvatia.fragment;

import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.garvatia.R;

/**
 * 所有页面碎片的基类。
 */
public class BaseFragment extends Fragment {

	public void setTitleBar(String title) {
		TextView mTitle = getView() == null ? null : (TextView) getView().findViewById(R.id.title);
		if (mTitle != null)
			mTitle.setText(title);
	}
}
