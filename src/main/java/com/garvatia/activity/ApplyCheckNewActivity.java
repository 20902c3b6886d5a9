/*
 * Shows one shop product and lets the user go on to FillMessageActivity with that product's price,
 * name and introduction. On creation it fetches the item info over HTTP behind a progress dialog,
 * then parses the "data" object into a ProductInfoBean. It fills the image, title, price and
 * description views from that bean and copies three of its fields into proBundle. The order button
 * forwards whatever proBundle holds at the moment it is tapped.
 */
package com.garvatia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garvatia.R;
import com.garvatia.bean.ProductInfoBean;
import com.garvatia.utils.DisplayUtil;
import com.garvatia.utils.JsonUtils;
import com.garvatia.view.CustomProgress;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplyCheckNewActivity extends BaseActivity {
	private RelativeLayout applychecknew_back;
	private Button applychecknew_btn;
	private String apply_id;//订单ID	
	private String apply_sn;//订单编号
	/**
	 * Replaced by the parsed bean when the fetch succeeds; until then it is an empty bean.
	 */
	private ProductInfoBean productInfo = new ProductInfoBean();
	private TextView applychecknew_image;//商品图片
	private TextView applychecknew_text_jiyin;//基因检测标题
	private TextView applychecknew_text_shuzi;//价钱
	private TextView applychecknew_title_bottom;//基因检测说明
	private String proPrvice,proName,proIntroduce;
	/**
	 * Filled only on a successful response with status "100". If the button is tapped before that,
	 * FillMessageActivity gets a bundle without the "proprvice", "proname" and "prointroduce"
	 * keys.
	 */
	private Bundle proBundle = new Bundle();
	/**
	 * Shown at the start of getProductInfo; every callback path cancels it again.
	 */
	private CustomProgress progress;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.applychecknew_activity);
		// initView finds the views and then starts the fetch, so the request is already in flight
		// when myClick attaches the listeners.
		initView();
		myClick();
	}
	private void initView() {
		applychecknew_back = (RelativeLayout)findViewById(R.id.applychecknew_back);
		applychecknew_btn = (Button)findViewById(R.id.applychecknew_btn);
		applychecknew_image = (TextView)findViewById(R.id.applychecknew_image);
		applychecknew_text_jiyin = (TextView)findViewById(R.id.applychecknew_text_jiyin);
		applychecknew_text_shuzi = (TextView)findViewById(R.id.applychecknew_text_shuzi);
		applychecknew_title_bottom = (TextView)findViewById(R.id.applychecknew_title_bottom);
		getProductInfo();
	}
	private void myClick() {
		//返回
		applychecknew_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		applychecknew_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// finish() removes this screen, so going back from the form skips the product
				// page.
				startActivity(new Intent(ApplyCheckNewActivity.this,FillMessageActivity.class).putExtras(proBundle));
				finish();
			}
		});
	}
	/**
	 * 获取商品信息
	 */
	public void getProductInfo(){
		progress = CustomProgress.show(ApplyCheckNewActivity.this, "正在获取商品信息...",true);
        progress.show();
		HttpUtils httpUtils= new HttpUtils();
		RequestParams params = new RequestParams();
		// A response stays in the cache for 10000 ms (10 seconds), so reopening the screen within
		// that time can reuse the previous reply.
		httpUtils.configCurrentHttpCacheExpiry(10000);//10秒
		httpUtils.send(HttpRequest.HttpMethod.GET,"http://api.genekit.example/index.php?c=shop&a=iteminfo", params,new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				if (progress!=null&&progress.isShowing()) {
	    			progress.cancel();
				}	
				Toast.makeText(ApplyCheckNewActivity.this, "网络不稳定，请检查您的网络", Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String regisString = arg0.result;
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(regisString);
					// status is compared as a string, so both a numeric 100 and a string "100" in
					// the JSON are accepted.
					if(jsonObject.get("status").toString().equals("100")){
						productInfo = JsonUtils.parse(jsonObject.get("data").toString(), ProductInfoBean.class);
						
						// The image is set through DisplayUtil onto a TextView; the price is shown
						// with a yuan sign, so a price of "199" appears as "￥199".
						DisplayUtil.displayImage(applychecknew_image,productInfo.item_pic, ApplyCheckNewActivity.this);
						applychecknew_text_jiyin.setText(productInfo.item_name);//基因检测套装
						applychecknew_text_shuzi.setText("￥"+productInfo.price);//价格
						applychecknew_title_bottom.setText(productInfo.introduce);//商品详情
						
						proPrvice = productInfo.price;
						proName = productInfo.item_name;
						proIntroduce = productInfo.introduce;
                        proBundle.putString("proprvice", proPrvice);
                        proBundle.putString("proname", proName);
                        proBundle.putString("prointroduce", proIntroduce);
                        if (progress!=null&&progress.isShowing()) {
    		    			progress.cancel();
    					}
					}else{
						if (progress!=null&&progress.isShowing()) {
	    		    			progress.cancel();
						}
						// When the status is not "100", the server's "msg" text is shown to the
						// user. A missing "msg" key raises a JSONException, which ends in the
						// generic network toast instead.
						Toast.makeText(ApplyCheckNewActivity.this, jsonObject.get("msg").toString(), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					// Malformed JSON, or a missing "status" or "data" key, ends here and shows the
					// same toast as a network failure.
					e.printStackTrace();
					progress.cancel();
					Toast.makeText(ApplyCheckNewActivity.this, "网络不稳定，请检查您的网络", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
