/*
 * Shows the account and safety settings screen: the installed version name, the size of the image
 * cache folder on external storage, and entries that open the password and about screens. Logging
 * out goes through a bottom popup: the log-out entry slides it in, and confirming clears saved
 * login values in three preference files, opens the login screen and finishes this one. The cache
 * row reads the folder size again on each tap and, when it is not zero, asks for confirmation
 * before deleting the folder contents and refreshing the size label.
 */
package com.garvatia.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garvatia.R;
import com.garvatia.utils.FileSizeUtil;
import com.garvatia.view.MyAlertDialog;

/**账号与安全
 */
public class AccountAndSafe extends BaseActivity{
	private TextView tv_loginout,tv_change_password,tv_change_cancel,tv_change_confirm,tv_about_jelly,tv_huancun,tv_banben;
	private RelativeLayout baLayout,rel_huancun,rel_pop;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.accountandsafe_activity);
		tv_loginout = (TextView) findViewById(R.id.tv_loginout);
		rel_huancun=(RelativeLayout)findViewById(R.id.rel_huancun);
		tv_change_password=(TextView)findViewById(R.id.tv_change_password);
		tv_about_jelly=(TextView)findViewById(R.id.tv_about_jelly);
		tv_change_confirm=(TextView)findViewById(R.id.tv_change_confirm);
		tv_change_cancel=(TextView)findViewById(R.id.tv_change_cancel);
		baLayout = (RelativeLayout) findViewById(R.id.back);
		rel_pop=(RelativeLayout)findViewById(R.id.rel_pop);
		tv_huancun=(TextView)findViewById(R.id.tv_huancun);
		// getCurrentVersion writes to this label, so the lookup has to happen before that call
		// below.
		tv_banben=(TextView)findViewById(R.id.tv_banben);
		// Drawable alpha runs from 0 to 255, so 190 leaves the popup background about three
		// quarters opaque, dimming the screen behind it.
		rel_pop.getBackground().setAlpha(190);
		//版本号
		getCurrentVersion();
		//缓存多少
		try {
			// If reading the folder size throws, the trace is printed and the cache label keeps
			// its layout text.
			tv_huancun.setText(Double.toString(FileSizeUtil.getFileOrFilesSize(Environment.getExternalStorageDirectory() + "/MedicalHelp/garvatia/imageloader", 3))+"MB");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		tv_change_password.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(AccountAndSafe.this, EditPasswordActivity.class));
			}
		});
		baLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		tv_about_jelly.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(AccountAndSafe.this, AboutGarvatia.class));
			}
		});
		tv_loginout.setOnClickListener(new View.OnClickListener() {
			@Override
				public void onClick(View arg0) {
					Animation animation_in = AnimationUtils.loadAnimation(AccountAndSafe.this, R.anim.in_from_bottom);
					rel_pop.startAnimation(animation_in);
					// The popup is shown only after its slide-in animation has started.
					rel_pop.setVisibility(View.VISIBLE);
			}
		});
		tv_change_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Logout empties the token and auth_login values and sets both setting flags to
				// the string false; each commit writes synchronously, so the values are stored
				// before the login screen starts.
				getSharedPreferences("user_info", MODE_PRIVATE).edit().putString("token", "").commit();
				getSharedPreferences("setting", MODE_PRIVATE).edit().putString("unknow", "false").commit();
				getSharedPreferences("setting", MODE_PRIVATE).edit().putString("MainActivity", "false").commit();
				getSharedPreferences("user", MODE_PRIVATE).edit().putString("auth_login", "").commit();
				Intent intent = new Intent(AccountAndSafe.this, LoginActivity.class);
				startActivity(intent);
				ActiivtyStack.getScreenManager( ).popAllActivityExceptOne();
				finish();
			}
		});
		tv_change_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Animation animation_out = AnimationUtils.loadAnimation(AccountAndSafe.this, R.anim.out_from_bottom);
				rel_pop.startAnimation(animation_out);
				// Tapping cancel or the dimmed area hides the popup with the slide-out animation.
				rel_pop.setVisibility(View.GONE);
			}
		});
		rel_pop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Animation animation_out = AnimationUtils.loadAnimation(AccountAndSafe.this, R.anim.out_from_bottom);
				rel_pop.startAnimation(animation_out);
				rel_pop.setVisibility(View.GONE);
			}
		});
		rel_huancun.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The size is read again on every tap, so the check reflects deletions made since
				// the screen opened.
				String fileSize = Double.toString(FileSizeUtil.getFileOrFilesSize(Environment.getExternalStorageDirectory() + "/MedicalHelp/garvatia/imageloader", 3));
				// Double.toString of a zero size yields exactly 0.0, so an empty folder takes this
				// branch and no dialog is built.
				if(fileSize.equals("0.0")){
					Toast.makeText(AccountAndSafe.this, "当前无缓存！", Toast.LENGTH_SHORT).show();
				}else {
					final MyAlertDialog alertDialog=new MyAlertDialog(AccountAndSafe.this, 0,"确定","取消",true);
					alertDialog.setTitle("确定要清除缓存吗？");
					alertDialog.setNegativeButton("取消",new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							alertDialog.dismiss();
						}
					});
					// The dialog is dismissed first, then the folder is cleared and measured
					// again, so the label shows what remains after deletion.
					alertDialog.setPositiveButton("确定",new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							alertDialog.dismiss();
							FileSizeUtil.deleteFolderFile(Environment.getExternalStorageDirectory() + "/MedicalHelp/garvatia/imageloader", false);
							tv_huancun.setText(Double.toString(FileSizeUtil.getFileOrFilesSize(Environment.getExternalStorageDirectory() + "/MedicalHelp/garvatia/imageloader", 3))+"MB");
						}
					});
				}
			}
		});
	}
	
	//获得当前版本号
	public void getCurrentVersion(){
		try {
			PackageInfo packageInfo;
				// Looks up this app's own package by name; the label changes only when the lookup
				// succeeds, otherwise the trace is printed and the layout text stays.
				packageInfo = getPackageManager().getPackageInfo("com.garvatia", 0);
				String versionName = packageInfo.versionName;
				tv_banben.setText(String.valueOf(versionName));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
