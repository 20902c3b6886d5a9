/*
 * Shows a banner of remote images with links in parallel lists: pic_url[i] is paired with
 * wap_url[i]. The constructor inflates the layout and hands both lists to dataChange. dataChange
 * either updates an existing pager in place (viewpagerInvalidate) or builds from scratch (init).
 * With no pictures a default drawable is shown, and with one a single tappable image. With more, a
 * near-endless pager is used, with one indicator dot per picture and an auto-advance task that
 * moves one page every six seconds and pauses while a page is touched. onPageSelected maps pager
 * positions back to list indexes to move the enabled dot.
 */
package com.garvatia.view;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garvatia.R;
import com.garvatia.activity.LoginActivity;
import com.garvatia.activity.SheQuArticleActivity;
import com.garvatia.utils.DisplayUtil;
import com.garvatia.utils.UIUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ViewPagers implements ViewPager.OnPageChangeListener {
	private List<String> pic_url;
	private List<String> wap_url;
	private View view;
	/**
	 * Index into pic_url of the page most recently selected.
	 */
	private int newPositon;
	/**
	 * Index of the dot currently enabled; it is kept across viewpagerInvalidate when still in
	 * range.
	 */
	private int preEnablePositon = 0;
	private DisplayImageOptions options;
	private Activity activity;
	private ViewPager viewPager;
	private LinearLayout linearLayout;
	private AutoPlayRunnable mAutoPlayRunnable = new AutoPlayRunnable();
	/**
	 * Click handler for the single-image case; init creates it only once.
	 */
	private View.OnClickListener im_callback;
	private ImageView viewpager_im;
	private View viewpager_layout;

	public ViewPagers(Activity activity,List<String> pic_url, List<String> wap_url) {
		this.view = View.inflate(activity, R.layout.viewpager_lg, null);
		this.viewpager_layout = view.findViewById(R.id.viewpager_layout);
		this.viewpager_im = (ImageView) view.findViewById(R.id.viewpager_im);
		this.viewPager = (ViewPager) view.findViewById(R.id.viewpager);
		this.linearLayout = (LinearLayout) view
				.findViewById(R.id.home_point_group);
		this.activity = activity;
		this.pic_url = pic_url;
		this.wap_url = wap_url;
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.moren)
				.showImageForEmptyUri(R.drawable.moren).cacheInMemory(true)
				.cacheOnDisc(true).build();
		// On first construction the pager has no adapter yet, so this always reaches init.
		dataChange(pic_url, wap_url);
	}

	public View getView() {
		return view;
	}

	public void init() {
		if(null == im_callback){
			this.im_callback = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// wap_url is read at click time, so it follows later list swaps; it needs at
					// least one element.
					activity.startActivity(new Intent(activity, LoginActivity.class)
					.putExtra("url", wap_url.get(0)).putExtra("flag", "5"));
				}
			};
		}
		// With no pictures, auto-play stops and the pager is hidden behind a non-clickable
		// placeholder.
		if (pic_url == null || pic_url.size() == 0) {
			mAutoPlayRunnable.stop();
			viewpager_im.setVisibility(View.VISIBLE);
			viewpager_im.setClickable(false);
			viewpager_im.setImageDrawable(activity.getResources().getDrawable(
					R.drawable.moren));
			viewpager_layout.setVisibility(View.GONE);
			return;
		}
		// One picture skips the pager and the dots entirely; the image loads straight into
		// viewpager_im.
		if(pic_url != null && pic_url.size()==1){
			mAutoPlayRunnable.stop();
			viewpager_layout.setVisibility(View.GONE);
			viewpager_im.setVisibility(View.VISIBLE);
			viewpager_im.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ImageLoader.getInstance().displayImage(pic_url.get(0), viewpager_im,
					new DisplayImageOptions.Builder()
							.showStubImage(R.drawable.moren)
							.showImageForEmptyUri(R.drawable.moren)
							.cacheInMemory(true).cacheOnDisc(true).build());
			viewpager_im.setClickable(true);
			viewpager_im.setOnClickListener(im_callback);
			return;
		}
		
		viewpager_im.setVisibility(View.GONE);
		viewpager_layout.setVisibility(View.VISIBLE);
		// One dot per picture, each 5dp square with a 5dp left margin, all disabled until
		// selected.
		for (int i = 0; i < pic_url.size(); i++) {
			View point = new View(activity);
			point.setBackgroundResource(R.drawable.home_viewpager_point);
			// 需要注意的是，这里需要指定point的height和width为layoutParams设置相应参数
			LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
					DisplayUtil.dip2px(5.0F, activity),
					DisplayUtil.dip2px(5.0F, activity));
			mParams.leftMargin = DisplayUtil.dip2px(5.0F, activity);
			// 给View设置参数
			point.setEnabled(false);
			point.setLayoutParams(mParams);
			// LinearLayout添加View
			linearLayout.addView(point);
		}
		// 将第一个point设置为选中状态
		linearLayout.getChildAt(0).setEnabled(true);
		mAutoPlayRunnable.start();
		viewPager.setAdapter(new MyAdapter());
		viewPager.setOnPageChangeListener(this);
		// 从中间位置开始，以便左右都能无限滑动
		int index = Integer.MAX_VALUE / 2 - Integer.MAX_VALUE / 2 % pic_url.size();
		viewPager.setCurrentItem(index);
	}

	/**
	 * Rebuilds the dots for new lists while keeping the existing adapter. Without an adapter it
	 * falls back to init, whose dots go into the layout just cleared.
	 */
	public void viewpagerInvalidate(List<String> pic_url, List<String> wap_url) {
		this.pic_url = pic_url;
		this.wap_url = wap_url;
		linearLayout.removeAllViews();
		mAutoPlayRunnable.stop();
		viewpager_im.setVisibility(View.GONE);
		viewpager_layout.setVisibility(View.VISIBLE);
		if (viewPager.getAdapter() != null) {
			for (int i = 0; i < pic_url.size(); i++) {
				View point = new View(activity);
				point.setBackgroundResource(R.drawable.home_viewpager_point);
				// 需要注意的是，这里需要指定point的height和width为layoutParams设置相应参数
				LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
						DisplayUtil.dip2px(5.0F, activity),
						DisplayUtil.dip2px(5.0F, activity));
				mParams.leftMargin = DisplayUtil.dip2px(5.0F, activity);
				// 给View设置参数
				point.setEnabled(false);
				point.setLayoutParams(mParams);
				// LinearLayout添加View
				linearLayout.addView(point);
			}
			// getItemPosition returns POSITION_NONE, so every page is rebuilt from the new lists.
			viewPager.getAdapter().notifyDataSetChanged();
			// A dot index beyond the new list resets to the first dot. For example, a saved dot 4
			// with 3 pictures becomes 0.
			if (preEnablePositon >= pic_url.size()) {
				preEnablePositon = 0;
				linearLayout.getChildAt(0).setEnabled(true);
			} else {
				linearLayout.getChildAt(preEnablePositon).setEnabled(true);
			}
			mAutoPlayRunnable.start();
		} else {
			init();
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int positon) {
		// Maps the endless position back to a list index. For example, 1073741823 with 3 pictures
		// gives 0.
		newPositon = positon % pic_url.size();
		if (pic_url.size() > 1) {
			linearLayout.getChildAt(preEnablePositon).setEnabled(false);
			linearLayout.getChildAt(newPositon).setEnabled(true);
		}
		preEnablePositon = newPositon;
	}

	public void dataChange(List<String> pic_url, List<String> wap_url) {
		// Only a multi-picture list with an existing adapter is updated in place. Every other case
		// stores the lists and reruns init.
		if (pic_url.size() > 1 && viewPager.getAdapter() != null) {
			viewpagerInvalidate(pic_url, wap_url);
		} else {
			this.pic_url = pic_url;
			this.wap_url = wap_url;
			init();
		}
	}

	public void setStart() {
		mAutoPlayRunnable.start();
	}

	public void setStop() {
		mAutoPlayRunnable.stop();
	}

	/**
	 * mShouldAutoPlay makes start and stop idempotent, so repeated calls never queue a second
	 * pending post.
	 */
	private class AutoPlayRunnable implements Runnable {

		private boolean mShouldAutoPlay = false;
		private int AUTO_PLAY_INTERVAL = 6 * 1000;

		public AutoPlayRunnable() {
		}

		public void start() {
			if (!mShouldAutoPlay) {
				mShouldAutoPlay = true;
				// Any earlier post is removed first, so at most one delayed run is pending.
				UIUtils.removeCallbacks(this);
				UIUtils.postDelayed(this, AUTO_PLAY_INTERVAL);
			}
		}

		public void stop() {
			if (mShouldAutoPlay) {
				UIUtils.removeCallbacks(this);
				mShouldAutoPlay = false;
			}
		}

		@Override
		public void run() {
			// A run that fires after stop does nothing and does not reschedule.
			if (mShouldAutoPlay) {
				UIUtils.removeCallbacks(this);
				// The count is Integer.MAX_VALUE, so stepping forward from the middle does not
				// realistically reach the end.
				int newindex = viewPager.getCurrentItem() + 1;
				viewPager.setCurrentItem(newindex);
				UIUtils.postDelayed(this, AUTO_PLAY_INTERVAL);
			}
		}
	}

	/**
	 * Reports Integer.MAX_VALUE pages so swiping never ends, and wraps positions by modulo.
	 * ImageViews removed from the pager are pooled for reuse.
	 */
	class MyAdapter extends PagerAdapter {
		List<ImageView> mViewCache = new ArrayList<ImageView>();

		@Override
		public int getCount() {
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		// Every page is made anew on notifyDataSetChanged, so none keeps a picture or link of the
		// old lists.
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Detached pages go into mViewCache, and instantiateItem takes from it before creating
			// new views.
			if (object != null) {
				if (object instanceof ImageView) {
					ImageView imageView = (ImageView) object;
					container.removeView(imageView);
					mViewCache.add(imageView);
				}
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView;
			if (mViewCache.size() > 0) {
				imageView = mViewCache.remove(0);
			} else {
				imageView = new ImageView(UIUtils.getContext());
			}
			// x is final so the click listener opens the link that belongs to this page's picture.
			final int x = position % pic_url.size();
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ImageLoader.getInstance().displayImage(pic_url.get(x), imageView,
					options);

			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// wap_url must be at least as long as pic_url, or this get fails for the last
					// pictures.
					activity.startActivity(new Intent(activity,
							SheQuArticleActivity.class).putExtra("urlbanner",
							wap_url.get(x)));
				}
			});

			if (pic_url.size() > 1) {
				// Touching pauses auto-advance, and lifting or cancelling resumes it. Returning
				// false lets the pager and the click listener still handle the event.
				imageView.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							mAutoPlayRunnable.stop();
						} else if (event.getAction() == MotionEvent.ACTION_UP
								|| event.getAction() == MotionEvent.ACTION_CANCEL) {
							mAutoPlayRunnable.start();
						}
						return false;
					}
				});
			}
			// A recycled view may still carry a touch listener from an earlier multi-picture list,
			// since it is only replaced here when size > 1.
			container.addView(imageView, 0);

			return imageView;
		}
	}

}
