/*
 * Shows the payment-complete screen. On creation it removes the ChoosePaymodeActivity entry from
 * the activity stack and shows the order number from a static field. It then picks a message:
 * unlock complete if ChoosePaymodeActivity.flag is true, otherwise kit shipping or service active,
 * based on CheckFragmentNew.isbindsample.
 */
package com.garvatia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvatia.R;
import com.garvatia.fragment.CheckFragmentNew;

/**
 * 支付完成界面
 */

public class PayOkNewActivity extends BaseActivity {
	private TextView order_no, discrib;
	private ImageView setting_arrows_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_ok_new);
		ActiivtyStack.getScreenManager().popAppointActivity(
				"ChoosePaymodeActivity");
		order_no = (TextView) findViewById(R.id.order_no);
		discrib = (TextView) findViewById(R.id.discrib);
		setting_arrows_back = (ImageView) findViewById(R.id.setting_arrows_back);
		setting_arrows_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PayOkNewActivity.this.finish();
			}
		});
		// This reads a static field set elsewhere, so it must be assigned before this screen
		// opens; a null order is shown as the text "null".
		order_no.setText("订单号：" + ChoosePaymodeActivity.order);

		if (ChoosePaymodeActivity.flag) {
			discrib.setText("您的解锁已完成，请查看解锁相关报告");
		} else {
			// Any value other than "1" means no sample is bound yet, so the kit-shipping message
			// is shown.
			if(!CheckFragmentNew.isbindsample.equals("1")){
			discrib.setText("我们将尽快为您寄出样本采集包，请您耐心等待");	
			}else{
				discrib.setText("您的服务已生效，请关注APP查看服务最新进展");	
			}
			
		}
	}
}
