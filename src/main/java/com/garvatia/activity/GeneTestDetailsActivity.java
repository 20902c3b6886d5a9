/*
 * Loads the user's gene test reports from the server and lists them; tapping one opens it in
 * GeneTestWebviewActivity. initView binds the adapter to details1 and then starts the request,
 * which runs asynchronously. When the status is "100", the parsed rows are appended to details1
 * and the adapter is told to refresh. A progress dialog covers the load and is cancelled on
 * failure, on success and on an error status.
 */
package com.garvatia.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.garvatia.R;
import com.garvatia.adapter.GeneTestDetailsAdapter;
import com.garvatia.bean.Gene;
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

/**
 * 基因检测
 */
public class GeneTestDetailsActivity extends BaseActivity {

	private RelativeLayout genetestdetails_title_set; // 返回键
	private ListView listView; // 基因检测

	private GeneTestDetailsAdapter adapter; // 适配器

	private List<Gene> details1 = new ArrayList<Gene>();

	/**
	 * Reused for every click; the genetest key is overwritten each time, and
	 * GeneTestWebviewActivity reads the Gene under that same key.
	 */
	private Bundle sBundle = new Bundle();
	private String str_image;

	private CustomProgress progress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.genetestdetails_activity);

		initView();
		myClick();
	}

	private void myClick() {

		genetestdetails_title_set.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Positions map straight to details1 because this list is given no header views.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 存对象 实体类必须实现序列化
				sBundle.putSerializable("genetest", details1.get(position));
				startActivity(new Intent(GeneTestDetailsActivity.this,
						GeneTestWebviewActivity.class).putExtras(sBundle));
			}
		});
	}

	private void initView() {

		genetestdetails_title_set = (RelativeLayout) findViewById(R.id.genetestdetails_title_set); // 返回键

		listView = (ListView) findViewById(R.id.genetestdetails_listview);

		adapter = new GeneTestDetailsAdapter(details1,
				GeneTestDetailsActivity.this);
		listView.setAdapter(adapter);

		// Called after setAdapter, so the rows appended later reach an adapter that is already
		// attached.
		getGeneTestDetails(); // 检测报告
	}

	/**
	 * 检测报告
	 */
	public void getGeneTestDetails() {
		progress = CustomProgress.show(GeneTestDetailsActivity.this,"正在努力加载...", true);
		progress.show();
		HttpUtils httpUtils = new HttpUtils();
		// 请求参数
		RequestParams params = new RequestParams();
		httpUtils.configCurrentHttpCacheExpiry(10000);
		SharedPreferences sp = getSharedPreferences("user_info", MODE_PRIVATE);
		// Token read from the user_info preferences; an empty string is sent when none is stored.
		String token = sp.getString("token", "");
		httpUtils.send(HttpRequest.HttpMethod.GET, UriString.getGeneTestDetails(token),
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String msg) {
						if (progress != null && progress.isShowing()) {
							progress.cancel();
						}
						Toast.makeText(GeneTestDetailsActivity.this,
								"网络不稳定，请检查您的网络", Toast.LENGTH_SHORT).show();

					}

					@Override
					public void onSuccess(ResponseInfo<String> code) {
						String regisString = code.result;
						try {
							JSONObject jsonObject = new JSONObject(regisString);
							if (jsonObject.get("status").toString()
									.equals("100")) {
								// data is parsed as its own object, and its rows field holds the
								// JSON array handed to parseList.
								JSONObject jsonObject2 = new JSONObject(
										jsonObject.get("data").toString());
								if (progress != null && progress.isShowing()) {
									progress.cancel();
								}
								List<Gene> details2 = JsonUtils.parseList(jsonObject2
										.getString("rows").toString(),
										Gene.class);

								if (progress != null && progress.isShowing()) {
									progress.cancel();
								}
								// Rows are appended, so calling this method again would add the
								// same rows a second time.
								details1.addAll(details2);
								adapter.notifyDataSetChanged();
							} else {

								if (progress != null && progress.isShowing()) {
									progress.cancel();
								}
								Toast.makeText(GeneTestDetailsActivity.this,
										jsonObject.get("msg").toString(),
										Toast.LENGTH_SHORT).show();

							}

						} catch (JSONException e) {
							// A malformed body is only logged, and no message is shown to the
							// user.
							e.printStackTrace();
						}

					}
				});
	}

}
