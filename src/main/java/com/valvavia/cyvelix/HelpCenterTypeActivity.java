/*
 * Shows the forums of one help-center category, or the full forums list when no category id is
 * passed, and lets the user search posts from the same screen. onCreate sets the layout and
 * request queue; initWidgets binds the views and sets the title from the "title" extra, and
 * initData attaches the adapter and requests the forums. Every request goes through sendRequest,
 * which shows the loading dialog and whose response handler refills the shared listItem list from
 * the JSON array under the given key and refreshes the adapter. The isSearch flag, set by the
 * first search, decides whether a tapped row opens HelpCenterTypeChildActivity or
 * HelpCenterTypeDetailsActivity. HelpCenterActivity opens this screen with the id and title of a
 * tapped category as extras.
 */
package com.valvavia.cyvelix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kf5.support.async.http.volley.KF5RequestQueue;
import com.kf5.support.async.http.volley.KF5Response;
import com.kf5.support.async.http.volley.VolleyError;
import com.kf5.support.async.http.volley.toolbox.KF5JsonObjectRequest;
import com.kf5.support.async.http.volley.toolbox.KF5Volley;
import com.cyvelix.adapter.HelpCenterAdapter;
import com.cyvelix.internet.NewSDKInterface;
import com.cyvelix.model.HelpCenterItem;
import com.cyvelix.model.service.KFSDKEntityBuilder;
import com.cyvelix.utils.ResourceIDFinder;
import com.cyvelix.utils.SDKPreference;
import com.cyvelix.utils.Utils;
import com.cyvelix.view.MessageBox;
import com.cyvelix.view.ProgressDialogView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description :帮助文档分类
 */
public class HelpCenterTypeActivity extends Activity implements OnClickListener {
    /* 指定布局文件名称 */
    private static final String layoutName = "activity_help_center";
    /* 网络请求对列 */
    private KF5RequestQueue mRequestQueue;
    /**
     * Always the same object as this; used as the Context and as the tag for every request.
     */
    private Activity activity;
    private ImageView imgBack, imgDeleteContent; // 返回&删除文本
    private TextView tvTitle, tvConnectUs; // 标题&联系我们
    private ListView listview;
    private EditText etSearchContent; // 编辑器
    private HelpCenterAdapter adapter;
    private ProgressDialogView dialog; // 加载框
    private LinearLayout reminderLayout; // 显示提示语的
    private RelativeLayout searchContentLayout; // 显示搜索内容的
    // 请求的数据
    private List<HelpCenterItem> listItem = new ArrayList<HelpCenterItem>();
    /**
     * Set to true in searchContent and never reset in this class, so after the first search every
     * row tap opens the details screen.
     */
    private boolean isSearch = false; // 是否为查询状况

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView adds the content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.activity = this;
        ResourceIDFinder.init(activity);
        int resLayoutID = ResourceIDFinder.getResLayoutID(layoutName);
        // A layout id of 0 or less counts as missing: only a toast is shown, and the queue,
        // widgets and adapter all stay unset.
        if (resLayoutID > 0) {
            setContentView(resLayoutID);
            mRequestQueue = KF5Volley.newRequestQueue(activity);// 初始化网络请求队列
            initWidgets();
            // initData uses listview, which initWidgets binds, so this order is needed; initData
            // also sends the first forums request.
            initData();
            // ADJUST_RESIZE shrinks the window when the soft keyboard opens, so the list is
            // resized instead of being covered.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        } else {
            Utils.showMessageToast(activity, "名为：" + layoutName + "的布局文件不存在!\n亲检查您的代码");
        }
    }

    /**
     * 监听事件
     */
    @Override
    public void onClick(View v) {
        // Views are matched by identity against the bound fields.
        if (v == imgBack) {
            finish();
        } else if (v == tvConnectUs) {
            Intent intent = new Intent(activity, LookFeedBackActivity.class);
            startActivity(intent);
        } else if (v == reminderLayout) {
            // Swaps the prompt for the search box, focuses the EditText and opens the keyboard;
            // searchContent swaps them back.
            reminderLayout.setVisibility(View.GONE);
            searchContentLayout.setVisibility(View.VISIBLE);
            etSearchContent.requestFocus();
            Utils.showSoftInput(activity, etSearchContent);
        } else if (v == imgDeleteContent) {
            etSearchContent.setText("");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mRequestQueue != null) {
            // Every request is tagged with this activity, so all pending ones are cancelled.
            mRequestQueue.cancelAll(this);
        }
    }

    /**
     * Each view is looked up by resource name, and an id of 0 is treated as not found: a toast
     * names the missing view and the method returns at once, leaving every later view unbound and
     * the title unset.
     */
    private void initWidgets() {
        int resAppContentID = ResourceIDFinder.getResIdID("search_content_edittext");
        if (resAppContentID == 0) {
            Utils.showIDToast(activity, layoutName, "search_content_edittext", "EditText");
            return;
        } else {
            etSearchContent = (EditText) findViewById(resAppContentID);
            etSearchContent.setOnKeyListener(new OnKeyListener() {

                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // A key listener gets both the down and the up event for ENTER; only the down
                    // event searches, so one press searches or shows the toast once.
                    if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                        // Whitespace-only input is cleared and a toast asks for search text;
                        // nothing is sent.
                        if (TextUtils.equals(etSearchContent.getText().toString(), null) || TextUtils.equals(etSearchContent.getText().toString().trim(), "")) {
                            etSearchContent.setText("");
                            Utils.showMessageToast(activity, "请输入搜索内容...");
                        } else {
                            // The keyboard is hidden before searchContent reads the text and sends
                            // the request.
                            Utils.hideSoftInput(activity, etSearchContent);
                            searchContent();
                        }
                    }
                    // Returning false leaves the event unconsumed, so the EditText still gets its
                    // own handling of the key.
                    return false;
                }
            });
        }
        int resListID = ResourceIDFinder.getResIdID("help_center_listview");
        if (resListID == 0) {
            Utils.showIDToast(activity, layoutName, "help_center_listview", "ListView");
            return;
        } else {
            listview = (ListView) findViewById(resListID);
            listview.setOnScrollListener(new OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // Any change of scroll state, including coming to rest, hides the keyboard.
                    Utils.hideSoftInput(activity, etSearchContent);
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                }
            });
        }
        int resConnectUsID = ResourceIDFinder.getResIdID("help_center_connect_us");
        if (resConnectUsID == 0) {
            Utils.showIDToast(activity, layoutName, "help_center_connect_us", "TextView");
            return;
        } else {
            tvConnectUs = (TextView) findViewById(resConnectUsID);
            if (tvConnectUs != null) {
                tvConnectUs.setOnClickListener(this);
            }
        }
        int resTitleLayoutImgID = ResourceIDFinder.getResIdID("return_img");
        if (resTitleLayoutImgID == 0) {
            Utils.showIDToast(activity, layoutName, "return_img", "ImageView");
            return;
        } else {
            imgBack = (ImageView) findViewById(resTitleLayoutImgID);
            imgBack.setOnClickListener(this);
        }
        int reminderLayoutID = ResourceIDFinder.getResIdID("serch_reminder_layout");
        if (reminderLayoutID == 0) {
            Utils.showIDToast(activity, "activity_help_center", "serch_reminder_layout", "LinearLayout");
            return;
        } else {
            reminderLayout = (LinearLayout) findViewById(reminderLayoutID);
            reminderLayout.setOnClickListener(this);// 可进行搜索查找帮助文档
        }
        int searchContentID = ResourceIDFinder.getResIdID("search_layout_content");
        if (searchContentID == 0) {
            Utils.showIDToast(activity, layoutName, "search_layout_content", "RelativeLayout");
            return;
        } else {
            searchContentLayout = (RelativeLayout) findViewById(searchContentID);
        }
        int imgContentID = ResourceIDFinder.getResIdID("img_delete_content");
        if (imgContentID == 0) {
            Utils.showIDToast(activity, "activity_help_center", "img_delete_content", "ImageView");
            return;
        } else {
            imgDeleteContent = (ImageView) findViewById(imgContentID);
            imgDeleteContent.setOnClickListener(this);
        }
        int tvTitleId = ResourceIDFinder.getResIdID("title");
        if (tvTitleId == 0) {
            Utils.showIDToast(activity, layoutName, "title", "TextView");
            return;
        } else {
            tvTitle = (TextView) findViewById(tvTitleId);
            // getStringExtra returns null when the extra is absent, as when this screen is opened
            // without a category; then a fixed default title is shown.
            if (!TextUtils.equals(getIntent().getStringExtra("title"), null)) {
                tvTitle.setText(getIntent().getStringExtra("title"));
            } else {
                tvTitle.setText("文档分类");
            }
        }
    }

    /**
     * Description :查询内容
     */
    private void searchContent() {
        // Returns to the idle state, the reverse of the reminderLayout branch in onClick: the
        // tappable prompt shows again and the search box hides.
        reminderLayout.setVisibility(View.VISIBLE);
        searchContentLayout.setVisibility(View.GONE);
        // Example: typing "  login help " gives "login help", which URLEncoder.encode turns into
        // "login+help" in the URL.
        String content = etSearchContent.getText().toString().trim();
        sendRequest(NewSDKInterface.getSearchDocument(URLEncoder.encode(content), activity) + "&" +
                "appid" + "=" + SDKPreference.getUserInfo(activity).getAppId() + "&" +
                "jwttoken" + "=" + SDKPreference.getUser(activity).getJwtToken(), "posts");
        // Clearing is safe to do here because the text was already copied into content.
        etSearchContent.setText("");
        isSearch = true;
    }

    /**
     * One dialog is reused. Its text is set only when it was not already showing, so a request
     * started while it is open keeps the earlier text.
     */
    public void showDialog(String text) {
        if (dialog == null) {
            dialog = new ProgressDialogView(activity);
        }
        if (!dialog.isShowing()) {
            dialog.show();
            dialog.setText(text);
        }
    }

    /**
     * Does nothing when no dialog was ever made or it is already hidden.
     */
    public void closeDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Description :初始化默认数据
     */
    private void initData() {
        // The adapter is built over listItem, the list sendRequest refills, and the click listener
        // reads rows back through adapter.getItem.
        adapter = new HelpCenterAdapter(listItem, activity);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new ItemClick());
        // With an "id" extra only the forums of that category are requested, otherwise the full
        // list; both answers are read from the "forums" array. The by-id URL gets the query
        // parameters after "&", the list URL gets them with no separator.
        if (!TextUtils.equals(getIntent().getStringExtra("id"), null)) {
            sendRequest(NewSDKInterface.getOrderForumsById(getIntent().getStringExtra("id"), activity) + "&" +
                    "appid" + "=" + SDKPreference.getUserInfo(activity).getAppId() + "&" +
                    "jwttoken" + "=" + SDKPreference.getUser(activity).getJwtToken(), "forums");
        } else {
            sendRequest(NewSDKInterface.getOrderForumsList(activity) + "appid" + "=" +
                    SDKPreference.getUserInfo(activity).getAppId() + "&" + "jwttoken" + "=" +
                    SDKPreference.getUser(activity).getJwtToken(), "forums");
        }
    }

    /**
     * Description :发送请求
     *
     * @param url 路径
     * @param key key
     */
    private void sendRequest(String url, final String key) {
        // The dialog is opened for every request and closed by both the success and the error
        // listener.
        showDialog("正在加载...");
        KF5JsonObjectRequest requestData = new KF5JsonObjectRequest(
                KF5JsonObjectRequest.Method.GET, url, "", new KF5Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                closeDialog();
                try {
                    if (response != null) {
                        // A response with an "error" field is shown as a message box and leaves
                        // the current rows untouched.
                        if (!response.has("error")) {
                            // getJSONArray throws JSONException when the key is absent; the
                            // exception is caught below before listItem is cleared, so the
                            // previous rows stay on screen.
                            JSONArray resultTypeList = response.getJSONArray(key);
                            // listItem is the list handed to the adapter in initData, so it is
                            // emptied and refilled in place; an empty array leaves the list empty.
                            listItem.clear();
                            for (int i = 0; i < resultTypeList.length(); i++) {
                                JSONObject testobj = resultTypeList.getJSONObject(i);
                                HelpCenterItem item = new HelpCenterItem();
                                // Each row keeps the entry's id as key and its title as value;
                                // ItemClick passes both on as the "id" and "title" extras.
                                item.setKey(KFSDKEntityBuilder.safeGet(testobj, "id"));
                                item.setValue(KFSDKEntityBuilder.safeGet(testobj, "title"));
                                listItem.add(item);
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            // getString throws when "message" is absent, and then no box is shown
                            // because the exception is dropped below.
                            String errorStr = response.getString("message");
                            new MessageBox(activity).setTitle("温馨提示")
                                    .setMessage(errorStr + "").setButton1("确定", null).show();
                        }
                    }
                } catch (JSONException e) {

                }
            }
        }, new KF5Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request only closes the dialog; listItem and the screen keep what they
                // had.
                closeDialog();
            }
        });
        // This tag is what cancelAll(this) in onDestroy matches, since activity and this are the
        // same object.
        requestData.setTag(activity);
        mRequestQueue.add(requestData);
    }

    private class ItemClick implements OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent();
            HelpCenterItem item = adapter.getItem(position);
            intent.putExtra("id", item.getKey());
            intent.putExtra("title", item.getValue());
            // Before any search the rows are forums and open HelpCenterTypeChildActivity; after
            // one they are posts from the "posts" array and open HelpCenterTypeDetailsActivity.
            // Both screens get the row's id and title.
            if (!isSearch) {
                intent.setClass(activity, HelpCenterTypeChildActivity.class);
            } else {
                intent.setClass(activity, HelpCenterTypeDetailsActivity.class);
            }
            startActivity(intent);
        }
    }

}
