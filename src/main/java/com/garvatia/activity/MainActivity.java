/*
 * A home screen that swaps one fragment container among three tab pages. The RadioGroup listener
 * turns the checked button's child index into a page, and createPage builds a new fragment each
 * time, so switching tabs recreates a page instead of reusing it. While the activity lives it
 * records MainActivity="true" in the setting preferences, and it writes "false" on destroy.
 */
package com.garvatia.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.widget.RadioGroup;

import com.garvatia.R;
import com.garvatia.fragment.CheckFragmentNew;
import com.garvatia.fragment.KnowWhyFragment;
import com.garvatia.fragment.MessagesFragment;

/**
 * 首页：底部标签切换 知因、检测、消息 三个页面
 */
public class MainActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		getSharedPreferences("setting", MODE_PRIVATE).edit().putString("MainActivity", "true").commit();
		RadioGroup tabs = (RadioGroup) findViewById(R.id.main_tabs);
		tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The index is the button's position among the group's children, so the tab order
				// in the layout decides which page opens.
				showPage(group.indexOfChild(group.findViewById(checkedId)));
			}
		});
		// The listener is attached first, so this check fires it and loads the first page.
		tabs.check(R.id.tab_know);
	}

	private void showPage(int index) {
		Fragment page = createPage(index);
		if (page != null) {
			getSupportFragmentManager().beginTransaction().replace(R.id.main_content, page).commit();
		}
	}

	private Fragment createPage(int index) {
		switch (index) {
		case 0:
			return new KnowWhyFragment();
		case 1:
			return new CheckFragmentNew();
		case 2:
			return new MessagesFragment();
		// Indexes outside 0 to 2 give null, and showPage then leaves the current page in place.
		default:
			return null;
		}
	}

	@Override
	protected void onDestroy() {
		getSharedPreferences("setting", MODE_PRIVATE).edit().putString("MainActivity", "false").commit();
		super.onDestroy();
	}
}
