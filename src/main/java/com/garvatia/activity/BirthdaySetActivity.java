/*
 * Lets the user pick a birth date, posts it with the stored token to UriString.getEdit, and
 * returns result code 3 with a "birthday" extra. Until a new date is saved, the result carries the
 * birthday already stored in the "user" preferences, whether the screen closes by back, by system
 * back or by confirming with no date picked. On server status "100" the new date is written to
 * those preferences and returned.
 */
package com.garvatia.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garvatia.R;
import com.garvatia.net.UriString;
import com.garvatia.view.CustomProgress;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

//个人信息设置  出生日期设置界面
public class BirthdaySetActivity extends BaseActivity {
	private RelativeLayout backLayout;
	private TextView birth_confirm;
	private TextView birth_show;
	private String birthday;
	private int current_year, current_month, current_day;
	private CustomProgress progress;
	private int birthYear;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.birthday_activity);
		birth_confirm = (TextView) findViewById(R.id.birth_confirm);
		birth_show = (TextView) findViewById(R.id.birth_show);
		backLayout = (RelativeLayout) findViewById(R.id.back);
		// 默认结果为已存的生日：系统返回键、滑动关闭也带回结果
		setResult(3, new Intent().putExtra("birthday", getSharedPreferences("user", MODE_PRIVATE).getString("birthday", "")));
		//获取系统时间
		Calendar dateAndTime = Calendar.getInstance(Locale.CHINA);
		// Calendar.MONTH is zero-based (0 for January), the same form DatePickerDialog takes, so
		// the picker opens on today.
		current_year = dateAndTime.get(Calendar.YEAR);
		current_month = dateAndTime.get(Calendar.MONTH);
		current_day = dateAndTime.get(Calendar.DAY_OF_MONTH);
		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent birthIntent = new Intent();
				SharedPreferences tSharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
				birthIntent.putExtra("birthday", tSharedPreferences.getString("birthday", ""));
				setResult(3, birthIntent);
				BirthdaySetActivity.this.finish();
			}
		});
		//弹出生日日期选择器
		birth_show.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final DatePickerDialog datePicker = new DatePickerDialog(BirthdaySetActivity.this,
						new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						// monthOfYear is zero-based, hence +1; picking 5 March 1990 gives
						// "1990-3-5", with no zero padding.
						birthday = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
						// birthYear stays 0 until a date is picked, so the future-year check below
						// passes in that case.
						birthYear = year;
					}
				}, current_year, current_month, current_day);
				datePicker.show();
			}
		});
		//确认设置
		birth_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the year is compared: a later day within the current year is accepted.
				if (birthYear > current_year) {
					Toast.makeText(BirthdaySetActivity.this, "日期错误请重新选择！", Toast.LENGTH_SHORT).show();
				} else if (birthday == "" || birthday == null) {
					// No date was picked, so the stored birthday is returned unchanged and nothing
					// is sent.
					Intent birthIntent = new Intent();
					SharedPreferences tSharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
					birthIntent.putExtra("birthday", tSharedPreferences.getString("birthday", ""));
					setResult(3, birthIntent);
					BirthdaySetActivity.this.finish();
				} else {
					editInfo();
				}
			}
		});
	}

	//	修改个人信息 这里是修改生日
	public void editInfo() {
		// The dialog stays up until onFailure or a parsed reply cancels it.
		progress = CustomProgress.show(BirthdaySetActivity.this, "正在努力加载...", true);
		progress.show();
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("birthday", birthday);
		SharedPreferences token = getSharedPreferences("user_info", MODE_PRIVATE);
		String tokenString = token.getString("token", "");
		params.addBodyParameter("token", tokenString);
		httpUtils.configCurrentHttpCacheExpiry(10000);//设置缓存
		httpUtils.send(HttpRequest.HttpMethod.POST, UriString.getEdit(), params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				if (progress != null && progress.isShowing()) {
					progress.cancel();
				}
				Toast.makeText(BirthdaySetActivity.this, "网络不稳定，请检查您的网络", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String regisString = arg0.result;
				try {
					JSONObject jsonObject = new JSONObject(regisString);
					if (jsonObject.get("status").toString().equals("100")) {
						if (progress != null && progress.isShowing()) {
							progress.cancel();
						}
						Toast.makeText(BirthdaySetActivity.this, "修改成功！", Toast.LENGTH_SHORT).show();
						SharedPreferences userinfo = getSharedPreferences("user", MODE_PRIVATE);
						Editor editor = userinfo.edit();
						// The preferences are updated before the result is set, so screens that
						// read "user" later see the new date.
						editor.putString("birthday", birthday);
						editor.commit();
						Intent birthIntent = new Intent();
						birthIntent.putExtra("birthday", birthday);
						setResult(3, birthIntent);
						BirthdaySetActivity.this.finish();
					} else {
						if (progress != null && progress.isShowing()) {
							progress.cancel();
						}
						Toast.makeText(BirthdaySetActivity.this, jsonObject.get("msg").toString(), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

}
