/*
 * Screen for one ticket's conversation. The id, title and status come from the launching Intent.
 * onCreate fills the header, binds list to the adapter and starts loadComments, which replaces
 * list with the server's comments. sendReply adds a local comment marked SENDING at once, sends
 * the reply, and then sets that same object to SUCCESS or FAILED when the answer arrives,
 * refreshing the adapter each time. The attributes link opens OrderAttributeActivity for this
 * ticket.
 */
package com.valvavia.cyvelix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.kf5.support.async.http.volley.KF5RequestQueue;
import com.kf5.support.async.http.volley.KF5Response;
import com.kf5.support.async.http.volley.VolleyError;
import com.kf5.support.async.http.volley.toolbox.KF5JsonObjectRequest;
import com.kf5.support.async.http.volley.toolbox.KF5Volley;
import com.kf5.support.imageloader.core.KF5ImageLoader;
import com.cyvelix.adapter.FeedBackDetailAdapter;
import com.cyvelix.internet.NewSDKInterface;
import com.cyvelix.model.Attachment;
import com.cyvelix.model.Comment;
import com.cyvelix.model.MessageStatu;
import com.cyvelix.model.service.KFSDKEntityBuilder;
import com.cyvelix.utils.ResourceIDFinder;
import com.cyvelix.utils.SDKPreference;
import com.cyvelix.utils.Utils;
import com.cyvelix.view.MessageBox;
import com.cyvelix.view.ProgressDialogView;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description :一个工单的对话（"id"、"title"、"status"），可回复，可查看工单属性
 */
public class FeedBackDetailsActivity extends Activity implements OnClickListener {
    private static final String layoutName = "activity_feed_back_details";
    private KF5RequestQueue mRequestQueue;
    private Activity activity;
    /**
     * Taken from the Intent's "id" extra; it goes into every request URL and is passed on to the
     * attributes screen.
     */
    private String ticketId;
    private ImageView imgBack;
    private TextView title, tvStatus, tvAttr;
    private ListView listview;
    private EditText etReply;
    private Button btnSend;
    private ProgressDialogView dialog;
    /**
     * Shared with the adapter by reference and changed in place, never reassigned, so
     * notifyDataSetChanged picks up every edit made by the callbacks.
     */
    private List<Comment> list = new ArrayList<Comment>();
    private FeedBackDetailAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.activity = this;
        ResourceIDFinder.init(activity);
        int resLayoutID = ResourceIDFinder.getResLayoutID(layoutName);
        // When the layout is missing, none of the views are set up and loadComments never runs.
        if (resLayoutID > 0) {
            setContentView(resLayoutID);
            mRequestQueue = KF5Volley.newRequestQueue(activity);
            ticketId = getIntent().getStringExtra("id");
            imgBack = (ImageView) findViewById(ResourceIDFinder.getResIdID("return_img"));
            imgBack.setOnClickListener(this);
            title = (TextView) findViewById(ResourceIDFinder.getResIdID("title"));
            title.setText(getIntent().getStringExtra("title"));
            tvStatus = (TextView) findViewById(ResourceIDFinder.getResIdID("feed_back_details_status"));
            // The status is shown as it was passed in and is not refreshed by later requests.
            tvStatus.setText("状态：" + getIntent().getStringExtra("status"));
            tvAttr = (TextView) findViewById(ResourceIDFinder.getResIdID("feed_back_details_attr"));
            tvAttr.setOnClickListener(this);
            listview = (ListView) findViewById(ResourceIDFinder.getResIdID("feed_back_details_listview"));
            // The adapter gets the same list instance that loadComments and sendReply modify.
            adapter = new FeedBackDetailAdapter(activity, list, KF5ImageLoader.getInstance());
            listview.setAdapter(adapter);
            etReply = (EditText) findViewById(ResourceIDFinder.getResIdID("feed_back_details_edit"));
            btnSend = (Button) findViewById(ResourceIDFinder.getResIdID("feed_back_details_send"));
            btnSend.setOnClickListener(this);
            loadComments();
        } else {
            Utils.showMessageToast(activity, "名为：" + layoutName + "的布局文件不存在!\n亲检查您的代码");
        }
    }

    /**
     * Query suffix shared by this screen's requests: appid and jwttoken, unencoded and without a
     * leading separator, so each caller adds the &.
     */
    private String userParams() {
        return "appid" + "=" + SDKPreference.getUserInfo(activity).getAppId() + "&" +
                "jwttoken" + "=" + SDKPreference.getUser(activity).getJwtToken();
    }

    /**
     * Description :加载工单的回复，回复里的 comments 数组替换列表
     */
    private void loadComments() {
        showDialog("正在加载...");
        // Unlike FeedBackActivity, parameters are joined to the interface URL with &.
        KF5JsonObjectRequest request = new KF5JsonObjectRequest(
                KF5JsonObjectRequest.Method.GET, NewSDKInterface.getOrderComments(ticketId, activity) + "&" + userParams(), "",
                new KF5Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                closeDialog();
                try {
                    if (!response.has("error")) {
                        // A null result is treated as having no comments, which leaves the list
                        // empty.
                        JSONArray array = KFSDKEntityBuilder.safeArray(response, "comments");
                        // Clearing removes everything already listed, including replies added
                        // locally, before the server's comments are added.
                        list.clear();
                        if (array != null) {
                            for (int i = 0; i < array.length(); i++) {
                                // If one element fails to parse, the JSONException stops the loop
                                // before notifyDataSetChanged. The list then keeps only the
                                // comments before that element, and the view is not told.
                                list.add(KFSDKEntityBuilder.buildComment(array.getJSONObject(i)));
                            }
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        // getString throws if message is absent; the empty catch then ignores it
                        // and no box is shown.
                        new MessageBox(activity).setTitle("温馨提示")
                                .setMessage(response.getString("message")).setButton1("确定", null).show();
                    }
                } catch (JSONException e) {

                }
            }
        }, new KF5Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network failure only the dialog closes; the list stays as it was and no
                // message appears.
                closeDialog();
            }
        });
        mRequestQueue.add(request);
    }

    /**
     * Description :回复工单。新回复先以发送中显示，回复成功后为 SUCCESS，失败为 FAILED
     */
    private void sendReply(String content) {
        // Final, so both callbacks update the very entry that is already shown in the list.
        final Comment comment = new Comment();
        comment.setContent(content);
        // The author and time are filled in on the device, in yyyy-MM-dd HH:mm form, so the entry
        // can be drawn before the server answers.
        comment.setAuthor_name("我");
        comment.setCreated_at(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        comment.setList(new ArrayList<Attachment>());
        comment.setMessageStatu(MessageStatu.SENDING);
        // Added before the request is sent, so the reply appears at once with SENDING status.
        list.add(comment);
        adapter.notifyDataSetChanged();
        // The input is cleared at once; after a failure the text remains only in the list entry.
        etReply.setText("");
        // No progress dialog is shown here; the entry's status is the only feedback.
        KF5JsonObjectRequest request = new KF5JsonObjectRequest(
                KF5JsonObjectRequest.Method.POST, NewSDKInterface.getReplyOrder(ticketId, activity) + "&" + userParams() +
                "&" + "content" + "=" + URLEncoder.encode(content), "",
                new KF5Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (!response.has("error")) {
                    comment.setMessageStatu(MessageStatu.SUCCESS);
                } else {
                    comment.setMessageStatu(MessageStatu.FAILED);
                    new MessageBox(activity).setTitle("温馨提示")
                            .setMessage(response.optString("message")).setButton1("确定", null).show();
                }
                // Called after both branches so the new status is redrawn.
                adapter.notifyDataSetChanged();
            }
        }, new KF5Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure marks the entry FAILED without showing any message box.
                comment.setMessageStatu(MessageStatu.FAILED);
                adapter.notifyDataSetChanged();
            }
        });
        mRequestQueue.add(request);
    }

    public void showDialog(String text) {
        // Created on first use and reused for later requests.
        if (dialog == null) {
            dialog = new ProgressDialogView(activity);
        }
        // When the dialog is already showing, the text is left as it is.
        if (!dialog.isShowing()) {
            dialog.show();
            dialog.setText(text);
        }
    }

    public void closeDialog() {
        // Does nothing if no dialog exists yet or it is already dismissed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == imgBack) {
            finish();
        } else if (v == tvAttr) {
            Intent intent = new Intent(activity, OrderAttributeActivity.class);
            // The ticket id is sent under the key ticket_id, not the key id that this screen
            // received it under.
            intent.putExtra("ticket_id", ticketId);
            startActivity(intent);
        } else if (v == btnSend) {
            // Whitespace-only replies are rejected after trimming.
            String content = etReply.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                Utils.showMessageToast(activity, "请输入回复内容");
            } else {
                // The keyboard is left open here, unlike FeedBackActivity's submit flow.
                sendReply(content);
            }
        }
    }
}
