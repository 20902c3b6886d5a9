/*
 * Builds the "知因" screen: a tabbed pager whose single "全部" tab hosts a MostNewFragment, a tap
 * target that opens search, and a banner carousel fetched over HTTP. onViewCreated wires the
 * pager, its TabPageIndicator and the search click. The adapter creates tab fragments on demand
 * and passes each tab's id through the shared stringId field. getBanner posts to the banner
 * endpoint, fills the parallel pic_url and wap_url lists, and inserts a ViewPagers carousel built
 * with the activity captured in onAttach.
 */
package com.garvatia.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garvatia.R;
import com.garvatia.activity.MainActivity;
import com.garvatia.activity.SearchActivity;
import com.garvatia.adapter.ArticleViewpagerAdapter;
import com.garvatia.adapter.KnowFragmenArticleAdapter;
import com.garvatia.bean.ArticleList;
import com.garvatia.bean.BannerBean;
import com.garvatia.bean.KnowArticle;
import com.garvatia.childfragment.MostNewFragment;
import com.garvatia.utils.JsonUtils;
import com.garvatia.view.ViewPagers;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 知因
 */
@SuppressLint("CutPasteId")
public class KnowWhyFragment extends BaseFragment{

    private ViewPager mViewPager;
    private View rootView;
    private TextView zhiyin_search;
    private String stringId;
    private RadioGroup rbg;
    private RadioButton rb1,rb2,rb3;
    private KnowFragmenArticleAdapter adapter1,adapter2,adapter3;
    private PullToRefreshListView know_list;
    private TextView tv_title,tv_lable,tv_time;
    private RelativeLayout rel_gone_title,rel_gone_content;
    private List<ArticleList.Article> articles,articles2,articles3;
    private KnowArticle knowArticle = new KnowArticle();
    private String keyword;
    private boolean is_recommend;
    private int page;
    private List<Fragment> fragmentList;
    private ArticleViewpagerAdapter myAdapter;

    private List<BannerBean> bannerBean=new ArrayList<BannerBean>();
    private List<String> pic_url = new ArrayList<String>();
    private List<String> wap_url = new ArrayList<String>();
    private ViewGroup rel_viewpager;
    private ViewPagers pagers;
    private Activity activity;

    @Override
    public void onAttach(Activity activity) {
        // The host must be a MainActivity; attaching to any other activity makes this cast throw
        // ClassCastException.
        this.activity=(MainActivity)activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_knowwhy, null);
    }
    /**
     * Tab titles; getCount returns this length, so each added title adds a tab, and getItem maps
     * titles to the id passed to the tab.
     */
    private static final String[] TITLE = new String[] { "全部"};

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rel_viewpager=(ViewGroup) view.findViewById(R.id.rel_viewpager);
        mViewPager = (ViewPager)view.findViewById(R.id.booked_viewpager);
        zhiyin_search =(TextView) view.findViewById(R.id.zhiyin_search);


        setTitleBar("知因");
        // The child fragment manager makes the tab fragments belong to this fragment instead of
        // the activity.
        FragmentPagerAdapter adapter = new TabPageIndicatorAdapter(getChildFragmentManager());

        // Same view as mViewPager, looked up again by the same id.
        ViewPager pager = (ViewPager)view.findViewById(R.id.booked_viewpager);
        pager.setAdapter(adapter);

        TabPageIndicator indicator = (TabPageIndicator)view.findViewById(R.id.indicator);
        indicator.setViewPager(pager);


        // The indicator registered itself as the pager's page-change listener in setViewPager, so
        // listeners go on the indicator, which forwards the pager's events; all three callbacks
        // here do nothing.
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

        //执行Fragment界面内部点击事件的响应
        myClick();
    }
    //在Fragment中实现点击事件
    private void myClick(){
        // Tapping the search text opens SearchActivity.
        zhiyin_search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                startActivity(new Intent(getActivity(),SearchActivity.class));
            }
        });

    }

    class TabPageIndicatorAdapter extends FragmentPagerAdapter {

        public TabPageIndicatorAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            // A new fragment is made on each call, but FragmentPagerAdapter only asks for
            // positions it has not created yet, so an existing tab keeps its fragment.
            Fragment fragment = new MostNewFragment();

            Bundle args = new Bundle();
            // The "全部" tab gets an empty id; stringId is a field, so a title with no matching
            // branch would reuse the last value, or null if none was set.
            if(TITLE[position]=="全部"){
                stringId="";

            }

            // The id reaches MostNewFragment under the key "arg".
            args.putString("arg", stringId);
            fragment.setArguments(args);

            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the index in range; with one title every position maps to 0.
            return TITLE[position % TITLE.length];
        }

        @Override
        public int getCount() {
            return TITLE.length;
        }
    }

    public void getBanner(){
        HttpUtils httpUtils=new HttpUtils();
        // Cached responses to default requests expire after 10000 ms.
        httpUtils.configDefaultHttpCacheExpiry(10000);
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "http://api.sample.example/index.php?c=gene&a=banner",
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        Toast.makeText(getActivity(), "网络不稳定，请检查您的网络", Toast.LENGTH_SHORT).show();
                        // The carousel is still built from whatever the lists hold, which is empty
                        // if no fetch has succeeded, so the layout keeps its banner slot.
                        pagers=new ViewPagers(activity,pic_url,wap_url);
                        // Index 0 places the carousel before the container's other children.
                        rel_viewpager.addView(pagers.getView(), 0);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        String responseString=arg0.result;
                        JSONObject jsonObject;

                        try {
                            jsonObject = new JSONObject(responseString);
                            // Status is compared as text, so a numeric 100 or the string "100"
                            // both pass.
                            if(jsonObject.get("status").toString().equals("100")){
                                bannerBean=JsonUtils.parseList(jsonObject.get("data").toString(), BannerBean.class);
                                // Each banner adds its image and link at the same index, so
                                // pic_url.get(i) pairs with wap_url.get(i); the lists are appended
                                // to, not cleared.
                                for (int i = 0; i < bannerBean.size(); i++) {
                                    pic_url.add(bannerBean.get(i).imgurl);
                                    wap_url.add(bannerBean.get(i).hrefurl);
                                }
                                pagers=new ViewPagers(activity,pic_url,wap_url);
                                rel_viewpager.addView(pagers.getView(), 0);

                            }else{
                                // Any other status shows the server's msg text and adds no
                                // carousel.
                                Toast.makeText(getActivity(), jsonObject.get("msg").toString(), Toast.LENGTH_LONG).show();

                            }
                        } catch (JSONException e) {
                            // Malformed JSON is only printed, and no carousel is added.
                            e.printStackTrace();
                        }

                    }
                });

    }


}
