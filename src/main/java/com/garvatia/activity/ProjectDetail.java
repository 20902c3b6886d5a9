/*
 * Shows one project's detail as swipeable tabs under a tab indicator, titled with the "title"
 * extra. An intent carrying youjump gets three tabs (about, gene knowledge, results) and opens on
 * the results tab, while any other intent gets only the first two. Each adapter builds the
 * fragment for a tab by matching that tab's title.
 */
package com.garvatia.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvatia.R;
import com.garvatia.adapter.ArticleViewpagerAdapter;
import com.garvatia.childfragment.ProjectFragment;
import com.garvatia.childfragment.ResultFragment;
import com.garvatia.childfragment.ZhuanTiFragment;
import com.viewpagerindicator.TabPageIndicator;

import java.util.List;

public class ProjectDetail extends FragmentActivity {
	private RelativeLayout back;
	private ViewPager pager;
	private TextView tv_projname;
	private Fragment fragment;
	private List<Fragment> fragmentList;
	private ArticleViewpagerAdapter projAdapter;
	private RadioButton rb1, rb2, rb3;
	private RadioGroup rbg;
	private ViewPager project_viewpager;
	/**
	 * The order of these arrays fixes both the tab labels and the fragment each position gets,
	 * because getItem matches on these same titles.
	 */
	private static final String[] TITLE = { "关于项目", "基因常识", "检测结果" };// 基因资料项目
	private static final String[] TITLE2 = { "关于项目", "基因常识" };// 关于项目,它的title和上面的不一样了

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_projectdetail);

		back = (RelativeLayout) findViewById(R.id.back);
		tv_projname = (TextView) findViewById(R.id.tv_projname);
		TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);

		pager = (ViewPager) findViewById(R.id.booked_viewpager);
		// 三个title一个viewPager
		FragmentPagerAdapter adapter = new TabPageIndicatorAdapter(
				getSupportFragmentManager());
		// 关于项目用的是只有两个title的
		FragmentPagerAdapter adapter2 = new TabPageIndicatorAdapter2(
				getSupportFragmentManager());
		// 如果是从项目列表点击跳过来的话，intent里面传了个youjump。
		if (getIntent().getStringExtra("youjump") != null) {
			pager.setAdapter(adapter);
			indicator.setViewPager(pager);
			// Index 2 is the results tab, the last entry of TITLE.
			indicator.setCurrentItem(2);
		} else {
			pager.setAdapter(adapter2);
			indicator.setViewPager(pager);
		}

		tv_projname.setText(getIntent().getStringExtra("title"));// 项目名字

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// All three callbacks are empty, so page changes trigger no extra work here.
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

	}

	// 基因检测列表的适配器
	class TabPageIndicatorAdapter extends FragmentPagerAdapter {

		public TabPageIndicatorAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * The == comparisons match because each side is the same string literal, and identical
		 * literals share one interned object; fragment is a shared field, so a title matching no
		 * branch would return the fragment built last.
		 */
		@Override
		public Fragment getItem(int position) {
			Bundle bundle = new Bundle();
			if (TITLE[position] == "关于项目") {
				fragment = new ProjectFragment();
			} else if (TITLE[position] == "基因常识") {
				fragment = new ZhuanTiFragment();
			} else if (TITLE[position] == "检测结果") {
				fragment = new ResultFragment();
			}
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps the index inside TITLE; for any position below getCount it returns
			// the title unchanged.
			return TITLE[position % TITLE.length];
		}

		@Override
		public int getCount() {
			return TITLE.length;
		}
	}

	// 关于项目的适配器
	class TabPageIndicatorAdapter2 extends FragmentPagerAdapter {

		public TabPageIndicatorAdapter2(FragmentManager fm) {
			super(fm);
		}

		/**
		 * Same title matching as above, over TITLE2, which has no results tab.
		 */
		@Override
		public Fragment getItem(int position) {
			Bundle bundle = new Bundle();
			if (TITLE2[position] == "关于项目") {
				fragment = new ProjectFragment();
			} else if (TITLE2[position] == "基因常识") {
				fragment = new ZhuanTiFragment();
			}

			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return TITLE2[position % TITLE2.length];
		}

		@Override
		public int getCount() {
			return TITLE2.length;
		}
	}
}
