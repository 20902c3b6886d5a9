/*
 * Lets the user set an avatar, nickname, birthday and sex. Tapping the round header slides in a
 * popup offering gallery or camera; either result goes to the system crop screen, whose 250x250
 * bitmap is kept in the bitmap field and written over image.png at the external storage root. The
 * jump button uploads that file as the avatar, and the submit button validates the text fields and
 * posts them with the saved token, storing them in the "user" preferences on success. The crop,
 * save and upload steps share only the bitmap field and that one file path, so the upload sends
 * whatever image.png currently holds.
 */
package com.garvatia.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garvatia.R;
import com.garvatia.net.UriString;
import com.garvatia.view.CircularImage;
import com.garvatia.view.CustomProgress;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改用户信息Activity
 */
public class FillUserInfoActivity extends BaseActivity {
	private CircularImage cirview_header;
	private EditText fillmessage_name;
	private EditText fillmessage_address;
	private Button btn_jump, btn_tijiao;
	/**
	 * str_sex stays null until a radio button is checked; TextUtils.isEmpty treats null as empty,
	 * so submit is blocked until then.
	 */
	private String str_name, str_birth, str_sex;
	private File tempFile;
	private RadioGroup sample_radiogroup;
	private int current_year, current_month, current_day;
	private RelativeLayout rel_pop;
	private TextView tv_paizhao, tv_xiangce;
	private Bitmap bitmap;
	private CustomProgress progress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.filluserinfo_activity);
		initView();
		myClick();
	}

	private void myClick() {
		tv_xiangce.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Animation animation_out = AnimationUtils.loadAnimation(
						FillUserInfoActivity.this, R.anim.out_from_bottom);
				// Slides the popup out before hiding it; hiding right away still lets the
				// animation play on the view.
				rel_pop.startAnimation(animation_out);
				rel_pop.setVisibility(View.GONE);
				gallery();
			}
		});
		tv_paizhao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Animation animation_out = AnimationUtils.loadAnimation(
						FillUserInfoActivity.this, R.anim.out_from_bottom);
				rel_pop.startAnimation(animation_out);
				rel_pop.setVisibility(View.GONE);
				camera();
			}
		});
		btn_jump.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				upload();
			}
		});
		btn_tijiao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				str_birth = fillmessage_address.getText().toString().trim();
				str_name = fillmessage_name.getText().toString().trim();
				// Birthday is read from the field bound to R.id.fillmessage_address; the checks go
				// birthday, sex, name and stop at the first missing one.
				if (TextUtils.isEmpty(str_birth)) {
					Toast.makeText(FillUserInfoActivity.this, "请选择生日",
							Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(str_sex)) {
					Toast.makeText(FillUserInfoActivity.this, "请选择性别",
							Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(str_name)) {
					Toast.makeText(FillUserInfoActivity.this, "姓名输入不能为空",
							Toast.LENGTH_SHORT).show();
				} else {
					editInfo();
				}
			}
		});
		cirview_header.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Animation animation = AnimationUtils.loadAnimation(
						FillUserInfoActivity.this, R.anim.in_from_bottom);
				rel_pop.startAnimation(animation);
				rel_pop.setVisibility(View.VISIBLE);
			}
		});
		sample_radiogroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group,
							int checkedId) {
						// Maps the first radio button to "1" and the second to "2"; these strings
						// are what editInfo posts and stores.
						if (checkedId == R.id.sample_radio1) {
							str_sex = "1";
						}
						if (checkedId == R.id.sample_radio2) {
							str_sex = "2";
						}
					}
				});
	}

	/**
	 * 处理相册、相机和裁剪的返回结果
	 */
	@Override
	@SuppressLint("ShowToast")
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The branch is chosen by request code only: 4 is a gallery pick, 5 a camera shot, 6 a
		// finished crop.
		if (requestCode == 4) {
			// A cancelled pick returns null data, so nothing is cropped.
			if (data != null) {
				// 得到图片的全路径
				Uri uri = data.getData();
				crop(uri);
			}
		} else if (requestCode == 5) {
			// The camera wrote into image.png through EXTRA_OUTPUT, so the photo is reread from
			// that same path rather than from the returned Intent.
			if (hasSdcard()) {
				tempFile = new File(Environment.getExternalStorageDirectory(),
						"image.png");
				crop(Uri.fromFile(tempFile));
			} else {
				Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT)
						.show();
			}

		} else if (requestCode == 6) {
			try {
				// With return-data set the crop screen puts the bitmap in the "data" extra; a null
				// Intent or missing bitmap throws here and is only printed.
				bitmap = data.getParcelableExtra("data");
				saveBitmap(bitmap);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	private void initView() {
		cirview_header = (CircularImage) findViewById(R.id.cirview_header);
		fillmessage_name = (EditText) findViewById(R.id.fillmessage_name);
		fillmessage_address = (EditText) findViewById(R.id.fillmessage_address);
		btn_jump = (Button) findViewById(R.id.btn_jump);
		btn_tijiao = (Button) findViewById(R.id.btn_tijiao);
		sample_radiogroup = (RadioGroup) findViewById(R.id.sample_radiogroup);

		rel_pop = (RelativeLayout) findViewById(R.id.rel_pop);
		tv_paizhao = (TextView) findViewById(R.id.tv_change_confirm);
		tv_xiangce = (TextView) findViewById(R.id.tv_xiangce);

		final Calendar dateAndTime = Calendar.getInstance(Locale.CHINA);
		current_year = dateAndTime.get(Calendar.YEAR);
		current_month = dateAndTime.get(Calendar.MONTH);
		current_day = dateAndTime.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * 从相册获得上传头像
	 */
	public void gallery() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, 4);
	}

	/**
	 * 从相机获得上传头像
	 */
	public void camera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if (hasSdcard()) {
			// Without mounted storage no output file is named, and the request-5 branch then shows
			// the no-storage toast instead of cropping.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
					Environment.getExternalStorageDirectory(), "image.png")));
		}
		startActivityForResult(intent, 5);
	}

	private boolean hasSdcard() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	public void saveBitmap(Bitmap bm) {

		// Same file the camera writes and upload sends, so a saved crop replaces the raw photo.
		File f = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/", "image.png");
		if (f.exists()) {
			f.delete();
		}
		try {
			FileOutputStream out = new FileOutputStream(f);
			// PNG is lossless, so the quality argument 100 has no effect; the crop's JPEG setting
			// is overridden by this re-encode.
			bm.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			out.close();
			Log.i("TAG", "已经保存");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void crop(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");

		intent.putExtra("crop", "true");
		// 1:1 aspect with a 250x250 output; returning the bitmap in the result Intent keeps it
		// small enough to pass as an extra.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 250);
		intent.putExtra("outputY", 250);
		intent.putExtra("outputFormat", "JPEG");// 图片格式
		intent.putExtra("noFaceDetection", true);// 取消人脸识别
		intent.putExtra("return-data", true);

		// Request code 6 routes the result to the branch that saves the bitmap.
		startActivityForResult(intent, 6);
	}

	public void upload() {
		RequestParams params = new RequestParams();
		// The avatar part is the file image.png, from the same external storage root saveBitmap
		// uses.
		params.addBodyParameter("avatar", new File(Environment
				.getExternalStorageDirectory().getAbsolutePath()
				+ "/image.png"), "image/png");
		HttpUtils http = new HttpUtils();
		// The token goes into the URL here, unlike editInfo, which sends it as a body field; no
		// progress dialog is shown for this request.
		http.send(
				HttpRequest.HttpMethod.POST,
				UriString
						.getUploadHeadImg(getSharedPreferences("user_info", MODE_PRIVATE)
								.getString("token", "")), params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						try {
							JSONObject jsonObject = new JSONObject(result);
							if (jsonObject.get("status").toString().equals("100")) {
								Toast.makeText(FillUserInfoActivity.this, "s",
										Toast.LENGTH_LONG).show();
								// Shows the bitmap kept from the last crop in this session, not
								// the file that was uploaded.
								cirview_header.setImageBitmap(bitmap);
							} else {
								Toast.makeText(FillUserInfoActivity.this,
										jsonObject.get("msg").toString(),
										Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Shows the library's exception code and message, e.g. "404:Not Found",
						// rather than a fixed network text.
						Toast.makeText(FillUserInfoActivity.this,
								error.getExceptionCode() + ":" + msg,
								Toast.LENGTH_LONG).show();
					}
				});
	}

	/**
	 * 提交姓名、生日和性别，与单项修改界面相同
	 */
	public void editInfo() {
		progress = CustomProgress.show(this, "正在努力加载...", true);
		progress.show();
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		// Posted as a form body; sex is "1" or "2" from the radio group.
		params.addBodyParameter("nickname", str_name);
		params.addBodyParameter("birthday", str_birth);
		params.addBodyParameter("sex", str_sex);
		params.addBodyParameter("token", getSharedPreferences("user_info", MODE_PRIVATE)
				.getString("token", ""));
		httpUtils.send(HttpRequest.HttpMethod.POST, UriString.getEdit(), params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						if (progress != null && progress.isShowing())
							progress.cancel();
						Toast.makeText(FillUserInfoActivity.this, "网络不稳定，请检查您的网络",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (progress != null && progress.isShowing())
							progress.cancel();
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							if (jsonObject.get("status").toString().equals("100")) {
								Toast.makeText(FillUserInfoActivity.this, "修改成功！",
										Toast.LENGTH_SHORT).show();
								// Saved to the "user" preferences, a different file from
								// "user_info" where the token is read.
								getSharedPreferences("user", MODE_PRIVATE).edit()
										.putString("realname", str_name)
										.putString("birthday", str_birth)
										.putString("sex", str_sex).commit();
								// Closes only on status "100"; on a server error the form stays
								// open with the server's msg shown.
								finish();
							} else {
								Toast.makeText(FillUserInfoActivity.this,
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
