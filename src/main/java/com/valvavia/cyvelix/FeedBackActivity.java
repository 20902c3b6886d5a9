/*
 * Screen for writing and submitting one feedback ticket. onCreate resolves the layout and view ids
 * by name at run time, and only when the layout exists does it create the request queue and wire
 * the back and submit buttons. Submitting requires non-blank text, hides the keyboard and sends a
 * POST whose parameters all travel in the URL. A success response closes the screen, and an error
 * response shows the server's message. showDialog and closeDialog manage one reused progress
 * dialog around the request.
 */
package com.valvavia.cyvelix;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.kf5.support.async.http.volley.KF5RequestQueue;
import com.kf5.support.async.http.volley.KF5Response;
import com.kf5.support.async.http.volley.VolleyError;
import com.kf5.support.async.http.volley.toolbox.KF5JsonObjectRequest;
import com.kf5.support.async.http.volley.toolbox.KF5Volley;
import com.cyvelix.internet.NewSDKInterface;
import com.cyvelix.utils.ResourceIDFinder;
import com.cyvelix.utils.SDKPreference;
import com.cyvelix.utils.Utils;
import com.cyvelix.view.MessageBox;
import com.cyvelix.view.ProgressDialogView;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description :提交新的反馈（工单）
 */
public class FeedBackActivity extends Activity implements OnClickListener {
    /**
     * Layout resource name, turned into an id through ResourceIDFinder instead of R.
     */
    private static final String layoutName = "activity_feed_back";
    private KF5RequestQueue mRequestQueue;
    private Activity activity;
    private ImageView imgBack;
    private EditText etContent;
    private Button btnSubmit;
    private ProgressDialogView dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.activity = this;
        ResourceIDFinder.init(activity);
        int resLayoutID = ResourceIDFinder.getResLayoutID(layoutName);
        // A non-positive id is treated as a missing layout. In that case no queue or listeners are
        // set up, so the screen only shows a toast and never submits.
        if (resLayoutID > 0) {
            setContentView(resLayoutID);
            mRequestQueue = KF5Volley.newRequestQueue(activity);
            imgBack = (ImageView) findViewById(ResourceIDFinder.getResIdID("return_img"));
            imgBack.setOnClickListener(this);
            etContent = (EditText) findViewById(ResourceIDFinder.getResIdID("feed_back_content"));
            btnSubmit = (Button) findViewById(ResourceIDFinder.getResIdID("feed_back_submit"));
            btnSubmit.setOnClickListener(this);
        } else {
            Utils.showMessageToast(activity, "名为：" + layoutName + "的布局文件不存在!\n亲检查您的代码");
        }
    }

    /**
     * Description :提交工单，内容和 appid、jwttoken 一起放在地址的参数里
     */
    private void submit(String content) {
        showDialog("正在提交...");
        // getCreateOrder's result is used directly as the prefix, and appid follows it with no
        // separator added here. Only content is URL-encoded; appid and jwttoken are appended as
        // returned.
        String url = NewSDKInterface.getCreateOrder(activity) + "appid" + "=" + SDKPreference.getUserInfo(activity).getAppId() +
                "&" + "jwttoken" + "=" + SDKPreference.getUser(activity).getJwtToken() +
                "&" + "content" + "=" + URLEncoder.encode(content);
        // The body is an empty string; all the data is in the URL.
        KF5JsonObjectRequest request = new KF5JsonObjectRequest(
                KF5JsonObjectRequest.Method.POST, url, "", new KF5Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The dialog is closed first, so it goes away whichever branch follows.
                closeDialog();
                try {
                    // Any response without an error key counts as success and closes this screen.
                    if (!response.has("error")) {
                        Utils.showMessageToast(activity, "提交成功");
                        finish();
                    } else {
                        // If message is missing, getString throws; the catch below then ignores it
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
                // Network and HTTP failures end here with a generic toast, and the screen stays
                // open so the text can be sent again.
                closeDialog();
                Utils.showMessageToast(activity, "提交失败，请稍后再试");
            }
        });
        mRequestQueue.add(request);
    }

    public void showDialog(String text) {
        // The dialog is created on first use and reused for later requests.
        if (dialog == null) {
            dialog = new ProgressDialogView(activity);
        }
        // When the dialog is already showing, it is not shown again and its text is left
        // unchanged.
        if (!dialog.isShowing()) {
            dialog.show();
            dialog.setText(text);
        }
    }

    public void closeDialog() {
        // Does nothing if no dialog has been created yet or it is already dismissed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Views are matched by reference, because their ids come from ResourceIDFinder at run
        // time.
        if (v == imgBack) {
            finish();
        } else if (v == btnSubmit) {
            // The text is trimmed, so whitespace-only input counts as empty.
            String content = etContent.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                Utils.showMessageToast(activity, "请输入反馈内容");
            } else {
                Utils.hideSoftInput(activity, etContent);
                submit(content);
            }
        }
    }
}
