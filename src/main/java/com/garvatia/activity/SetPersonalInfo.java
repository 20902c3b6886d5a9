/*
 * Shows the user's stored real name, sex, birthday and a round avatar, and lets the user change
 * each one. The name, sex and birthday rows open sub-screens with startActivityForResult, and
 * onActivityResult copies the extras they return into the labels. For the avatar, a panel slides
 * up offering gallery or camera; either source goes through crop, and saveBitmap writes the
 * 250x250 result to download_test/head.jpg on external storage and then calls upload to POST it
 * with the token from "user_info" preferences. The bitmap field holds the avatar image and is
 * shared by initView, the crop result and upload's success handler.
 */
package com.garvatia.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garvatia.R;
import com.garvatia.net.UriString;
import com.garvatia.utils.DisplayUtil;
import com.garvatia.view.CircularImage;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class SetPersonalInfo extends BaseActivity {
	private TextView tv_relname, tv_sex, tv_birth;
	private TextView tv_xiangce;
	private TextView tv_quxiao;
	private TextView tv_paizhao;
	private RelativeLayout rel_pop;
	private RelativeLayout rel_realname, rel_sex, rel_birth;
	private RelativeLayout rel_head;
	private CircularImage cir_header_view;
	private RelativeLayout back;

	/**
	 * Current avatar image, replaced when a crop returns and shown once the upload succeeds.
	 */
	private Bitmap bitmap;
	/**
	 * Camera output file, set when the camera returns, at the same path camera() passed as
	 * EXTRA_OUTPUT.
	 */
	private File tempFile;

	/**
	 * Request codes for startActivityForResult; onActivityResult tells the screens apart by these
	 * values, so each must be distinct, including 4 to 6 for the photo steps.
	 */
	private static final int REALNAME = 1;
	private static final int SEX = 2;
	private static final int BIRTH = 3;
	private static final String PHOTO_FILE_NAME = "temp_photo.jpg";
	private static final int PHOTO_REQUEST_CAMERA = 4;
	private static final int PHOTO_REQUEST_GALLERY = 5;
	private static final int PHOTO_REQUEST_CUT = 6;
	private Intent lastIntent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setpersonalinfo_activity);
		// initView must run first, because myClick attaches listeners to the views it looks up.
		initView();
		myClick();
	}

	private void myClick() {
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		rel_realname.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				startActivityForResult(new Intent(SetPersonalInfo.this,
						RealNmaeActivity.class), REALNAME);

			}
		});
		rel_sex.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(SetPersonalInfo.this,
						SetSexActivity.class), SEX);
			}
		});
		rel_birth.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(SetPersonalInfo.this,
						BirthdaySetActivity.class), BIRTH);
			}
		});
		rel_head.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		// Tapping the panel's backdrop dismisses it without choosing a source.
		rel_pop.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Animation animation_out = AnimationUtils.loadAnimation(
						SetPersonalInfo.this, R.anim.out_from_bottom);
				rel_pop.startAnimation(animation_out);
				rel_pop.setVisibility(View.GONE);
			}
		});
		// Because this setOnClickListener call comes later, it is the listener rel_head keeps; it
		// slides the photo-source panel up.
		rel_head.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Animation animation = AnimationUtils.loadAnimation(
						SetPersonalInfo.this, R.anim.in_from_bottom);
				rel_pop.startAnimation(animation);
				rel_pop.setVisibility(View.VISIBLE);
			}
		});

		// Gallery choice: the panel closes, then the system image picker opens.
		tv_xiangce.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Animation animation_out = AnimationUtils.loadAnimation(
						SetPersonalInfo.this, R.anim.out_from_bottom);
				rel_pop.startAnimation(animation_out);
				rel_pop.setVisibility(View.GONE);
				gallery();
			}
		});
		tv_quxiao.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Animation animation_out = AnimationUtils.loadAnimation(
						SetPersonalInfo.this, R.anim.out_from_bottom);
				rel_pop.startAnimation(animation_out);
				rel_pop.setVisibility(View.GONE);
			}
		});
		// This view is bound to tv_change_confirm and starts the camera.
		tv_paizhao.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Animation animation_out = AnimationUtils.loadAnimation(
						SetPersonalInfo.this, R.anim.out_from_bottom);
				rel_pop.startAnimation(animation_out);
				rel_pop.setVisibility(View.GONE);
				camera();
			}
		});
	}

	private void initView() {
		back = (RelativeLayout) findViewById(R.id.back);
		tv_paizhao = (TextView) findViewById(R.id.tv_change_confirm);
		tv_xiangce = (TextView) findViewById(R.id.tv_xiangce);
		tv_quxiao = (TextView) findViewById(R.id.tv_change_cancel);
		cir_header_view = (CircularImage) findViewById(R.id.tv_head_image);

		rel_pop = (RelativeLayout) findViewById(R.id.rel_pop);
		// An alpha of 190 out of 255 leaves the panel background about 75% opaque, so the screen
		// shows through it.
		rel_pop.getBackground().setAlpha(190);

		rel_realname = (RelativeLayout) findViewById(R.id.rel_realname);
		rel_sex = (RelativeLayout) findViewById(R.id.rel_sex);
		rel_birth = (RelativeLayout) findViewById(R.id.rel_birth);
		rel_head = (RelativeLayout) findViewById(R.id.rel_head);

		tv_relname = (TextView) findViewById(R.id.tv_relname);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_birth = (TextView) findViewById(R.id.tv_birth);

		// Stored codes "1" and "2" map to the two labels. A missing key returns the "未设置" default,
		// which matches neither code and falls to the else branch, as does any other value.
		if (getSharedPreferences("user", MODE_PRIVATE).getString("sex", "未设置")
				.equals("1")) {
			tv_sex.setText("男");
		} else if (getSharedPreferences("user", MODE_PRIVATE).getString("sex",
				"未设置").equals("2")) {
			tv_sex.setText("女");
		} else {
			tv_sex.setText("未设置");
		}
		tv_relname.setText(getSharedPreferences("user", MODE_PRIVATE).getString(
				"realname", "未设置"));
		tv_birth.setText(getSharedPreferences("user", MODE_PRIVATE).getString(
				"birthday", "未设置"));

		// 设置头像
		if (bitmap != null) {
			bitmap.recycle();
		}
		// saveBitmap writes this same path and upload sends it, so all three paths must change
		// together.
		bitmap = DisplayUtil.getLoacalBitmap(Environment
				.getExternalStorageDirectory()
				+ "/download_test/head.jpg");
		cir_header_view.setImageBitmap(bitmap);
	}

	/**
	 * POSTs head.jpg as the multipart field "avatar"; the token from "user_info" preferences,
	 * empty if absent, goes into the URL through UriString.getUploadHeadImg. The result arrives
	 * later in the callback.
	 */
	public void upload() {
		RequestParams params = new RequestParams();
		// The image/png type matches the PNG encoding that saveBitmap writes into this file.
		params.addBodyParameter("avatar", new File(
				Environment.getExternalStorageDirectory()
						+ "/download_test/head.jpg"), "image/png");

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				UriString.getUploadHeadImg(getSharedPreferences("user_info",
						MODE_PRIVATE).getString("token", "")), params,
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
							// Only status "100" counts as success; any other status shows the
							// server's "msg".
							if (jsonObject.get("status").toString().equals("100")) {
								Toast.makeText(SetPersonalInfo.this, "修改成功", Toast.LENGTH_LONG).show();
								// Only after the server accepts the upload is the cropped bitmap
								// shown; on any other status the old avatar stays.
								cir_header_view.setImageBitmap(bitmap);
							} else {
								Toast.makeText(SetPersonalInfo.this,
										jsonObject.get("msg").toString(), Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							// A response that is not JSON, or that lacks "status" or "msg", throws
							// here and is only logged, with no toast.
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Network and HTTP failures show the xUtils exception code followed by the
						// message.
						Toast.makeText(SetPersonalInfo.this,
								error.getExceptionCode() + ":" + msg, Toast.LENGTH_LONG).show();
					}
				});
	}

	/*
	 * 从相册获取
	 */
	public void gallery() {
		// 激活系统图库，选择一张图片
		Intent intent = new Intent(Intent.ACTION_PICK);
		// Limits the picker to image content.
		intent.setType("image/*");
		// 开启一个带有返回值的Activity，请求码为PHOTO_REQUEST_GALLERY
		startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
	}

	/*
	 * 从相机获取
	 */
	public void camera() {
		// 激活相机
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 判断存储卡是否可用，存储照片文件
		if (hasSdcard()) {
			// The camera writes image.png to the storage root only when storage is mounted;
			// onActivityResult crops that same path.
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(Environment
							.getExternalStorageDirectory(), "image.png")));
		}

		startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
	}

	@SuppressLint("ShowToast")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null result, for example when the user backs out of the
		// picker, skips the crop.
		if (requestCode == PHOTO_REQUEST_GALLERY) {
			if (data != null) {
				Uri uri = data.getData();
				crop(uri);
			}
		}
		// 从相机返回的数据
		else if (requestCode == PHOTO_REQUEST_CAMERA) {
			// With no mounted storage, camera() set no output file, so there is nothing to crop
			// and only a toast is shown.
			if (hasSdcard()) {
				tempFile = new File(Environment.getExternalStorageDirectory(),
						"image.png");
				crop(Uri.fromFile(tempFile));
			} else {
				Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
			}
		}
		// 从图库点击裁剪返回的数据
		else if (requestCode == PHOTO_REQUEST_CUT) {
			try {
				// crop asked for return-data, so the cropped image comes back inline as the "data"
				// extra; saveBitmap then writes and uploads it. A null data Intent, for example
				// after a cancelled crop, throws here and is caught and logged.
				bitmap = data.getParcelableExtra("data");
				saveBitmap(bitmap);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		else if (REALNAME == requestCode) {
			// Each sub-screen returns its value under the key read here.
			tv_relname.setText(data.getStringExtra("realname"));
		} else if (SEX == requestCode) {

			// Uses the same mapping as initView: "1" gives 男, "2" gives 女, and anything else gives
			// 未设置.
			if (data.getStringExtra("sex").equals("1")) {
				tv_sex.setText("男");
			} else if (data.getStringExtra("sex").equals("2")) {
				tv_sex.setText("女");
			} else {
				tv_sex.setText("未设置");
			}

		} else if (BIRTH == requestCode) {
			tv_birth.setText(data.getStringExtra("birthday"));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Asks a crop activity for a square 1:1 selection scaled to 250x250; with return-data true the
	 * bitmap comes back in the result Intent under request code PHOTO_REQUEST_CUT.
	 */
	private void crop(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// 裁剪框的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// 裁剪后输出图片的尺寸大小
		intent.putExtra("outputX", 250);
		intent.putExtra("outputY", 250);

		intent.putExtra("outputFormat", "JPEG");// 图片格式
		intent.putExtra("noFaceDetection", true);// 取消人脸识别
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	/**
	 * Storage counts as usable only in the MEDIA_MOUNTED state; a read-only mount, for example,
	 * returns false.
	 */
	private boolean hasSdcard() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Encodes bm as PNG, which ignores the quality 100 argument because it is lossless, into
	 * head.jpg, then calls upload. If the write throws, upload is skipped.
	 */
	public void saveBitmap(Bitmap bm) {
		File f = new File(Environment.getExternalStorageDirectory()
				+ "/download_test/head.jpg");
		// Creates download_test on first use; without it, opening the output stream would fail.
		f.getParentFile().mkdirs();

		if (f.exists()) {
			f.delete();
		}
		try {
			FileOutputStream out = new FileOutputStream(f);
			bm.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			out.close();
			Log.i("TAG", "已经保存");
			upload();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 加载本地图片
	 */
	public Bitmap getLoacalBitmap(String url) {
		Bitmap bitmap = null;
		try {
			// Recycles the activity's bitmap field, not the local variable.
			if (this.bitmap != null) {
				this.bitmap.recycle();
			}
			// If the file is missing, the error is logged and null is returned; a file that cannot
			// be decoded also gives null.
			FileInputStream fis = new FileInputStream(url);
			bitmap = BitmapFactory.decodeStream(fis); // /把流转化为Bitmap图片
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
}
