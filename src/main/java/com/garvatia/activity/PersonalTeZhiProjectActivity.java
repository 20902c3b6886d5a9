/*
 * Shows the user's gene report projects for one product in a grid with sticky section headers,
 * grouped as available, unavailable and locked. Each onResume posts the stored token and the
 * intent's product_id to the report list endpoint. The success callback parses the three report
 * arrays and tags each report with its section type. It joins them into allList, keeps the first
 * report of each non-empty section in tempList as that section's header, and sets a new anonymous
 * adapter that reads these fields. When is_promote is "1", the suite fields fill productInfo, the
 * unlock bar shows the price, and fly() hides the bar while the grid is dragged.
 */
package com.garvatia.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvatia.R;
import com.garvatia.bean.ProductInfo;
import com.garvatia.bean.ReportBean;
import com.garvatia.fragment.CheckFragmentNew;
import com.garvatia.utils.DisplayUtil;
import com.garvatia.utils.JsonUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersBaseAdapter;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalTeZhiProjectActivity extends BaseActivity {

	private StickyGridHeadersGridView stickyGridHeadersGridView;
	/**
	 * Section types stored in ReportBean.type; they serve as the item view type and the header
	 * type, and getView, getHeaderView and getCountForHeader all switch on them.
	 */
	private static final int AVA_LIST = 0;
	private static final int UNAVA_LIST = 1;
	private static final int LOCK_LIST = 2;
	private List<ReportBean> avaList;// 可用项目
	private List<ReportBean> unavaList;// 不可用
	private List<ReportBean> lockList;// 已锁的项目
	/**
	 * Concatenation of the sections in the order available, unavailable, locked; grid positions
	 * index into it, so its order must match the header order in tempList.
	 */
	private List<ReportBean> allList;// 所有项目
	/**
	 * One representative report per non-empty section, in the same section order; only its type
	 * field is read, to choose each header's label and item count.
	 */
	private List<ReportBean> tempList;// 修改adpter时创建的行头
	private TextView publish;
	/**
	 * Set only in the success callback, so before the first response the publish button passes a
	 * null Url.
	 */
	private String Url;// publish按钮跳转的地址
	private String product_id;// 基因检测product_id
	/**
	 * Raw is_promote value from the last response; fly's scroll listener compares it with "1"
	 * before showing the unlock bar again.
	 */
	private String is_promote;// 是否显示一键解锁
	/**
	 * Filled from the suite fields only when is_promote is "1", then serialized into the payment
	 * screen's intent by the unlock bar.
	 */
	private ProductInfo productInfo = new ProductInfo();// 捆绑商品
	private TextView clock;// 一键解锁
	private TextView tv_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.project_list_gridview);

		clock = (TextView) findViewById(R.id.share_title);
		tv_back = (TextView) findViewById(R.id.tv_message);
		publish = (TextView) findViewById(R.id.publish);
		stickyGridHeadersGridView = (StickyGridHeadersGridView) findViewById(R.id.gridview);

		allList = new ArrayList<ReportBean>();
		tempList = new ArrayList<ReportBean>();

		product_id = getIntent().getStringExtra("product_id");

		clock.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// The payment screen receives the bundled product, the "lock" flag and the static
				// CheckFragmentNew.product_id, not this screen's product_id field.
				bundle.putSerializable("pro", productInfo);
				startActivity(new Intent(PersonalTeZhiProjectActivity.this,
						ChoosePaymodeActivity.class).putExtras(bundle)
						.putExtra("flag", "lock")
						.putExtra("pro_id", CheckFragmentNew.product_id));
			}
		});

		tv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		publish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(PersonalTeZhiProjectActivity.this,
						SheQuArticleActivity.class).putExtra("Url", Url));
			}
		});
	}

	/**
	 * Fetches the three report lists asynchronously and rebuilds the grid; it runs on every
	 * onResume, so each return to this screen sends a new request and, on success, installs a
	 * fresh adapter.
	 */
	private void getData() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		// An empty token is sent when no token is stored in the user_info preferences.
		params.addBodyParameter(
				"token",
				getSharedPreferences("user_info", MODE_PRIVATE).getString("token", ""));
		params.addBodyParameter("product_id", product_id);
		Log.i("TAG", "_____" + product_id);
		httpUtils
				.send(HttpRequest.HttpMethod.POST,
						"https://www.gene-report.example/index.php?m=api16&c=report&a=result_list",
						params, new RequestCallBack<String>() {
							// A failed request leaves the grid, the unlock bar and Url as the
							// previous response left them.
							public void onFailure(HttpException arg0, String arg1) {
							}

							public void onSuccess(ResponseInfo<String> arg0) {
								// 第1步，因为返回的是json信息，所以把json信息从result变量中拿出来
								String res = arg0.result;
								try {
									Log.i("TAG", arg0.result);
									// 这是获取接口中的所有数据信息，data,errod等
									JSONObject jsonObject = new JSONObject(res);
									// 因为data中又包含三个数组，它们还有好多数据，所以我也得需要一个新的json对象来操作
									JSONObject jsonObject2 = new JSONObject(
											jsonObject.get("data").toString());

									avaList = JsonUtils.parseList(jsonObject2
											.get("avail_reports").toString(),
											ReportBean.class);
									unavaList = JsonUtils.parseList(jsonObject2
											.get("unavail_reports").toString(),
											ReportBean.class);
									lockList = JsonUtils.parseList(jsonObject2
											.get("locked_reports").toString(),
											ReportBean.class);
									is_promote = jsonObject2.get("is_promote")
											.toString();
									if (jsonObject2.get("is_promote").toString()
											.equals("1")) {
										// These five keys are read only on the promote branch, so
										// a response without them is accepted when is_promote is
										// not "1".
										productInfo.suite_id = jsonObject2.get(
												"suite_id").toString();
										productInfo.suite_name = jsonObject2
												.get("suite_name").toString();
										productInfo.suite_description = jsonObject2
												.get("suite_description")
												.toString();
										productInfo.image_url = jsonObject2
												.get("suite_image_url")
												.toString();
										productInfo.price = jsonObject2
												.get("pro_price").toString();

										clock.setVisibility(View.VISIBLE);
										clock.setText("一键解锁总计："
												+ productInfo.price + "元");

										// Registers the scroll listener only when promotion is on;
										// if a later response turns promotion off, the listener
										// stays attached but stops re-showing the bar because it
										// checks is_promote.
										fly();
									} else {
										clock.setVisibility(View.GONE);
									}
									// Cleared only after all parsing has succeeded; these are
									// fields shared with the adapter and would otherwise
									// accumulate reports across onResume calls.
									allList.clear();
									tempList.clear();
									// With any available report the button opens the service
									// agreement page, otherwise the detection status page.
									if (avaList.size() != 0) {
										publish.setText("服务协议");
										Url = "http://www.gene-report.example/index.php?c=public&a=protocol";
										// Tagging each report with its section lets
										// getItemViewType and getHeaderItemType pick a layout
										// without knowing which list a bean came from.
										for (int i = 0; i < avaList.size(); i++) {
											avaList.get(i).type = AVA_LIST;
										}
										allList.addAll(avaList);
									} else {
										publish.setText("检测状态");
										Url = "http://www.gene-report.example/index.php?m=api16&c=report&a=noresult";
									}

									if (unavaList.size() != 0) {
										for (int i = 0; i < unavaList.size(); i++) {
											unavaList.get(i).type = UNAVA_LIST;
										}
										allList.addAll(unavaList);
									}
									if (lockList.size() != 0) {
										for (int i = 0; i < lockList.size(); i++) {
											lockList.get(i).type = LOCK_LIST;
										}
										allList.addAll(lockList);
									}
									// Example: 2 available, 0 unavailable and 3 locked reports
									// give allList [a0, a1, l0, l1, l2] and tempList [a0, l0];
									// header 0 has type AVA_LIST and count 2, and header 1 has
									// type LOCK_LIST and count 3, covering all 5 positions.
									if (avaList.size() != 0) {
										tempList.add(avaList.get(0));
									}
									if (unavaList.size() != 0) {
										tempList.add(unavaList.get(0));
									}
									if (lockList.size() != 0) {
										tempList.add(lockList.get(0));
									}
									// Setting a new adapter on each response is what refreshes the
									// grid; the observer methods below are empty, so changing the
									// lists without a new adapter is not reported through this
									// adapter.
									stickyGridHeadersGridView
											.setAdapter(new StickyGridHeadersBaseAdapter() {

												@Override
												public void unregisterDataSetObserver(
														DataSetObserver observer) {

												}

												@Override
												public void registerDataSetObserver(
														DataSetObserver observer) {

												}

												@Override
												public boolean isEmpty() {
													return false;
												}

												@Override
												public boolean hasStableIds() {
													return false;
												}

												@Override
												public int getViewTypeCount() {
													// Four types are declared, while getItemViewType
													// only returns 0, 1 or 2; the count just has to
													// cover every type in use.
													return 4;
												}

												@SuppressLint("ViewHolder")
												@Override
												public View getView(
														final int position,
														View convertView,
														ViewGroup parent) {
													// convertView is never reused; each call inflates a
													// fresh layout chosen by the section type of the
													// report at position.
													ImageView imgurl;
													TextView title, digest;
													switch (getItemViewType(position)) {
													case AVA_LIST:
														convertView = View
																.inflate(
																		PersonalTeZhiProjectActivity.this,
																		R.layout.version16_gridview_item_normal,
																		null);

														FrameLayout parent_liner = (FrameLayout) convertView
																.findViewById(R.id.parent);
														title = (TextView) convertView
																.findViewById(R.id.title);
														digest = (TextView) convertView
																.findViewById(R.id.degist);
														imgurl = (ImageView) convertView
																.findViewById(R.id.imgurl);
														title.setText(allList
																.get(position).name);
														digest.setText(allList
																.get(position).digest);
														DisplayUtil
																.displayImageMessage(
																		imgurl,
																		allList.get(
																				position).img_url,
																		PersonalTeZhiProjectActivity.this);

														// Only available reports open the detail screen,
														// through this inner click listener, because
														// isEnabled returns false for every position.
														parent_liner
																.setOnClickListener(new View.OnClickListener() {

																	@Override
																	public void onClick(
																			View arg0) {
																		Intent intent = new Intent(
																				PersonalTeZhiProjectActivity.this,
																				ProjectDetail.class);
																		intent.putExtra(
																				"gene_id",
																				allList.get(
																						position).gene_id);
																		intent.putExtra(
																				"title",
																				allList.get(
																						position).name);
																		// Any non-null youjump makes ProjectDetail use its
																		// three-tab layout, opened on the result tab.
																		intent.putExtra(
																				"youjump",
																				"ijump");
																		intent.putExtra(
																				"share_button_text",
																				allList.get(
																						position).share_button_text);
																		intent.putExtra(
																				"share_link",
																				allList.get(
																						position).share_link);
																		intent.putExtra(
																				"share_content",
																				allList.get(
																						position).share_content);
																		intent.putExtra(
																				"share_title",
																				allList.get(
																						position).share_title);
																		intent.putExtra(
																				"share_pic",
																				allList.get(
																						position).share_pic);
																		startActivity(intent);
																	}
																});

														break;
													case UNAVA_LIST:
														convertView = View
																.inflate(
																		PersonalTeZhiProjectActivity.this,
																		R.layout.version16_gridview_item_tuisong,
																		null);
														imgurl = (ImageView) convertView
																.findViewById(R.id.imgurl);
														title = (TextView) convertView
																.findViewById(R.id.title);
														digest = (TextView) convertView
																.findViewById(R.id.degist);
														title.setText(allList
																.get(position).name);
														digest.setText(allList
																.get(position).digest);
														DisplayUtil
																.displayImageMessage(
																		imgurl,
																		allList.get(
																				position).img_url,
																		PersonalTeZhiProjectActivity.this);
														break;
													case LOCK_LIST:
														convertView = View
																.inflate(
																		PersonalTeZhiProjectActivity.this,
																		R.layout.version16_gridview_item_lock,
																		null);
														imgurl = (ImageView) convertView
																.findViewById(R.id.imgurl);
														title = (TextView) convertView
																.findViewById(R.id.title);
														digest = (TextView) convertView
																.findViewById(R.id.degist);
														DisplayUtil
																.displayImageMessage(
																		imgurl,
																		allList.get(
																				position).img_url,
																		PersonalTeZhiProjectActivity.this);
														title.setText(allList
																.get(position).name);
														digest.setText(allList
																.get(position).digest);
														break;
													}
													return convertView;
												}

												@Override
												public long getItemId(int arg0) {
													return 0;
												}

												@Override
												public Object getItem(int arg0) {
													return null;
												}

												@Override
												public int getCount() {
													return allList.size();
												}

												@Override
												public boolean isEnabled(
														int position) {
													return false;
												}

												@Override
												public boolean areAllItemsEnabled() {
													return false;
												}

												// There is one header per non-empty section, so an
												// empty section gets neither a header nor items.
												@Override
												public int getNumHeaders() {
													return tempList.size();
												}

												@Override
												public int getItemViewType(
														int position) {
													return allList
															.get(position).type;
												}

												// Maps a header index to its section through that
												// header's representative report in tempList.
												public int getHeaderItemType(
														int pos) {
													return tempList.get(pos).type;
												}

												@SuppressLint("ResourceAsColor")
												@Override
												public View getHeaderView(
														int position,
														View convertView,
														ViewGroup parent) {
													TextView title;
													switch (getHeaderItemType(position)) {
													case AVA_LIST:
														convertView = View
																.inflate(
																		PersonalTeZhiProjectActivity.this,
																		R.layout.project_header,
																		null);
														title = (TextView) convertView
																.findViewById(R.id.pro_title);
														title.setText("已推送项目");
														break;
													case UNAVA_LIST:
														convertView = View
																.inflate(
																		PersonalTeZhiProjectActivity.this,
																		R.layout.project_header,
																		null);
														title = (TextView) convertView
																.findViewById(R.id.pro_title);
														title.setText("待推送项目");
														break;
													case LOCK_LIST:
														convertView = View
																.inflate(
																		PersonalTeZhiProjectActivity.this,
																		R.layout.project_header,
																		null);
														title = (TextView) convertView
																.findViewById(R.id.pro_title);
														title.setText("未解锁项目");
														break;
													}
													return convertView;
												}

												@Override
												public int getCountForHeader(
														int header) {
													// Returns the size of the section behind this
													// header; the size checks only keep 0 for an empty
													// section, and tempList never holds one.
													int num = 0;
													switch (getHeaderItemType(header)) {
													case AVA_LIST:
														if (avaList.size() != 0)
															num = avaList
																	.size();
														break;
													case UNAVA_LIST:
														if (unavaList.size() != 0)
															num = unavaList
																	.size();
														break;
													case LOCK_LIST:
														if (lockList.size() != 0)
															num = lockList
																	.size();
														break;
													}
													return num;
												}
											});
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});

	}

	/**
	 * Hides the unlock bar when a finger starts dragging the grid and shows it again once
	 * scrolling stops, but only while is_promote is still "1"; fling changes nothing, so the bar
	 * stays hidden until idle.
	 */
	public void fly() {
		stickyGridHeadersGridView
				.setOnScrollListener(new AbsListView.OnScrollListener() {

					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
						switch (scrollState) {
						case SCROLL_STATE_TOUCH_SCROLL:// slide
							clock.setVisibility(View.GONE);
							break;
						case SCROLL_STATE_IDLE:// stop
							if (is_promote.equals("1"))
								clock.setVisibility(View.VISIBLE);
							break;
						case SCROLL_STATE_FLING:// flying
							break;
						}

					}

					@Override
					public void onScroll(AbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {

					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 旧数据留给正在显示的表格，新数据到了再替换（见getData）
		getData();
	}
}
