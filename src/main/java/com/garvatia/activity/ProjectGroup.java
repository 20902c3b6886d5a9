/*
 * Shows the sub-projects of one category, chosen by the integer "source" intent extra. checkJump
 * picks a header image, a title, a fixed set of row drawables and a category id, then POSTs the
 * saved token to fetch that category's rows. The parsed rows and the drawables are bound together
 * in a ProjectGroupAdapter. Tapping a row either shows a toast if the row is locked or opens
 * ProjectDetail with the row's gene_id and title.
 */
package com.garvatia.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garvatia.R;
import com.garvatia.adapter.ProjectGroupAdapter;
import com.garvatia.bean.ProjectSecondData;
import com.garvatia.net.UriString;
import com.garvatia.utils.GestureDetectorUtil;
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

public class ProjectGroup extends BaseActivity {

	private int category_id;
	private ImageView tv_header;
	private ListView listview;
	private RelativeLayout back;
	private CustomProgress progress;
	private ProjectGroupAdapter adapter;
	private String proj_name, gene_id;
	private TextView tv_pro_name;
	/**
	 * Row images, appended in order by the initListN method that matches the source. They are
	 * handed to the adapter together with lists.
	 */
	private List<Drawable> list_drawable = new ArrayList<Drawable>(); // 小标题数据
	/**
	 * Replaced as a whole by each parsed response. The item click indexes it by row position, so
	 * it holds data only after a successful response.
	 */
	private List<ProjectSecondData> lists = new ArrayList<ProjectSecondData>();

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_projectgroup);

		listview = (ListView) findViewById(R.id.listview);
		// Forwards each touch to the shared gesture detector. Returning false leaves the event
		// unconsumed, so the ListView still scrolls and gets item clicks.
		listview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				GestureDetectorUtil.gestureDetector.onTouchEvent(event);
				return false;
			}
		});
		tv_header = (ImageView) findViewById(R.id.tv_header);
		back = (RelativeLayout) findViewById(R.id.back);
		tv_pro_name = (TextView) findViewById(R.id.tv_pro_name);
		// Both calls need the views found above: checkJump writes tv_header and tv_pro_name, and
		// myClick attaches listeners to listview and back.
		checkJump();
		myClick();
	}

	private void myClick() {
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				// arg2 is the clicked position. It matches an index in lists because the adapter
				// is built from that same list.
				gene_id = lists.get(arg2).gene_id;
				proj_name = lists.get(arg2).title;
				String islock = lists.get(arg2).islock;
				// A row is locked only when islock is exactly "1". Any other value opens the
				// detail screen.
				if (islock.equals("1")) {
					Toast.makeText(ProjectGroup.this, "亲，新项目即将解锁，敬请期待！",
							Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent(ProjectGroup.this,
							ProjectDetail.class);
					intent.putExtra("gene_id", gene_id);
					intent.putExtra("title", proj_name);
					startActivity(intent);
				}
			}
		});

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@SuppressLint("NewApi")
	private void checkJump() {
		// 血型
		if (getIntent().getIntExtra("source", 0) == 1) {
			tv_header.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.header_xuexing));
			tv_pro_name.setText("血型");
			// Source maps to category id as 1→101, 2→102, 3→103, 4→104, 5→111, 6→112, 7→113.
			fillData(101);
			initList1();
		}

		// 性格模板
		else if (getIntent().getIntExtra("source", 0) == 2) {
			tv_header.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.header_xingge));
			tv_pro_name.setText("性格");
			fillData(102);
			initList2();
		}

		// 天赋模板
		else if (getIntent().getIntExtra("source", 0) == 3) {
			tv_header.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.header_tianfu));
			tv_pro_name.setText("天赋");
			fillData(103);
			initList3();
		}

		// 特征模板
		else if (getIntent().getIntExtra("source", 0) == 4) {
			tv_header.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.header_tezheng));
			tv_pro_name.setText("特征");
			// Only this branch loads the drawables before starting the request. In every branch
			// both calls run inside this same method.
			initList4();
			fillData(104);
		}

		// 味觉感知
		else if (getIntent().getIntExtra("source", 0) == 5) {
			tv_header.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.header_weijueganzhi));
			tv_pro_name.setText("味觉感知");
			fillData(111);
			initList5();
		}

		// 食物偏好
		else if (getIntent().getIntExtra("source", 0) == 6) {
			tv_header.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.header_shiwuxihao));
			tv_pro_name.setText("食物偏好");
			fillData(112);
			initList6();
		}
		// 代谢能力
		else if (getIntent().getIntExtra("source", 0) == 7) {
			tv_header.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.header_daixienengli));
			tv_pro_name.setText("代谢能力");
			fillData(113);
			initList7();
		}
	}

	/**
	 * Adds the two blood-type images in this order, so list_drawable position 0 is xuexing_2.
	 */
	private void initList1() {
		list_drawable.add(getResources().getDrawable(R.drawable.xuexing_2));
		list_drawable.add(getResources().getDrawable(R.drawable.xuexing__1));
	}

	// 性格
	public void initList2() {
		list_drawable.add(getResources().getDrawable(R.drawable.xingge_1));
		list_drawable.add(getResources().getDrawable(R.drawable.xingge_2));
	}

	// 天赋
	public void initList3() {
		list_drawable.add(getResources().getDrawable(R.drawable.tianfu_2));
		list_drawable.add(getResources().getDrawable(R.drawable.tianfu_1));
	}

	// 特征
	public void initList4() {
		// Six images, numbered down from 16 to 11.
		list_drawable.add(getResources().getDrawable(R.drawable.tezheng_16));
		list_drawable.add(getResources().getDrawable(R.drawable.tezheng_15));
		list_drawable.add(getResources().getDrawable(R.drawable.tezheng_14));
		list_drawable.add(getResources().getDrawable(R.drawable.tezheng_13));
		list_drawable.add(getResources().getDrawable(R.drawable.tezheng_12));
		list_drawable.add(getResources().getDrawable(R.drawable.tezheng_11));
	}

	// 味觉感知
	public void initList5() {
		list_drawable.add(getResources().getDrawable(R.drawable.weijueganzhi_4));
		list_drawable.add(getResources().getDrawable(R.drawable.weijueganzhi_3));
		list_drawable.add(getResources().getDrawable(R.drawable.weijueganzhi_2));
		list_drawable.add(getResources().getDrawable(R.drawable.weijueganzhi_1));
	}

	// 食物偏好
	public void initList6() {
		list_drawable.add(getResources().getDrawable(R.drawable.shiwupianhao_2));
		list_drawable.add(getResources().getDrawable(R.drawable.shiwupianhao_1));
	}

	// 代谢能力
	public void initList7() {
		list_drawable.add(getResources().getDrawable(R.drawable.daixienengli_3));
		list_drawable.add(getResources().getDrawable(R.drawable.daixienengli_2));
		list_drawable.add(getResources().getDrawable(R.drawable.daixienengli_1));
	}

	// 填充数据
	public void fillData(int category_id) {
		// A new HttpUtils instance is created for each request.
		HttpUtils httpUtils = new HttpUtils();
		// The progress dialog is stored in a field so that both callbacks can dismiss it.
		progress = CustomProgress.show(this, "正在努力加载...", true);
		// Sets this instance's default cache expiry to 10000; xUtils takes this in milliseconds,
		// so 10 seconds.
		httpUtils.configDefaultHttpCacheExpiry(10000);
		RequestParams params = new RequestParams();
		SharedPreferences share = getSharedPreferences("user_info", MODE_PRIVATE);
		// Reads the token from the "user_info" preferences. If none is saved, an empty string is
		// posted.
		String token = share.getString("token", "");
		params.addBodyParameter("token", token);
		// UriString.getProjSecond builds the URL from the category id, for example 111 for source
		// 5.
		httpUtils.send(HttpRequest.HttpMethod.POST, UriString.getProjSecond(category_id),
				params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(ProjectGroup.this, "网络不稳定，请检查您的网络", Toast.LENGTH_SHORT).show();
						progress.cancel();
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String jsonString = responseInfo.result;
						// The dialog is dismissed before parsing, so a malformed body cannot leave
						// it on screen.
						progress.cancel();
						try {
							JSONObject object = new JSONObject(jsonString);
							// Expects a JSON object with a "rows" member; the string form of that
							// member is parsed into ProjectSecondData items. A missing "rows"
							// throws JSONException, which jumps to the catch block before lists or
							// the adapter are touched.
							lists = JsonUtils.parseList(
									object.get("rows").toString(),
									ProjectSecondData.class);
							// A fresh adapter is built on every successful response, using
							// whatever list_drawable holds at that moment.
							adapter = new ProjectGroupAdapter(ProjectGroup.this, lists, list_drawable);
							listview.setAdapter(adapter);
							adapter.notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
							progress.cancel();
						}
					}
				});
	}
}
