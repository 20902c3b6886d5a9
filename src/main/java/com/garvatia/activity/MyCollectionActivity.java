/*
 * Shows a single-tab pager whose only page is a `MostNewFragment` given the argument "arg" =
 * "collection". The `TabPageIndicator` is bound to the `ViewPager`, and the adapter's page count
 * comes from the `TITLE` array. A back row closes the screen.
 */
package com.garvatia.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import com.garvatia.R;
import com.garvatia.childfragment.MostNewFragment;
import com.viewpagerindicator.TabPageIndicator;

public class MyCollectionActivity extends FragmentActivity{
	/**
	 * Drives both the tab titles and the page count; one entry means one page.
	 */
	private static final String[] TITLE = { "收藏"};
	private String id;
	/**
	 * Cached so repeated `getItem` calls return the same fragment instance instead of creating a
	 * new one.
	 */
	private Fragment fragment;
	private RelativeLayout rel_message;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collection_activity);
		Init();
	}
	public void Init() {
		
		rel_message=(RelativeLayout)findViewById(R.id.rel_message);

		rel_message.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MyCollectionActivity.this.finish();
			}
		});
		TabPageIndicatorAdapter adapter = new TabPageIndicatorAdapter(getSupportFragmentManager());
		ViewPager pager = (ViewPager) findViewById(R.id.booked_viewpager);
		pager.setOffscreenPageLimit(2);
		pager.setAdapter(adapter);
		TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(pager);
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	class TabPageIndicatorAdapter extends FragmentPagerAdapter {
		public TabPageIndicatorAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Bundle bundle=new Bundle();
			// Position 0 is the only index, and its entry is the same string literal, so this
			// branch runs and sets both `fragment` and `id`.
			if (TITLE[position] == "收藏") {
				if (fragment == null) {
					fragment = new MostNewFragment();
				}
				id = "collection";
			}
			bundle.putString("arg", id);
			// Each call replaces the fragment's arguments with a bundle that carries `id` under
			// the key "arg".
			fragment.setArguments(bundle);
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps the index within the array for any position.
			return TITLE[position % TITLE.length];
		}

		@Override
		public int getCount() {
			return TITLE.length;
		}
	}
}
