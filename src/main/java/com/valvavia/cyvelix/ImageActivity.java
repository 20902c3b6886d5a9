/*
 * Shows a full-screen swipeable pager of images whose URLs come from the "image_urls" extra,
 * starting at the "image_index" page. ImagePagerAdapter builds one fragment per URL, and a text
 * indicator shows the current page and the total from a formatted string resource.
 * onSaveInstanceState stores the current page, and on recreation that saved page replaces the
 * intent index.
 */
package com.valvavia.cyvelix;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvelix.fragment.ImageDetailFragment;
import com.cyvelix.utils.ResourceIDFinder;
import com.cyvelix.utils.Utils;

import java.util.List;

public class ImageActivity extends FragmentActivity implements OnClickListener {
    /**
     * Bundle key written by onSaveInstanceState and read back in onCreate.
     */
    private static final String STATE_POSITION = "STATE_POSITION";

    private ViewPager mPager;
    private TextView indicator;
    private int pagerPosition;
    private List<String> list;
    private String layoutName = "image_detail_pager";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ResourceIDFinder.init(this);
        int layoutId = ResourceIDFinder.getResLayoutID(layoutName);
        // Falls back to the first page when no index extra is given.
        pagerPosition = getIntent().getIntExtra("image_index", 0);
        list = getIntent().getStringArrayListExtra("image_urls");
        if (layoutId > 0) {
            setContentView(layoutId);
            // Copies the URL list into the array the adapter takes. The "image_urls" extra must be
            // present, since list.size() is called on it.
            String[] tempUrl = new String[list.size()];
            for (int i = 0; i < list.size(); i++) {
                tempUrl[i] = list.get(i);
            }
            int pagerId = ResourceIDFinder.getResIdID("pager");
            if (pagerId == 0) {
                Utils.showIDToast(this, layoutName, "pager", "ViewPager");
                // Returning early leaves mPager null, and onSaveInstanceState checks for that.
                return;
            } else {
                mPager = (ViewPager) findViewById(pagerId);
                ImagePagerAdapter mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), tempUrl);
                mPager.setAdapter(mAdapter);
                int indicatorId = ResourceIDFinder.getResIdID("indicator");
                if (indicatorId == 0) {
                    Utils.showIDToast(this, layoutName, "indicator", "TextView");
                    return;
                } else {
                    indicator = (TextView) findViewById(indicatorId);
                    // The indicator is formatted with a 1-based page number and the page count.
                    // With 4 URLs the initial text uses 1 and 4.
                    CharSequence text = getString(ResourceIDFinder.getResStringID("viewpager_indicator"), 1,
                            mPager.getAdapter().getCount());
                    indicator.setText(text);
                    mPager.setOnPageChangeListener(new OnPageChangeListener() {
                        @Override
                        public void onPageScrollStateChanged(int arg0) {
                        }

                        @Override
                        public void onPageScrolled(int arg0, float arg1, int arg2) {
                        }

                        @Override
                        public void onPageSelected(int arg0) {
                            // arg0 is zero-based, so selecting the third page gives arg0 = 2 and
                            // the indicator shows 3.
                            CharSequence text = getString(ResourceIDFinder.getResStringID("viewpager_indicator"), arg0 + 1,
                                    mPager.getAdapter().getCount());
                            indicator.setText(text);
                        }

                    });

                    // After recreation, the saved page takes priority over the intent's index.
                    if (savedInstanceState != null) {
                        pagerPosition = savedInstanceState.getInt(STATE_POSITION);
                    }

                    mPager.setCurrentItem(pagerPosition);
                }
            }
        } else {
            Toast.makeText(this, "名为：" + layoutName + "的布局文件不存在!\n亲检查您的代码", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The framework saves its own fragment and view state first. mPager stays null if the
        // layout or pager id was missing, and then no position is saved.
        super.onSaveInstanceState(outState);
        if (mPager != null) {
            outState.putInt(STATE_POSITION, mPager.getCurrentItem());
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
    }

    /**
     * A FragmentStatePagerAdapter keeps only the saved state of pages that leave the screen, not
     * the fragments themselves.
     */
    private class ImagePagerAdapter extends FragmentStatePagerAdapter {

        public String[] fileList;

        public ImagePagerAdapter(FragmentManager fm, String[] fileList) {
            super(fm);
            this.fileList = fileList;
        }

        @Override
        public int getCount() {
            // A null array yields zero pages rather than an exception.
            return fileList == null ? 0 : fileList.length;
        }

        @Override
        public Fragment getItem(int position) {
            String url = fileList[position];
            // Each page is a new fragment built from its URL alone.
            return ImageDetailFragment.newInstance(url);
        }

    }

}
