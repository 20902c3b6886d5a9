/*
 * Shows one tab of community posts as a paged pull-to-refresh list, plus a hidden banner of hot
 * topics in a cover-flow view and a ViewPager. The "arg" fragment argument picks the endpoint.
 * onViewCreated sets the url, the adapter and the listeners, then loads page 1. getArticleList
 * posts the page request and merges the parsed articles into the shared articles list, which backs
 * the list adapter. default_page is shared between the pull listeners and the response callbacks:
 * pulls advance or reset it, and a failed load moves it back. getBannerData fills tjBean, which
 * the pager adapter, the cover-flow adapter and the cover click handler all index into.
 */
package com.garvatia.childfragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrelor.imagecoverflow.CoverFlowAdapter;
import com.zenrelor.imagecoverflow.CoverFlowView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garvatia.R;
import com.garvatia.activity.SheQuArticleActivity;
import com.garvatia.activity.TopicDetailActivity;
import com.garvatia.adapter.SheQuArticleAdapter;
import com.garvatia.bean.ChileTopic;
import com.garvatia.bean.SheQuArticle;
import com.garvatia.bean.SheQuArticleBean;
import com.garvatia.fragment.BaseFragment;
import com.garvatia.net.UriString;
import com.garvatia.utils.DisplayUtil;
import com.garvatia.utils.JsonUtils;
import com.garvatia.view.CircularImage;
import com.garvatia.view.CustomProgress;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonityChildFragment extends BaseFragment {

    /**
     * Page the next pull-up asks for. It is reset to 1 on pull-down, incremented on pull-up, and
     * set to page - 1 when a request fails.
     */
    private int default_page = 1;
    private String title;
    private PullToRefreshListView know_list;
    private SheQuArticleAdapter adapter1;
    private LayoutInflater inflater;
    private List<SheQuArticle> articles;
    private View rootView;
    private Activity activity;
    private View emptyView;
    private CustomProgress progress;
    private String url;
    private Fragment fragment;
    private View coverFlowView;
    private ViewPager pages;
    private List<Fragment> fragmentList;
    private TuijianBannerAdapter bannerAdapter;
    private CircularImage ci_topic_head;
    private TextView tv_topic_title, tv_topic_fatie, tv_topic_guanzhu;
    /**
     * Hot-topic beans from getBannerData, shared by position with the cover-flow click handler and
     * TuijianBannerAdapter.getItem. It starts empty, so any index into it fails until the banner
     * data arrives.
     */
    private List<ChileTopic> tjBean = new ArrayList<>();
    private int x;
    private Bitmap[] bitmap;
    /**
     * Rendered banner bitmaps, appended one per topic in getBannerData and read by position in
     * MyCoverFlowAdapter.getImage.
     */
    private List<Bitmap> imgList;
    private CoverFlowView<MyCoverFlowAdapter> mCoverFlowView;
    private View bannerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.commonitychild_fragment, null);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        articles = new ArrayList<SheQuArticle>();
        imgList = new ArrayList<Bitmap>();
        // The "arg" argument must be set. If it is missing, the first three checks fail and
        // title.equals throws a NullPointerException.
        title = getArguments().getString("arg");
        adapter1 = new SheQuArticleAdapter(getActivity(), articles);
        know_list = (PullToRefreshListView) view.findViewById(R.id.know_list);


        // The banner layout is inflated with no parent and starts hidden. Its pager and cover-flow
        // views are looked up here so that getBannerData can fill them later.
        bannerView = View.inflate(getActivity(), R.layout.shequ_tuijian_banner, null);
        bannerView.setVisibility(View.GONE);//隐藏
        pages = (ViewPager) bannerView.findViewById(R.id.shequ_tuijian_viewpager);
        mCoverFlowView = (CoverFlowView) bannerView.findViewById(R.id.coverflow);
        mCoverFlowView.setCoverFlowListener(new CoverFlowView.CoverFlowListener<MyCoverFlowAdapter>() {
            @Override
            public void topImageClicked(CoverFlowView<MyCoverFlowAdapter> host, int index) {
                Bundle bundle = new Bundle();
                // The index of the top cover is used directly as an index into tjBean, so the
                // cover order must match the topic list order.
                bundle.putSerializable("topic", tjBean.get(index));
                startActivity(new Intent(getActivity(), TopicDetailActivity.class).putExtras(bundle));
            }

            @Override
            public void imageOnTop(CoverFlowView<MyCoverFlowAdapter> host, int index, float left, float top, float right, float bottom) {
            }

            @Override
            public void invalidationCompleted() {
            }
        });

        // Picks the list endpoint from the tab argument. For the two user endpoints, the stored
        // login token, or "" if none is saved, is appended to the url. Any other value leaves url
        // null.
        if ("6".equals(title)) {
            url = "http://www.community.example/sns/?/api/ajax/list/?is_recommend=1";
        } else if ("5".equals(title)) {
            url = "http://www.community.example/sns/?/api/ajax/list/?sort_type=hot";
        } else if ("4".equals(title)) {
            url = "http://www.community.example/sns/?/api/ajax/list/?";
        } else if (title.equals("mypublish")) {
            url = "https://www.community.example/sns/?/api/post/user_articles/"
                    + "token="
                    + getActivity()
                    .getSharedPreferences("user_info",
                            getActivity().MODE_PRIVATE).getString(
                            "token", "");
        } else if (title.equals("myquestion")) {
            url = "https://www.community.example/sns/?/api/post/user_questions/"
                    + "token="
                    + getActivity()
                    .getSharedPreferences("user_info",
                            getActivity().MODE_PRIVATE).getString(
                            "token", "");
        }
        know_list.setAdapter(adapter1);
        emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_view_layout, null);
        myClick();
        // The url must be set before this first load, because getArticleList reads the field when
        // it builds the request.
        getArticleList(1);

    }

    /**
     * 设置监听事件
     */
    private void myClick() {
        know_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                if ("4".equals(title) || "5".equals(title)) {
                    // The pull-to-refresh list counts its refresh header as row 0, so a click on
                    // the first article arrives as position 1 and maps to articles index 0.
                    bundle.putSerializable("article", articles.get(position - 1));
                } else {
                    bundle.putSerializable("article", articles.get(position - 1));
                }
                startActivity(new Intent(getActivity(), SheQuArticleActivity.class).putExtras(bundle));
            }
        });
        // Both pull directions start out enabled. After each successful load, getArticleList
        // narrows this to pull-down only when the server reports is_end as "1".
        know_list.setMode(PullToRefreshBase.Mode.BOTH);
        know_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // A pull-down always reloads page 1. The success callback checks default_page == 1
                // to clear the old articles before adding the new ones.
                default_page = 1;
                getArticleList(default_page);
                // getArticleList has just shown the loading dialog. Cancelling it here means a
                // pull gesture shows only the list's own refresh header.
                if (progress != null && progress.isShowing()) {
                    progress.cancel();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // For example, after page 2 has loaded, this asks for page 3. If that request
                // fails, onFailure sets default_page back to 2, so the next pull-up asks for page
                // 3 again.
                default_page++;
                getArticleList(default_page);
                if (progress != null && progress.isShowing()) {
                    progress.cancel();
                }
            }
        });

        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the empty view retries page 1. The empty view is only attached after a
                // failed request.
                getArticleList(1);
            }
        });
    }

    /**
     * 获取文章列表
     */
    public void getArticleList(final int page) {
        // Every call shows a new loading dialog and keeps it in the progress field. Each callback
        // branch cancels whatever dialog the field holds at that point.
        progress = CustomProgress.show(getActivity(), "正在努力加载...", true);
        HttpUtils httpUtils = new HttpUtils();
        // Sets this HttpUtils instance's cache expiry to 10 * 1000 ms, so a matching request
        // repeated within ten seconds may be answered from the cache.
        httpUtils.configCurrentHttpCacheExpiry(10 * 1000);
        httpUtils.send(HttpRequest.HttpMethod.POST,
                UriString.getArticleAndQuestion(url, page),
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        if (progress != null && progress.isShowing()) {
                            progress.cancel();
                        }
                        // Moves back the page counter for the failed page: a failed page 3 leaves
                        // 2, and a failed page 1 leaves 0.
                        default_page = page - 1;
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "网络不稳定，请检查您的网络!", Toast.LENGTH_SHORT).show();
                        }
                        know_list.onRefreshComplete();
                        // Shows the tappable empty view, but only after a failed request. It
                        // appears when the list has no rows.
                        know_list.setEmptyView(emptyView);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String regisString = responseInfo.result;
                        try {
                            JSONObject jsonObject = new JSONObject(regisString);
                            // Status "100" means success. Any other status shows the server's msg
                            // text as a toast and leaves the list unchanged.
                            if (jsonObject.get("status").toString()
                                    .equals("100")) {
                                JSONObject data = new JSONObject(jsonObject
                                        .get("data").toString());
                                if (progress != null && progress.isShowing()) {
                                    progress.cancel();
                                }
                                know_list.onRefreshComplete();
                                SheQuArticleBean innerArticle = new SheQuArticleBean();
                                innerArticle = JsonUtils.parse(
                                        jsonObject.get("data").toString(),
                                        SheQuArticleBean.class);
                                List<SheQuArticle> innerArticles = new ArrayList<SheQuArticle>();
                                innerArticles = innerArticle.getList();
                                // An is_end of "1" turns off pull-up so no further page can be
                                // requested. Any other value turns it back on.
                                if ("1".equals(data.get("is_end").toString())) {
                                    know_list.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
                                } else {
                                    know_list.setMode(PullToRefreshBase.Mode.BOTH);
                                }
                                // The check uses default_page, not the page argument. A first page
                                // clears the list, and a later page is appended. For example, 10
                                // items on page 1 plus 10 on page 2 gives 20 rows.
                                if (default_page == 1 && articles != null) {
                                    articles.clear();
                                }
                                // innerArticles comes from the parsed bean's getList. It is added
                                // without a null check, so the data object must contain a list.
                                articles.addAll(innerArticles);
                                adapter1.notifyDataSetChanged();
                            } else {
                                if (progress != null && progress.isShowing()) {
                                    progress.cancel();
                                }
                                know_list.onRefreshComplete();
                                if (getActivity() != null) {
                                    Toast.makeText(
                                            getActivity(),
                                            jsonObject.get("msg").toString(),
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (JSONException e) {
                            // Malformed JSON still dismisses the dialog and ends the refresh
                            // animation, so the list does not stay stuck in its loading state.
                            if (progress != null && progress.isShowing()) {
                                progress.cancel();
                            }
                            know_list.onRefreshComplete();
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 获取热门话题
     * <p/>
     * 加载话题图片
     */
    public void getBannerData() {
        HttpUtils utils = new HttpUtils();
        // Sets the default cache expiry of HttpUtils to 10 seconds, not just this instance's,
        // before posting the hot-topic request.
        utils.configDefaultHttpCacheExpiry(10 * 1000);
        utils.send(HttpRequest.HttpMethod.POST, "http://www.community.example/sns/?/api/ajax/hot_topic/", new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "网络不稳定，请检查您的网络", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String responseString = responseInfo.result;
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    if (jsonObject.get("status").toString().equals("100")) {
                        JSONObject data = new JSONObject(jsonObject.get("data").toString());
                        // Replaces tjBean with the parsed topic list. The pager adapter and the
                        // cover-flow click handler read from this new list.
                        tjBean = JsonUtils.parseList(data.get("list").toString(), ChileTopic.class);
                        // Uses the child fragment manager because the banner pages are fragments
                        // nested inside this fragment.
                        bannerAdapter = new TuijianBannerAdapter(getChildFragmentManager());
                        pages.setAdapter(bannerAdapter);
                        bannerAdapter.notifyDataSetChanged();
                        // Builds one detached banner view per topic, fills it with the topic's
                        // picture, title and counts, and renders it to a bitmap for the cover
                        // flow.
                        bitmap = new Bitmap[tjBean.size()];
                        for (int i = 0; i < tjBean.size(); i++) {
                            x = i;
                            View coverFlowView = View.inflate(getActivity(), R.layout.fragment_tuijian_banner, null);
                            TextView tv_topic_title = (TextView) coverFlowView.findViewById(R.id.tv_topic_title);
                            TextView tv_topic_guanzhu = (TextView) coverFlowView.findViewById(R.id.tv_topic_guanzhu);
                            TextView tv_topic_fatie = (TextView) coverFlowView.findViewById(R.id.tv_topic_fatie);
                            CircularImage ci_topic_head = (CircularImage) coverFlowView.findViewById(R.id.ci_topic_head);

                            //获取数据，并赋值
                            DisplayUtil.displayTopicImage(ci_topic_head, tjBean.get(i).topic_pic, getActivity());
                            tv_topic_title.setText(tjBean.get(i).topic_title);

                            // Formats the follower count. For example, 25000 gives 2w and 34000000
                            // gives 3kw. Values of exactly 10000 or exactly 10000000 match neither
                            // range and are shown as raw text. focus_count must be a decimal
                            // integer string, because Integer.parseInt is called on it.
                            if (Integer.parseInt(tjBean.get(i).focus_count) > 10000 && Integer.parseInt(tjBean.get(i).focus_count) < 10000000) {
                                tv_topic_guanzhu.setText(Integer.parseInt(tjBean.get(i).focus_count) / 10000 + "w");
                            } else if (Integer.parseInt(tjBean.get(i).focus_count) > 10000000) {
                                tv_topic_guanzhu.setText(Integer.parseInt(tjBean.get(i).focus_count) / 10000000 + "kw");
                            } else {
                                tv_topic_guanzhu.setText(tjBean.get(i).focus_count);
                            }
                            // discuss_count uses the same formatting as focus_count. For example,
                            // 123456 gives 12w, and 9999 is shown unchanged.
                            if (Integer.parseInt(tjBean.get(i).discuss_count) > 10000 && Integer.parseInt(tjBean.get(i).discuss_count) < 10000000) {
                                tv_topic_fatie.setText(Integer.parseInt(tjBean.get(i).discuss_count) / 10000 + "w");
                            } else if (Integer.parseInt(tjBean.get(i).discuss_count) > 10000000) {
                                tv_topic_fatie.setText(Integer.parseInt(tjBean.get(i).discuss_count) / 10000000 + "kw");
                            } else {
                                tv_topic_fatie.setText(tjBean.get(i).discuss_count);
                            }
                            //将每个banner轮播图转换成图片
                            bitmap[i] = convertViewToBitmap(coverFlowView);
                            //将每个图片加载到imgList里面
                            imgList.add(bitmap[i]);
                        }
                        //轮播框架
                        MyCoverFlowAdapter adapter = new MyCoverFlowAdapter();
                        // The adapter is only set after every topic bitmap is in imgList, because
                        // getImage reads imgList by position.
                        mCoverFlowView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    } else if (getActivity() != null) {
                        Toast.makeText(getActivity(), jsonObject.get("msg").toString(), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    public void initViewPager() {

    }

    @Override
    public void onResume() {
        super.onResume();
        initViewPager();
    }

    //自定义Adapter数据轮播框架
    public class MyCoverFlowAdapter extends CoverFlowAdapter {

        //设置图片数量
        @Override
        public int getCount() {
            // Reports a fixed five covers, so getImage is asked for imgList entries 0 to 4.
            return 5;
        }

        //设置图片来源
        @Override
        public Bitmap getImage(int position) {
            // Returns the bitmap rendered for the topic at the same position in tjBean.
            return imgList.get(position);
        }

        //设置图片控件
        @Override
        public ImageView getImages(int position) {
            // Returns no ImageView, so the cover flow relies on getImage for its pictures.
            return null;
        }
    }

    //View转换bitmap，进行轮播框架图片加载
    public Bitmap convertViewToBitmap(View view) {
        // Measures the view with unspecified width and height so that it takes its own wanted
        // size. It then lays the view out at that size, because a detached view has no size until
        // this is done.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        // Draws the laid-out view into its drawing cache and returns that cached bitmap.
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    //banner轮播图适配器
    class TuijianBannerAdapter extends FragmentPagerAdapter {
        public TuijianBannerAdapter(FragmentManager fm) {
            super(fm);
        }

        //每个项加载一个fragment
        @Override
        public Fragment getItem(int position) {
            // Builds a new TuijianBannerFragment that carries the topic at this position.
            // FragmentPagerAdapter calls getItem only when it has no fragment for that position
            // yet.
            Bundle bundle = new Bundle();
            bundle.putSerializable("tjbean", tjBean.get(position));
            fragment = new TuijianBannerFragment();
            fragment.setArguments(bundle);
            return fragment;
        }

        //项数默认为5
        @Override
        public int getCount() {
            // Reports five pages, so getItem reads tjBean positions 0 to 4.
            return 5;
        }
    }
}
