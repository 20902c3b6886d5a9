/*
 * Captures the title of a question being posted into the static field title, updating it after
 * every edit. This lets another screen read the title without touching this fragment's views.
 * onViewCreated resets it to empty, so a recreated view starts a fresh title even though the
 * static value outlives the fragment.
 */
package com.garvatia.childfragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.garvatia.R;
import com.garvatia.fragment.BaseFragment;

/**
 * 提问：标题
 */
public class PublishTitleFragment extends BaseFragment {
	/**
	 * Shared by every instance and always holds the full current text of the title box.
	 */
	public static String title = "";
	private EditText publish_title;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.publish_title_fragment, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		title = "";
		publish_title = (EditText) view.findViewById(R.id.publish_title);
		publish_title.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs after each edit, so the static title never lags behind what is on screen.
				title = s.toString();
			}
		});
	}
}
