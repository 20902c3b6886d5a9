/*
 * Shows the signed-in user's feedback requests in a pull-to-refresh list, loaded from the server
 * as JSON one page at a time. onCreate resolves the layout by name, and initWidgets wires the
 * list, its footer, the adapter and the back and contact views, then fires the first request. Each
 * response fills the shared lists and stores the server's next_page in nextPage, which every later
 * scroll or refresh reads to pick the page or to stop. When scrolling stops at the end, the code
 * either loads the next page or shows a short "no data" footer that a timer and the handler
 * collapse again. Tapping a row marks it read in the local database and opens its details.
 */
package com.valvavia.cyvelix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.kf5.support.async.http.volley.KF5RequestQueue;
import com.kf5.support.async.http.volley.KF5Response;
import com.kf5.support.async.http.volley.VolleyError;
import com.kf5.support.async.http.volley.toolbox.KF5JsonObjectRequest;
import com.kf5.support.async.http.volley.toolbox.KF5Volley;
import com.cyvelix.adapter.FeedBackAdapter;
import com.cyvelix.api.onScrollChange;
import com.cyvelix.api.onScrollState;
import com.cyvelix.db.KF5SDKtoHelper;
import com.cyvelix.internet.NewSDKInterface;
import com.cyvelix.model.Requester;
import com.cyvelix.model.service.KFSDKEntityBuilder;
import com.cyvelix.utils.ResourceIDFinder;
import com.cyvelix.utils.SDKPreference;
import com.cyvelix.utils.Utils;
import com.cyvelix.view.ProgressDialogView;
import com.cyvelix.view.RefreshListView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人所有反馈记录列表
 */
public class LookFeedBackActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private Activity activity;
    private RefreshListView listview;
    private List<Requester> lists;
    private FeedBackAdapter adapter;
    private TextView tvConnectUs;
    private ImageView imgBack;
    private ProgressDialogView dialog;
    private KF5RequestQueue mRequestQueue;
    private LinearLayout footer;
    private int footerHeight;
    private TextView desc;
    private ProgressBar bar;
    /**
     * Index of the last data row on screen, kept by the scroll listener and compared with
     * lists.size() when scrolling stops.
     */
    private int lastItem;
    private String layoutName = "activity_look_feed_back";
    private Timer timer;
    /**
     * Page sent in the next request; 1 restarts from the top, and both 1 and -100 are read as "no
     * further page" by the scroll-state listener.
     */
    private int nextPage = 1;

    private KF5SDKtoHelper helper;


    /**
     * Runs on the main thread so that the timer thread can ask for view changes through a message
     * instead of touching the views itself.
     */
    public Handler handle = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                // Sent one second after the "no data" tip appears: hides the spinner and pushes
                // the footer above its own top edge to collapse it.
                case 0:
                    bar.setVisibility(View.GONE);

                    footerHeight = footer.getMeasuredHeight();
                    footer.setPadding(0, (-1) * footerHeight, 0, 0);

                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); //去除标题栏
        this.activity = this;
        //初始化资源ID查找工具类
        ResourceIDFinder.init(activity);
        //获取layout
        int layout = ResourceIDFinder.getResLayoutID(layoutName);
        // A result of zero or less means no layout of that name exists, so timer and helper stay
        // null and onDestroy has to check for that.
        if (layout > 0) {
            setContentView(layout);
            timer = new Timer();
            helper = new KF5SDKtoHelper(activity);
            initWidgets();
        } else {
            Toast.makeText(activity, "名为：" + layoutName + "的布局文件不存在!\n亲检查您的代码", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Builds a GET URL of the form base + "appid=…&jwttoken=…&page=N"; with nextPage 3 it ends in
     * "&page=3".
     */
    private void sendRequest() {
        if (mRequestQueue == null)
            mRequestQueue = KF5Volley.newRequestQueue(activity);
        final StringBuffer buffer = new StringBuffer();
        buffer.append(NewSDKInterface.getOrderList(activity));
        buffer.append("appid").append("=").append(SDKPreference.getUserInfo(activity).getAppId()).append("&");
        buffer.append("jwttoken").append("=").append(SDKPreference.getUser(activity).getJwtToken()).append("&page=").append(nextPage);

        // Both callbacks close the progress dialog; only a successful reply ends the refresh
        // animation and collapses the footer.
        KF5JsonObjectRequest jr = new KF5JsonObjectRequest(KF5JsonObjectRequest.Method.GET, buffer.toString(), "", new KF5Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                listview.onRefreshComplete();

                footerHeight = footer.getMeasuredHeight();
                footer.setPadding(0, (-1) * footerHeight, 0, 0);

                //关闭dialog
                closeDialog();
                //解析
                JSONArray array;
                try {
                    if (jsonObject != null) {
                        // Page 1 comes from the first load or a pull-to-refresh, so the old rows
                        // are dropped before the new ones are added; for any other page the rows
                        // are appended.
                        if (nextPage == 1)
                            lists.clear();
                        else if (nextPage == -100)
                            lists.clear();

                        array = KFSDKEntityBuilder.safeArray(jsonObject, "requests");
                        if (array != null) {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                Requester requester = KFSDKEntityBuilder.buildRequest(object);
                                lists.add(requester);
                            }
                        }
                        // Stored before the adapter is notified, so the next scroll-state check
                        // already sees whether more pages are left.
                        nextPage = KFSDKEntityBuilder.safeInt(jsonObject, "next_page");
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new KF5Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                closeDialog();

            }
        });
        // The activity itself is the tag, which lets onDestroy cancel every request still pending
        // for this screen.
        jr.setTag(activity);
        mRequestQueue.add(jr);
    }

    private View getFooterView() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        footer = (LinearLayout) inflater.inflate(ResourceIDFinder.getResLayoutID("listview_footerview"), null);
        bar = (ProgressBar) footer.findViewById(ResourceIDFinder.getResIdID("footer_progressBar"));
        desc = (TextView) footer.findViewById(ResourceIDFinder.getResIdID("footer_tips"));
        // Zero padding leaves the footer fully visible when it is first added, until a response or
        // the handler collapses it.
        footer.setPadding(0, 0, 0, 0);
        return footer;
    }

    /**
     * Creates the dialog only on first use; if it is already showing, the new message is ignored
     * and the old text stays.
     */
    public void showDialog(String message) {
        if (dialog == null) {
            dialog = new ProgressDialogView(activity);
        }
        if (!dialog.isShowing()) {
            dialog.show();
            dialog.setText(message);
        }
    }

    public void closeDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void initWidgets() {
        int listViewID = ResourceIDFinder.getResIdID("look_feed_back_listview");
        // A view id of 0 means the name did not resolve, so a toast names the missing view and
        // nothing below it is wired up.
        if (listViewID == 0) {
            Utils.showIDToast(activity, layoutName, "look_feed_back_listview", "ListView");
        } else {
            listview = (RefreshListView) findViewById(listViewID);
            footer = (LinearLayout) getFooterView();
            //手动添加footer
            listview.addFooterView(footer);
            listview.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // A refresh always starts again from the first page and shows the footer again
                    // while it loads.
                    nextPage = 1;
                    footer.setPadding(0, 0, 0, 0);
                    sendRequest();
                }
            });
            listview.setOnScrollChange(new onScrollChange() {
                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // The visible count includes the header row and the footer, so subtracting 2
                    // leaves the data index; with first 0 and 12 visible (header, 10 rows, footer)
                    // lastItem becomes 10, which equals a list of 10 rows.
                    lastItem = firstVisibleItem + visibleItemCount - 2;
                }
            });
            listview.setOnScrollState(new onScrollState() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // Acts only once the list has settled with its last data row in view, so
                    // ongoing scrolling sends no requests.
                    if ((lastItem == lists.size()) && (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)) {
                        if (nextPage == -100 || nextPage == 1) {
                            bar.setVisibility(View.GONE);
                            desc.setText(getString(ResourceIDFinder.getResStringID("no_datas")));
                            footer.setVisibility(View.VISIBLE);
                            // The tip stays for one second before the handler collapses the
                            // footer; the task runs on the timer thread, hence the message.
                            timer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    Message m = new Message();
                                    m.what = 0;
                                    handle.sendMessage(m);
                                }
                            }, 1000);
                        } else {
                            bar.setVisibility(View.VISIBLE);
                            desc.setText(getString(ResourceIDFinder.getResStringID("loading")));
                            footer.setVisibility(View.VISIBLE);
                            sendRequest();
                        }
                    }

                }
            });
            // Created after the scroll listeners are set but before any request is sent, so the
            // listeners and the response always find a non-null list.
            lists = new ArrayList<>();
            adapter = new FeedBackAdapter(lists, activity, helper);
            listview.setAdapter(adapter);
            //设置点击事件
            listview.setOnItemClickListener(this);

            int imgBackID = ResourceIDFinder.getResIdID("return_img");
            if (imgBackID == 0) {
                Utils.showIDToast(activity, layoutName, "return_img", "ImageView");
            } else {
                imgBack = (ImageView) findViewById(imgBackID);
                imgBack.setOnClickListener(this);

                int tvConnectUSID = ResourceIDFinder.getResIdID("look_feed_back_connect_us");
                if (tvConnectUSID == 0) {
                    Utils.showIDToast(activity, layoutName, "look_feed_back_connect_us", "TextView");
                } else {
                    tvConnectUs = (TextView) findViewById(tvConnectUSID);
                    tvConnectUs.setOnClickListener(this);
                    // The first load starts only after the list, back button and contact view have
                    // all been found.
                    showDialog("正在加载...");
                    sendRequest();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mRequestQueue != null)
            mRequestQueue.cancelAll(this);
        if (helper != null)
            helper.close();
    }

    @Override
    public void onClick(View v) {
        if (v == imgBack) {
            finish();
        } else if (v == tvConnectUs) {
            try {
                // The support class is looked up by name at run time; if it is not on the
                // classpath, the plain feedback screen opens instead.
                Class<?> supportClass = Class.forName("com.kf5.support.KF5Support");
                Object object = supportClass.newInstance();
                Method method = supportClass.getDeclaredMethod("addParams");
                // When addParams returns true, the support class handles the action with this
                // context; when it returns false, FeedBackActivity opens.
                boolean flag = (Boolean) method.invoke(object);
                if (flag) {
                    Method addParamsMethod = supportClass.getDeclaredMethod("addParamsInFeedBackListActivity", Context.class);
                    addParamsMethod.invoke(object, activity);
                } else {
                    Intent intent = new Intent(activity, FeedBackActivity.class);
                    startActivity(intent);
                }
            } catch (ClassNotFoundException e) {
                Intent intent = new Intent(activity, FeedBackActivity.class);
                startActivity(intent);
            } catch (InstantiationException e) {
                // For the remaining reflection failures the stack trace is only printed, and no
                // screen opens.
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the list header and position count + 1 is the footer, so only data rows,
        // offset by one, open a detail screen.
        if (position != 0 && position != adapter.getCount() + 1) {
            Intent intent = new Intent();
            Requester requester = adapter.getItem(position - 1);
            intent.putExtra("id", requester.getId());
            intent.putExtra("title", requester.getTitle());
            intent.putExtra("status", requester.getStatus());
            intent.setClass(activity, FeedBackDetailsActivity.class);
            // Child views cover only the rows on screen, so the adapter position is turned into a
            // child index by subtracting the first visible position.
            View itemView = listview.getChildAt(position - listview.getFirstVisiblePosition());
            if (itemView != null) {
                ImageView tvUpdate = (ImageView) itemView.findViewById(ResourceIDFinder.getResIdID("look_feed_back_listitem_update"));
                //UI效果
                if (tvUpdate.getVisibility() == View.VISIBLE) {
                    tvUpdate.setVisibility(View.INVISIBLE);
                    com.cyvelix.model.Message message = new com.cyvelix.model.Message();
                    message.setRead(true);
                    message.setId(requester.getId());
                    helper.updateBoolRead(message);
                }
            }
            startActivity(intent);
        }
    }
}
