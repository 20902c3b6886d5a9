/*
 * Shows one help article. onCreate builds the detail URL from the Intent's id plus appid and
 * jwttoken, and sendRequest fetches it and loads the post's HTML content into the WebView. Links
 * tapped inside the page are not followed in place; each one is handed to LinkUrlActivity. A
 * progress dialog covers the request, server errors appear in a message box, and network failures
 * just close the dialog.
 */
package com.valvavia.cyvelix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.kf5.support.async.http.volley.KF5RequestQueue;
import com.kf5.support.async.http.volley.KF5Response;
import com.kf5.support.async.http.volley.VolleyError;
import com.kf5.support.async.http.volley.toolbox.KF5JsonObjectRequest;
import com.kf5.support.async.http.volley.toolbox.KF5Volley;
import com.cyvelix.internet.NewSDKInterface;
import com.cyvelix.model.service.KFSDKEntityBuilder;
import com.cyvelix.utils.ResourceIDFinder;
import com.cyvelix.utils.SDKPreference;
import com.cyvelix.utils.Utils;
import com.cyvelix.view.MessageBox;
import com.cyvelix.view.ProgressDialogView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description :帮助文档详情，文档里的链接在 LinkUrlActivity 中打开
 */
public class HelpCenterTypeDetailsActivity extends Activity implements OnClickListener {
    private static final String layoutName = "activity_help_center_type_details";
    private KF5RequestQueue mRequestQueue;
    private Activity activity;
    private ImageView imgBack;
    private TextView title;
    private WebView webview;
    private ProgressDialogView dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.activity = this;
        ResourceIDFinder.init(activity);
        int resLayoutID = ResourceIDFinder.getResLayoutID(layoutName);
        // When the layout is missing, no views are set up and no request is sent.
        if (resLayoutID > 0) {
            setContentView(resLayoutID);
            mRequestQueue = KF5Volley.newRequestQueue(activity);
            imgBack = (ImageView) findViewById(ResourceIDFinder.getResIdID("return_img"));
            imgBack.setOnClickListener(this);
            title = (TextView) findViewById(ResourceIDFinder.getResIdID("title"));
            // The title comes from the Intent rather than the response, so it shows before loading
            // finishes.
            title.setText(getIntent().getStringExtra("title"));
            webview = (WebView) findViewById(ResourceIDFinder.getResIdID("webview"));
            // Installed before any content loads, so every navigation away from the article is
            // caught.
            webview.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Intent intent = new Intent(activity, LinkUrlActivity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                    // Returning true stops the WebView from loading the URL itself; it keeps
                    // showing the article.
                    return true;
                }
            });
            // The article id comes from the Intent's id extra. appid and jwttoken are joined with
            // & and are not encoded.
            sendRequest(NewSDKInterface.getPostDetail(getIntent().getStringExtra("id"), activity) + "&" +
                    "appid" + "=" + SDKPreference.getUserInfo(activity).getAppId() + "&" +
                    "jwttoken" + "=" + SDKPreference.getUser(activity).getJwtToken());
        } else {
            Utils.showMessageToast(activity, "名为：" + layoutName + "的布局文件不存在!\n亲检查您的代码");
        }
    }

    /**
     * Description :加载文档，回复里的 post.content 是 HTML
     */
    private void sendRequest(String url) {
        showDialog("正在加载...");
        KF5JsonObjectRequest requestData = new KF5JsonObjectRequest(
                KF5JsonObjectRequest.Method.GET, url, "", new KF5Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The dialog is closed before the response is parsed, so it goes away on every
                // outcome.
                closeDialog();
                try {
                    if (!response.has("error")) {
                        // getJSONObject throws if post is absent; the empty catch then ignores it
                        // and the WebView stays blank.
                        JSONObject post = response.getJSONObject("post");
                        // With a null base URL, relative links and images in the HTML resolve
                        // against about:blank.
                        webview.loadDataWithBaseURL(null, KFSDKEntityBuilder.safeGet(post, "content"),
                                "text/html", "utf-8", null);
                    } else {
                        // If message is also missing, getString throws and nothing is shown.
                        new MessageBox(activity).setTitle("温馨提示")
                                .setMessage(response.getString("message")).setButton1("确定", null).show();
                    }
                } catch (JSONException e) {

                }
            }
        }, new KF5Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network failure only the dialog closes, and the page stays empty without a
                // message.
                closeDialog();
            }
        });
        mRequestQueue.add(requestData);
    }

    public void showDialog(String text) {
        // Created on first use and reused for any later request.
        if (dialog == null) {
            dialog = new ProgressDialogView(activity);
        }
        // When the dialog is already showing, its text is not updated.
        if (!dialog.isShowing()) {
            dialog.show();
            dialog.setText(text);
        }
    }

    public void closeDialog() {
        // Does nothing if no dialog exists yet or it is already hidden.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener, so no other click reaches here.
        if (v == imgBack) {
            finish();
        }
    }
}
