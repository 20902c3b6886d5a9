/*
 * Shows the signed-in user's sample statuses in a list. onCreate calls initView, which binds the
 * list to SampleStatusAdapter over the sample field, starts the fetch at once and wires the back
 * button. getSampleStatus sends a GET carrying the stored token, and on status "100" refills
 * sample in place and notifies the adapter; other statuses toast the server's msg, and network
 * failures toast a generic message. A progress dialog opens for each request and is cancelled in
 * each of those three outcomes.
 */
package com.garvatia.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.garvatia.R;
import com.garvatia.adapter.SampleStatusAdapter;
import com.garvatia.bean.SampleStatusBean;
import com.garvatia.net.UriString;
import com.garvatia.utils.JsonUtils;
import com.garvatia.view.CustomProgress;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SampleStatusActivity extends BaseActivity {

	/**
	 * Created once and handed to the adapter; later replies clear and refill this same list
	 * instead of assigning a new one.
	 */
	private List<SampleStatusBean> sample = new ArrayList<SampleStatusBean>();
	private ListView listView;
	private SampleStatusAdapter adapter;
	private RelativeLayout back;
	private CustomProgress progress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.samplestatus_activity);

		initView();
	}

	public void initView() {
		listView = (ListView) findViewById(R.id.listview2);
		back = (RelativeLayout) findViewById(R.id.back);

		adapter = new SampleStatusAdapter(this, sample);
		listView.setAdapter(adapter);
		// The fetch starts inside onCreate, so it runs once per creation of the activity and not
		// again on resume.
		getSampleStatus();

		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
	}

	/**
	 * 用户样本状态信息
	 */
	public void getSampleStatus() {
		progress = CustomProgress.show(SampleStatusActivity.this, "正在努力加载...",
				true);
		progress.show();

		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();

		httpUtils.configCurrentHttpCacheExpiry(10000);
		// No RequestParams is passed to this overload; the token travels only in the URL, and the
		// params built above goes unused.
		httpUtils.send(
				HttpRequest.HttpMethod.GET,
				UriString.getSampleStatus(getSharedPreferences("user_info",
						Context.MODE_PRIVATE).getString("token", "")),
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException e, String s) {
						if (progress != null && progress.isShowing()) {
							progress.cancel();
						}
						Toast.makeText(SampleStatusActivity.this,
								"网络不稳定，请检查您的网络", Toast.LENGTH_SHORT).show();

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String regisString = responseInfo.result;
						try {
							JSONObject jsonObject = new JSONObject(regisString);
							if (jsonObject.get("status").toString()
									.equals("100")) {
								// The empty list made here is discarded as soon as parseList's
								// result is assigned.
								List<SampleStatusBean> samplebean = new ArrayList<SampleStatusBean>();
								samplebean = JsonUtils.parseList(
										jsonObject.get("data").toString(),
										SampleStatusBean.class);
								// Clearing before addAll replaces every row, so a reply whose data
								// array is empty leaves the list empty.
								sample.clear();
								sample.addAll(samplebean);
								samplebean = null;
								adapter.notifyDataSetChanged();
								if (progress != null && progress.isShowing()) {
									progress.cancel();
								}
								// This toast appears on every successful load, including one with
								// no rows.
								Toast.makeText(SampleStatusActivity.this,
										"成功获取样本状态信息！", Toast.LENGTH_SHORT).show();

							} else {
								if (progress != null && progress.isShowing()) {
									progress.cancel();
								}

								Toast.makeText(SampleStatusActivity.this,
										jsonObject.get("msg").toString(),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

}
