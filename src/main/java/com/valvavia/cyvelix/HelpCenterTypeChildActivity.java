/*
 * Shows a list of help-center document titles fetched over HTTP, and lets the user search them or
 * open one. onCreate resolves the layout by name, then initWidgets binds views and listeners, and
 * initData attaches the adapter and sends the first request; initData uses the list view that
 * initWidgets binds, so that order matters. The first load and every search go through
 * sendRequest. Its response handler refills the shared listItem in place and notifies the adapter
 * that wraps that same list. Tapping a row opens the details screen with the row's id and title.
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

public class HelpCenterTypeChildActivity extends Activity implements
		OnClickListener, OnItemClickListener {
	/**
	 * Layout resource name resolved at runtime through ResourceIDFinder; also named in the toasts
	 * shown when a layout or id lookup fails.
	 */
	private static final String layoutName = "activity_help_center";
	private ImageView imgBack;
	private TextView title;
	private EditText etSearchContent;
	private Activity activity;
	private KF5RequestQueue mRequestQueue;
	private ListView listview;
	/**
	 * Backing list handed to the adapter in initData; it is only cleared and refilled, never
	 * reassigned, so the adapter keeps seeing the same instance.
	 */
	private List<HelpCenterItem> listItem = new ArrayList<HelpCenterItem>();
	private HelpCenterAdapter adapter;
	private TextView tvConnectUs;
	/**
	 * Created lazily by showDialog and reused for every later request.
	 */
	private ProgressDialogView dialog;
	private LinearLayout reminderLayout;
	private RelativeLayout searchContentLayout;
	private ImageView imgDeleteContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		activity = HelpCenterTypeChildActivity.this;
		// Every getRes... lookup below relies on ResourceIDFinder being initialised with this
		// activity first.
		ResourceIDFinder.init(activity);
		int layoutId = ResourceIDFinder.getResLayoutID(layoutName);
		// A non-positive id means no layout of that name exists. Then only a toast appears: no
		// views, queue or request are set up, and onDestroy finds a null queue.
		if (layoutId > 0) {
			setContentView(layoutId);
			mRequestQueue = KF5Volley.newRequestQueue(activity);
			initWidgets();
			initData();
			// ADJUST_RESIZE shrinks the window while the keyboard is open, so the search field and
			// list stay visible above it.
			this.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		} else {
			Utils.showMessageToast(activity, "名为：" + layoutName
					+ "的布局文件不存在!\n亲检查您的代码");
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (null != this.mRequestQueue) {
			// sendRequest tags each request with this same activity, so this cancels all of them
			// and no response is delivered after the screen is gone.
			this.mRequestQueue.cancelAll(this);
		}
	}

	/**
	 * Views are bound in a nested chain. If an id resolves to 0, a toast names that id and its
	 * expected widget type, and every view later in the chain stays unbound. The order is search
	 * field, list, contact link, back button, reminder bar, search layout, delete icon, title.
	 */
	private void initWidgets() {
		int searchId = ResourceIDFinder.getResIdID("search_content_edittext");
		if (searchId == 0) {
			Utils.showIDToast(activity, layoutName, "search_content_edittext",
					"EditText");
		} else {
			etSearchContent = (EditText) findViewById(searchId);
			etSearchContent.setOnKeyListener(new OnKeyListener() {

				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					// Returning false lets the EditText still handle the key normally. Only the
					// key-down of Enter searches, so one press runs the search once.
					if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
						// The null test matches only if toString returned null. The trimmed test
						// catches blank input: for example, "  " trims to "", so the field is
						// cleared and a toast asks for input instead of searching.
						if (TextUtils.equals(etSearchContent.getText()
								.toString(), null)
								|| TextUtils.equals(etSearchContent.getText()
										.toString().trim(), "")) {
							etSearchContent.setText("");
							Utils.showMessageToast(activity, "请输入搜索内容...");
						} else {
							Utils.hideSoftInput(activity, etSearchContent);
							searchContent();
						}
					}
					return false;
				}
			});
			int listviewId = ResourceIDFinder.getResIdID("help_center_listview");
			if (listviewId == 0) {
				Utils.showIDToast(activity, layoutName, "help_center_listview",
						"ListView");
			} else {
				listview = (ListView) findViewById(listviewId);
				// listview设置滚动监听
				listview.setOnScrollListener(new OnScrollListener() {

					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
						// Any change of scroll state hides the keyboard, so it does not cover the
						// list while scrolling.
						Utils.hideSoftInput(activity, etSearchContent);
					}

					@Override
					public void onScroll(AbsListView view, int firstVisibleItem,
							int visibleItemCount, int totalItemCount) {
					}
				});

				int tvConnectUsId = ResourceIDFinder
						.getResIdID("help_center_connect_us");
				if (tvConnectUsId == 0) {
					Utils.showIDToast(activity, layoutName,
							"help_center_connect_us", "TextView");
				} else {
					tvConnectUs = (TextView) findViewById(tvConnectUsId);
					// findViewById returns null when the id exists but is not in this layout,
					// hence the check before attaching the listener.
					if (tvConnectUs != null) {
						tvConnectUs.setOnClickListener(this);
					}
					int backId = ResourceIDFinder.getResIdID("return_img");
					if (backId == 0) {
						Utils.showIDToast(activity, layoutName, "return_img",
								"ImageView");
					} else {
						imgBack = (ImageView) findViewById(backId);
						imgBack.setOnClickListener(this);

						int searchReminderId = ResourceIDFinder
								.getResIdID("serch_reminder_layout");
						if (searchReminderId == 0) {
							Utils.showIDToast(activity, layoutName,
									"serch_reminder_layout", "LinearLayout");
						} else {
							reminderLayout = (LinearLayout) findViewById(searchReminderId);
							reminderLayout.setOnClickListener(this);

							int searchContentId = ResourceIDFinder
									.getResIdID("search_layout_content");
							if (searchContentId == 0) {
								Utils.showIDToast(activity, layoutName,
										"search_layout_content",
										"RelativeLayout");
							} else {
								searchContentLayout = (RelativeLayout) findViewById(searchContentId);

								int deleteContentId = ResourceIDFinder
										.getResIdID("img_delete_content");
								if (deleteContentId == 0) {
									Utils.showIDToast(activity, layoutName,
											"img_delete_content", "ImageView");
								} else {
									imgDeleteContent = (ImageView) findViewById(deleteContentId);
									imgDeleteContent.setOnClickListener(this);

									int titleId = ResourceIDFinder
											.getResIdID("title");
									if (titleId == 0) {
										Utils.showIDToast(activity, layoutName,
												"title", "TextView");
									} else {
										title = (TextView) findViewById(titleId);
										// The title comes from the caller's "title" extra, the
										// same key onItemClick sets for the details screen.
										// Without it, a fixed default title is used.
										if (!TextUtils.equals(getIntent()
												.getStringExtra("title"), null)) {
											title.setText(getIntent()
													.getStringExtra("title"));
										} else {
											title.setText("文档列表");
										}
									}
								}
							}
						}
					}
				}
			}
		}

	}

	/**
	 * Swaps the edit field back to the reminder bar, then builds the search URL from the typed
	 * text plus appid and jwttoken parameters, sends it, and clears the field. The text is
	 * URL-encoded first, so "a b" becomes "a+b".
	 */
	private void searchContent() {
		this.reminderLayout.setVisibility(View.VISIBLE);
		this.searchContentLayout.setVisibility(View.GONE);
		String content = etSearchContent.getText().toString();
		StringBuffer sb = new StringBuffer();
		sb.append(NewSDKInterface.getSearchDocument(URLEncoder.encode(content),
				activity));
		sb.append("&");
		sb.append("appid");
		sb.append("=");
		// The appid comes from the stored user info and the jwttoken from the stored user, the
		// same pair initData appends.
		sb.append(SDKPreference.getUserInfo(activity).getAppId());
		sb.append("&");
		sb.append("jwttoken");
		sb.append("=");
		sb.append(SDKPreference.getUser(activity).getJwtToken());
		sendRequest(sb.toString());
		etSearchContent.setText("");
	}

	/**
	 * The text is set only when the dialog was not already showing, so a second call during a load
	 * keeps the first text.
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

	public void closeDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * With an "id" extra, the request uses the id-based URL built from it. Without one, the full
	 * post list is requested. Both add appid and jwttoken from the stored preferences.
	 */
	private void initData() {
		adapter = new HelpCenterAdapter(listItem, activity);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);
		String httpString;
		if (getIntent().getStringExtra("id") != null) {
			StringBuffer sb = new StringBuffer();
			sb.append(NewSDKInterface.getOrderPostById(
					getIntent().getStringExtra("id"), activity));
			sb.append("&");
			sb.append("appid");
			sb.append("=");
			sb.append(SDKPreference.getUserInfo(activity).getAppId());
			sb.append("&");
			sb.append("jwttoken");
			sb.append("=");
			sb.append(SDKPreference.getUser(activity).getJwtToken());
			httpString = sb.toString();
		} else {
			StringBuffer sb = new StringBuffer();
			sb.append(NewSDKInterface.getAllPostsList(activity));
			sb.append("appid");
			sb.append("=");
			sb.append(SDKPreference.getUserInfo(activity).getAppId());
			sb.append("&");
			sb.append("jwttoken");
			sb.append("=");
			sb.append(SDKPreference.getUser(activity).getJwtToken());
			httpString = sb.toString();
		}
		sendRequest(httpString);
	}

	/**
	 * Sends a GET request with the loading dialog shown, and closes the dialog on success or
	 * error. A response without "error" has its "posts" array turned into one row per post, with
	 * key from "id" and value from "title". A response with "error" shows its "message" in a
	 * message box.
	 */
	private void sendRequest(String request_url) {
		showDialog("正在加载...");
		KF5JsonObjectRequest objectRequest = new KF5JsonObjectRequest(
				KF5JsonObjectRequest.Method.GET, request_url, "",
				new KF5Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						closeDialog();
						try {
							if (response != null) {
								if (!response.has("error")) {
									JSONArray dataArray = response
											.getJSONArray("posts");
									if (dataArray != null) {
										// The list is cleared only after "posts" was read. A
										// response without that array throws before this line, so
										// the rows already shown stay as they were.
										listItem.clear();
										for (int i = 0; i < dataArray.length(); ++i) {
											JSONObject post = dataArray
													.getJSONObject(i);
											HelpCenterItem item = new HelpCenterItem();
											item.setKey(KFSDKEntityBuilder
													.safeGet(post, "id"));
											item.setValue(KFSDKEntityBuilder
													.safeGet(post, "title"));
											listItem.add(item);
										}
										adapter.notifyDataSetChanged();
									}
								} else {
									// If "message" is absent, getString throws a JSONException.
									// The catch below takes it and no message box is shown.
									String errorInfo = response
											.getString("message");
									MessageBox msg = new MessageBox(activity);
									msg.setTitle("温馨提示").setMessage(errorInfo)
											.setButton1("确定", null).show();
								}

							}
						} catch (JSONException e) {
						}

					}
				}, new KF5Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						closeDialog();
					}
				});
		// This is the tag that onDestroy cancels by.
		objectRequest.setTag(activity);
		mRequestQueue.add(objectRequest);
	}

	@Override
	public void onClick(View view) {
		// Views are matched by identity. A view left unbound by initWidgets is null and so never
		// matches the clicked view.
		if (view == imgBack) {
			finish();
		} else if (view == tvConnectUs) {
			Intent i = new Intent(activity, LookFeedBackActivity.class);
			startActivity(i);
		} else if (view == reminderLayout) {
			// This is the reverse of searchContent: it hides the reminder bar, shows the edit
			// layout, focuses the field and opens the keyboard.
			reminderLayout.setVisibility(View.GONE);
			searchContentLayout.setVisibility(View.VISIBLE);
			etSearchContent.requestFocus();
			Utils.showSoftInput(activity, etSearchContent);
		} else if (view == imgDeleteContent) {
			// Clears the text without starting a search.
			etSearchContent.setText("");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes straight into the adapter's items. Key and value become the "id"
		// and "title" extras, the same keys this screen reads.
		HelpCenterItem item = adapter.getItem(position);
		Intent i = new Intent();
		i.putExtra("id", item.getKey());
		i.putExtra("title", item.getValue());
		i.setClass(activity, HelpCenterTypeDetailsActivity.class);
		startActivity(i);

	}
}
