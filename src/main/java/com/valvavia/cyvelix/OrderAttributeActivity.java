/*
 * Shows the fields of one ticket, whose id arrives in the "ticket_id" intent extra, as a read-only
 * list. onCreate loads the layout by name and calls initWidget, which finds the back button and
 * the list view and then starts a single GET request. The reply's "ticket_field" array is turned
 * into UserField entries, added to the list behind the adapter, and the adapter is refreshed; the
 * back button only closes the screen.
 */
package com.valvavia.cyvelix;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;

import com.kf5.support.async.http.volley.KF5RequestQueue;
import com.kf5.support.async.http.volley.KF5Response;
import com.kf5.support.async.http.volley.VolleyError;
import com.kf5.support.async.http.volley.toolbox.KF5JsonObjectRequest;
import com.kf5.support.async.http.volley.toolbox.KF5Volley;
import com.cyvelix.adapter.UserFieldAdapter;
import com.cyvelix.internet.NewSDKInterface;
import com.cyvelix.model.UserField;
import com.cyvelix.model.service.EntityBuilder;
import com.cyvelix.model.service.KFSDKEntityBuilder;
import com.cyvelix.utils.ResourceIDFinder;
import com.cyvelix.utils.SDKPreference;
import com.cyvelix.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderAttributeActivity extends Activity implements View.OnClickListener {

    private ImageView backImg;
    private ListView listview;
    private static final String LAYOUT_NAME = "activity_order_attribute";
    private Activity activity;
    /**
     * Read once in onCreate and sent in the request URL; it is null if the starting intent carried
     * no "ticket_id" extra.
     */
    private String ticket_id;
    private UserFieldAdapter adapter;
    private List<UserField> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); //去除标题栏
        this.activity = this;
        //初始化资源ID查找工具类
        ResourceIDFinder.init(activity);
        //获取layout
        int layout = ResourceIDFinder.getResLayoutID(LAYOUT_NAME);
        // Zero or less means the named layout is missing; only a toast is shown, so no views are
        // set up and no request is sent.
        if (layout > 0) {
            setContentView(layout);
            ticket_id = getIntent().getStringExtra("ticket_id");
            initWidget();
        } else {
            Utils.showMessageToast(activity, "名为：" + LAYOUT_NAME + "的布局文件不存在!\n亲检查您的代码");
        }
    }

    private void initWidget() {
        int backImgID = ResourceIDFinder.getResIdID("activity_order_attr_return_img");
        // Without the back button id the method stops here, so the list is never built and no
        // request is made.
        if (backImgID == 0) {
            Utils.showIDToast(activity, LAYOUT_NAME, "backImg", "ImageView");
        } else {
            backImg = (ImageView) findViewById(backImgID);
            if (backImg != null) {
                backImg.setOnClickListener(this);
            }
            int listViewID = ResourceIDFinder.getResIdID("activity_order_attr_list_view");
            if (listViewID == 0) {
                Utils.showIDToast(activity, LAYOUT_NAME, "activity_order_attr_list_view", "ListView");
            } else {
                listview = (ListView) findViewById(listViewID);
                list = new ArrayList<>();
                adapter = new UserFieldAdapter(list, activity);
                listview.setAdapter(adapter);
                // Sent only after the list and adapter exist, since the response writes straight
                // into them.
                sendRequest();
            }
        }
    }

    private void sendRequest() {
        // The queue is local, so this activity keeps no reference that could cancel the request
        // later; it serves this one request and is stopped once the reply or error is in.
        final KF5RequestQueue mRequestQueue = KF5Volley.newRequestQueue(activity);
        StringBuffer buffer = new StringBuffer();
        // The base URL for this ticket gets "&appid=…&jwttoken=…" appended, with the values read
        // from stored preferences.
        buffer.append(NewSDKInterface.getOrderAttribute(activity, ticket_id)).append("&").append("appid").append("=").append(SDKPreference.getUserInfo(activity).getAppId()).append("&").append("jwttoken").append("=").append(SDKPreference.getUser(activity).getJwtToken());
        KF5JsonObjectRequest kF5JsonObjectRequest = new KF5JsonObjectRequest(KF5JsonObjectRequest.Method.GET, buffer.toString(), "", new KF5Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                mRequestQueue.stop();
                JSONArray array;
                try {
                    array = EntityBuilder.safeArray(jsonObject, "ticket_field");
                    // Rows are appended rather than replacing the list; one request per onCreate
                    // means the list holds a single batch.
                    list.addAll(KFSDKEntityBuilder.buildUserFields(array));
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new KF5Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                mRequestQueue.stop();
            }
        });
        mRequestQueue.add(kF5JsonObjectRequest);
    }

    @Override
    public void onClick(View v) {
        if (v == backImg) {
            finish();
        }
    }
}
