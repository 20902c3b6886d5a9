/*
 * Takes the user from choosing what to pay for to a payment the server has confirmed. initView
 * reads the launching Intent and picks one of three modes: an existing order (apply_id), one
 * preset suite (pro), or a suite list that getProducts fetches for pro_id. Either pay button calls
 * createOrder, which posts to the server. On status "100" it stores the bean and out_trade_no,
 * then hands off to wxPay or aliPay. Both payment paths end in submit, which reports paid or
 * unpaid for the stored order number and opens PayOkNewActivity only when the payment succeeded
 * and the server answers "100".
 */
package com.garvatia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.garvatia.R;
import com.garvatia.adapter.ProductItemAdapter;
import com.garvatia.bean.OrderCreateBean;
import com.garvatia.bean.ProductInfo;
import com.garvatia.net.UriString;
import com.garvatia.utils.JsonUtils;
import com.garvatia.view.CustomProgress;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择支付方式
 * 三种来源：解锁（pro + flag="lock"）、产品页（只有pro_id，先选套餐）、订单（apply_id等订单信息）。
 * 先在服务器创建支付订单，再用微信或支付宝付款，把结果提交给服务器，付款成功后打开PayOkNewActivity。
 */
public class ChoosePaymodeActivity extends BaseActivity implements IWXAPIEventHandler {

	/**
	 * Static, so it is not tied to one instance of this activity. createOrder's success callback
	 * sets it and submit reads it, so a newer order replaces the number that submit reports.
	 */
	public static String order;// 支付订单号 out_trade_no
	/**
	 * initView recomputes it from the "flag" extra each time; only the exact string "lock" gives
	 * true, and a missing extra gives false.
	 */
	public static boolean flag;// true：一键解锁

	private RelativeLayout back;
	private TextView pay_name, pay_content, pay_price, pay_order_info;
	private ListView pay_product_list;
	private Button btn_wxpay, btn_alipay;
	private CustomProgress progress;

	/**
	 * Sent as product_id whenever apply_id is absent; in product-page mode it is also appended to
	 * the list URL.
	 */
	private String pro_id;
	/**
	 * When non-null it takes precedence: initView shows the order details and createOrder sends
	 * only apply_id.
	 */
	private String apply_id;
	/**
	 * Shared with the adapter. getProducts refills it in place, so the adapter keeps seeing the
	 * same list object.
	 */
	private List<ProductInfo> products = new ArrayList<ProductInfo>();
	/**
	 * Holds at most one suite, because the item click clears it before adding, and createOrder
	 * sends element 0 as suite_id. It is also handed to ProductItemAdapter.
	 */
	private List<ProductInfo> selected = new ArrayList<ProductInfo>();// 选中的套餐
	private ProductItemAdapter adapter;
	/**
	 * Filled only in createOrder's success callback; wxPay and aliPay read it, so they must run
	 * after that callback.
	 */
	private OrderCreateBean orderBean;
	private IWXAPI api;
	/**
	 * Takes sendReq's return value, so it is true only when the request was actually handed to
	 * WeChat. onResume clears it before reading the result, so the result is read once.
	 */
	private boolean wxPaying;// 已交给微信，回到本界面时取结果

	private static final int ALIPAY = 1;

	/**
	 * Created while the activity is constructed on the main thread, so the result that aliPay's
	 * worker thread posts is handled on the UI thread, where submit can show toasts.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Only ALIPAY messages are handled. The result is matched against the literal text, so
			// any other status, cancellation included, is reported as unpaid.
			if (msg.what == ALIPAY) {
				// 支付宝结果：resultStatus为9000表示支付成功
				submit(((String) msg.obj).contains("resultStatus={9000}"));
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choosepaymode_activity);
		// initView must run first because myClick attaches listeners to the views it looks up.
		initView();
		myClick();
	}

	private void initView() {
		back = (RelativeLayout) findViewById(R.id.back);
		pay_name = (TextView) findViewById(R.id.pay_name);
		pay_content = (TextView) findViewById(R.id.pay_content);
		pay_price = (TextView) findViewById(R.id.pay_price);
		pay_order_info = (TextView) findViewById(R.id.pay_order_info);
		pay_product_list = (ListView) findViewById(R.id.pay_product_list);
		btn_wxpay = (Button) findViewById(R.id.btn_wxpay);
		btn_alipay = (Button) findViewById(R.id.btn_alipay);

		Intent intent = getIntent();
		flag = "lock".equals(intent.getStringExtra("flag"));
		pro_id = intent.getStringExtra("pro_id");
		apply_id = intent.getStringExtra("apply_id");
		// Its presence selects unlock mode only when apply_id is missing.
		ProductInfo pro = (ProductInfo) intent.getSerializableExtra("pro");
		// Mode order: apply_id beats pro, and the selectable list is the fallback when neither is
		// given.
		if (apply_id != null) {
			// 订单：显示订单内容
			pay_name.setText(intent.getStringExtra("proname"));
			pay_content.setText(intent.getStringExtra("prointroduce"));
			pay_price.setText("￥" + intent.getStringExtra("total_price"));
			// Three lines: order number, then name and mobile, then address.
			pay_order_info.setText("订单编号：" + intent.getStringExtra("apply_sn") + "\n"
					+ intent.getStringExtra("username") + "  " + intent.getStringExtra("usermobile") + "\n"
					+ intent.getStringExtra("useraddress"));
			pay_order_info.setVisibility(View.VISIBLE);
		} else if (pro != null) {
			// 解锁：显示要付款的套餐
			selected.add(pro);
			// selected is filled before display, so in unlock mode createOrder can send this
			// suite's suite_id without any click.
			showSuite(pro);
		} else {
			// 产品页：列出产品的套餐供选择
			adapter = new ProductItemAdapter(this, products, selected);
			pay_product_list.setAdapter(adapter);
			pay_product_list.setVisibility(View.VISIBLE);
			getProducts();
		}
	}

	private void showSuite(ProductInfo pro) {
		pay_name.setText(pro.suite_name);
		pay_content.setText(pro.suite_description);
		pay_price.setText("￥" + pro.price);
	}

	private void myClick() {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		pay_product_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Single selection: clear, then add the clicked suite, and switch the header texts
				// to it.
				selected.clear();
				selected.add(products.get(position));
				showSuite(products.get(position));
				// Redraws the rows so the adapter can reflect the new contents of selected.
				adapter.notifyDataSetChanged();
			}
		});
		btn_wxpay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The same string goes to the server as pay_type and chooses the payment path in
				// createOrder's callback.
				createOrder("wxpay");
			}
		});
		btn_alipay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				createOrder("alipay");
			}
		});
	}

	private String token() {
		// Yields an empty string when no token is stored, and that empty value is sent as is.
		return getSharedPreferences("user_info", MODE_PRIVATE).getString("token", "");
	}

	/** 获取产品的套餐列表 */
	private void getProducts() {
		progress = CustomProgress.show(this, "正在努力加载...", true);
		HttpUtils httpUtils = new HttpUtils();
		// Cache expiry for this request, in milliseconds (10 * 1000 = 10 seconds).
		httpUtils.configCurrentHttpCacheExpiry(10 * 1000);
		httpUtils.send(HttpRequest.HttpMethod.GET, UriString.PRODUCT_LIST + pro_id, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				if (progress != null && progress.isShowing()) {
					progress.cancel();
				}
				Toast.makeText(ChoosePaymodeActivity.this, "网络不稳定，请检查您的网络", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				if (progress != null && progress.isShowing()) {
					progress.cancel();
				}
				try {
					JSONObject jso = new JSONObject(arg0.result);
					// "100" is the server's success status everywhere in this class; any other
					// status shows the server's msg.
					if (jso.get("status").toString().equals("100")) {
						products.clear();
						// clear followed by addAll keeps the list object the adapter holds.
						products.addAll(JsonUtils.parseList(jso.get("data").toString(), ProductInfo.class));
						adapter.notifyDataSetChanged();
					} else {
						Toast.makeText(ChoosePaymodeActivity.this, jso.get("msg").toString(), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					// A parse failure only logs, and the list keeps its previous contents.
					e.printStackTrace();
				}
			}
		});
	}

	/** 创建支付订单，成功后用所选方式付款 */
	private void createOrder(final String pay_type) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", token());
		params.addBodyParameter("pay_type", pay_type);
		// In unlock mode selected already holds pro, so the empty check only stops product-page
		// users who have not tapped a suite.
		if (apply_id != null) {
			params.addBodyParameter("apply_id", apply_id);
		} else if (selected.isEmpty()) {
			Toast.makeText(this, "请选择套餐", Toast.LENGTH_SHORT).show();
			// Returns before the progress dialog is shown, so no dialog is left open.
			return;
		} else {
			params.addBodyParameter("product_id", pro_id);
			params.addBodyParameter("suite_id", selected.get(0).suite_id);
		}
		progress = CustomProgress.show(this, "正在创建订单...", true);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(10 * 1000);
		httpUtils.send(HttpRequest.HttpMethod.POST, UriString.CREAAT_ORDER, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				if (progress != null && progress.isShowing()) {
					progress.cancel();
				}
				Toast.makeText(ChoosePaymodeActivity.this, "网络不稳定，请检查您的网络", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				if (progress != null && progress.isShowing()) {
					progress.cancel();
				}
				try {
					JSONObject jso = new JSONObject(arg0.result);
					if (jso.get("status").toString().equals("100")) {
						orderBean = JsonUtils.parse(jso.get("data").toString(), OrderCreateBean.class);
						// Saved before paying so that submit reports against this trade number.
						order = orderBean.out_trade_no;
						// Any pay_type other than "wxpay" goes to Alipay.
						if ("wxpay".equals(pay_type)) {
							wxPay();
						} else {
							aliPay();
						}
					} else {
						Toast.makeText(ChoosePaymodeActivity.this, jso.get("msg").toString(), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/** 微信支付：把服务器签好的预支付订单交给微信 */
	private void wxPay() {
		// The API is created with a null app id and then registered with the appid from the order
		// data, so the WeChat app id comes from the server.
		api = WXAPIFactory.createWXAPI(this, null);
		api.registerApp(orderBean.wx_extra.appid);
		PayReq req = new PayReq();
		req.appId = orderBean.wx_extra.appid;
		req.partnerId = orderBean.wx_extra.partnerid;
		req.prepayId = orderBean.wx_extra.prepayid;
		req.packageValue = orderBean.wx_extra.packgae;
		req.nonceStr = orderBean.wx_extra.noncestr;
		req.timeStamp = orderBean.wx_extra.timestamp;
		req.sign = orderBean.wx_extra.sign;
		wxPaying = api.sendReq(req);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 从微信回来：取微信的支付结果
		if (wxPaying) {
			wxPaying = false;
			// Passing this activity as the handler routes the result to onResp.
			api.handleIntent(getIntent(), this);
		}
	}

	@Override
	public void onResp(BaseResp resp) {
		// errCode 0 is WeChat's success code; cancel and error codes both report unpaid.
		submit(resp.errCode == 0);
	}

	/** 支付宝支付：在子线程里付款，结果交给handler */
	private void aliPay() {
		// Read on the UI thread before the worker starts, so the thread does not touch orderBean.
		final String orderInfo = orderBean.getAliPayInfo();
		new Thread(new Runnable() {
			public void run() {
				// PayTask.pay blocks until the Alipay flow ends, which is why it runs on a
				// separate thread; the true argument asks it to show its loading view.
				String result = new PayTask(ChoosePaymodeActivity.this).pay(orderInfo, true);
				// Hands the raw result string to the handler, which runs on the main thread.
				handler.sendMessage(handler.obtainMessage(ALIPAY, result));
			}
		}).start();
	}

	/** 把支付结果提交给服务器，付款成功则打开支付完成界面 */
	private void submit(final boolean paid) {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(10 * 1000);
		// The paid flag goes into the URL as "1" or "0", so unpaid outcomes are reported to the
		// server too.
		httpUtils.send(HttpRequest.HttpMethod.GET, UriString.getSubmit(token(), order, paid ? "1" : "0"),
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(ChoosePaymodeActivity.this, "网络不稳定，请检查您的网络", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						try {
							JSONObject jso = new JSONObject(arg0.result);
							// An unpaid result only shows a notice, whatever the server replies.
							// Opening the success screen needs both paid and status "100".
							if (!paid) {
								Toast.makeText(ChoosePaymodeActivity.this, "支付未完成", Toast.LENGTH_SHORT).show();
							} else if (jso.get("status").toString().equals("100")) {
								// This activity is not finished here, so it stays on the back
								// stack under the success screen.
								startActivity(new Intent(ChoosePaymodeActivity.this, PayOkNewActivity.class));
							} else {
								Toast.makeText(ChoosePaymodeActivity.this, jso.get("msg").toString(), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
}
