/*
 * Base screen for the app's activities. onCreate hides the window title, registers the activity
 * with ActiivtyStack and sets up gestures; onDestroy removes it again, so the stack holds only
 * instances not yet destroyed. Gestures are bound again in onResume so GestureDetectorUtil follows
 * the foreground screen, and onTouchEvent feeds it every touch. MobclickAgent onResume and onPause
 * are paired for analytics. onContentChanged wires the title bar's left icon to onLeftIconClick,
 * which finishes unless a subclass overrides it.
 */
package com.garvatia.activity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garvatia.R;
import com.garvatia.receiver.MyNetReceiver;
import com.garvatia.utils.GestureDetectorUtil;
import com.garvatia.view.CustomProgress;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends Activity {
	private ImageView mRightIcon;
	private TextView mTitle;
	public CustomProgress dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before any setContentView, which is why it comes before
		// this class's and any subclass's layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ActiivtyStack.getScreenManager().pushActivity(this);
		setContentView(R.layout.activity_base);
		GestureDetectorUtil.gesture(BaseActivity.this);//全局手势操作
	}

	@Override
	protected void onResume() {
		super.onResume();
		GestureDetectorUtil.gesture(this);// 手势跟随前台界面
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onContentChanged() {
		super.onContentChanged();
		ImageView mLeftIcon = (ImageView) findViewById(R.id.left_icon);
		mRightIcon = (ImageView) findViewById(R.id.right_icon);
		if (mLeftIcon != null)
			mLeftIcon.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					onLeftIconClick(v);
				}
			});
	}

	public void onLeftIconClick(View v) {
		finish();
	}

	public void setTitleBar(CharSequence title) {
		mTitle = (TextView) findViewById(R.id.title);
		if (mTitle != null)
			mTitle.setText(title);
	}

	/**
	 * mRightIcon comes from onContentChanged; if the current layout has no right_icon it is null
	 * and this call throws.
	 */
	public ImageView setRightIcon() {
		mRightIcon.setVisibility(View.VISIBLE);
		return mRightIcon;
	}

	public void setTitleBar(int resId) {
		setTitleBar(getString(resId));
	}

	//实现标题不同颜色
	public void setTitleBarColor(CharSequence title, int color) {
		mTitle = (TextView) findViewById(R.id.title);
		if (mTitle != null) {
			mTitle.setText(title);
			mTitle.setTextColor(color);
		}
	}

	//获取当前版本号
	public static String getVersions(Context context) {
		String versionName = null;
		try {
			// Returns null when the package is not found, since the exception is only logged.
			PackageInfo pi = context.getPackageManager().getPackageInfo("com.garvatia", 0);
			versionName = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	//检测网络情况
	public Boolean isNet() {
		Boolean isnet_is = MyNetReceiver.getNetInfo(getApplicationContext());
		if (isnet_is == false) {
			Toast.makeText(getApplicationContext(), "网络异常请检查网络！", Toast.LENGTH_SHORT).show();
		}
		return isnet_is;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Forwards each touch to the shared detector before normal handling, so swipe gestures
		// work on any screen.
		GestureDetectorUtil.gestureDetector.onTouchEvent(event);
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDestroy() {
		Log.i("jone", "base Destory");
		ActiivtyStack.getScreenManager().popActivity(this);
		super.onDestroy();
	}

}
