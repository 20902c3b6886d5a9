/*
 * Shows orders from OrderList.getRows(), and the order's state picks the action on each row. For
 * state "0", the order's contact, serial and product fields go into a Bundle. An edit link then
 * opens EditPayInfoActivity and the pay button opens ChoosePaymodeActivity, both with that Bundle.
 * State "1" makes the button open OrderStatusActivity with the apply_id, and state "2" only sets a
 * label. After the branch, the product and order fields are bound the same way for every row.
 */
package com.garvatia.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvatia.R;
import com.garvatia.activity.ChoosePaymodeActivity;
import com.garvatia.activity.EditPayInfoActivity;
import com.garvatia.activity.OrderStatusActivity;
import com.garvatia.bean.OrderList;
import com.garvatia.utils.DisplayUtil;

public class OrderListAdapter extends BaseAdapter
{

	/**
	 * Must not be null, because getCount calls getRows on it directly.
	 */
	private OrderList list;
	/**
	 * Reassigned for each row in getView; only valid during that call.
	 */
	ViewHolder holder = null;
	/**
	 * These fields are scratch space for one state "0" row during a single getView call, and the
	 * next such row overwrites them. The click handlers read the per-row Bundle instead, so they
	 * keep the right values.
	 */
	private String user_mobile;
	private String user_name;
	private String user_address;
	private String apply_sn;
	private String apply_id;
	private String proPrvice;
	private String proName;
	private String proIntroduce;

	public OrderListAdapter(OrderList list, Context context)
	{
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount()
	{
		// A null rows list counts as empty.
		return list.getRows() == null ? 0 : list.getRows().size();
	}

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.orderlist_item, null);
			holder.tv_edit_info = (TextView) convertView.findViewById(R.id.tv_edit_info);
			holder.applychecknew_btn = (TextView) convertView.findViewById(R.id.applychecknew_btn);
			holder.applychecknew_image = (TextView) convertView.findViewById(R.id.applychecknew_image);
			holder.applychecknew_text_jiyin = (TextView) convertView.findViewById(R.id.applychecknew_text_jiyin);
			holder.applychecknew_text_shuzi = (TextView) convertView.findViewById(R.id.applychecknew_text_shuzi);
			holder.applychecknew_title_bottom = (TextView) convertView.findViewById(R.id.applychecknew_title_bottom);
			holder.order_righttext_dingdannum = (TextView) convertView.findViewById(R.id.order_righttext_dingdannum);
			holder.order_righttext_dingdandate = (TextView) convertView.findViewById(R.id.order_righttext_dingdandate);
			holder.order_righttext_dingdanperson = (TextView) convertView.findViewById(R.id.order_righttext_dingdanperson);
			holder.order_righttext_dingdanaddress = (TextView) convertView.findViewById(R.id.order_righttext_dingdanaddress);

			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		if ("0".equals(list.getRows().get(position).state))
		{
			// A fresh Bundle for each bind. It is final so both listeners below can capture it,
			// and they share this same instance.
			final Bundle proBundle = new Bundle();
			holder.applychecknew_btn.setText("继续支付");
			user_mobile = list.getRows().get(position).mobile;
			user_name = list.getRows().get(position).name;
			user_address = list.getRows().get(position).address;
			apply_id = list.getRows().get(position).apply_id;
			apply_sn = list.getRows().get(position).apply_sn;
			proPrvice = list.getRows().get(position).total_price;
			proName = list.getRows().get(position).item_name;
			proIntroduce = list.getRows().get(position).introduce;
			// Both target activities receive the same eight keys from this Bundle.
			proBundle.putString("username", user_name);
			proBundle.putString("useraddress", user_address);
			proBundle.putString("usermobile", user_mobile);
			proBundle.putString("apply_id", apply_id);
			proBundle.putString("apply_sn", apply_sn);
			proBundle.putString("total_price", proPrvice);
			proBundle.putString("proname", proName);
			proBundle.putString("prointroduce", proIntroduce);

			// Shown only for state "0"; the other branches hide it so a recycled row does not keep
			// it.
			holder.tv_edit_info.setVisibility(View.VISIBLE);
			holder.tv_edit_info.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					context.startActivity(new Intent(context, EditPayInfoActivity.class).putExtras(proBundle));
				}
			});
			holder.applychecknew_btn.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{

					context.startActivity(new Intent(context, ChoosePaymodeActivity.class).putExtras(proBundle));
				}
			});

		}
		else if ("1".equals(list.getRows().get(position).state))
		{
			holder.applychecknew_btn.setText("查看订单状态");
			holder.tv_edit_info.setVisibility(View.GONE);
			// This local hides the apply_id field and is final so the listener captures this row's
			// value.
			final String apply_id = list.getRows().get(position).apply_id;
			holder.applychecknew_btn.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View arg0)
				{
					context.startActivity(new Intent(context, OrderStatusActivity.class).putExtra("apply_id", apply_id));

				}
			});

		}
		else if ("2".equals(list.getRows().get(position).state))
		{
			// State "2" has no button action, so a recycled row drops the one it last showed.
			holder.tv_edit_info.setVisibility(View.GONE);
			holder.applychecknew_btn.setText("已回寄");
			holder.applychecknew_btn.setOnClickListener(null);
		}

		holder.applychecknew_text_jiyin.setText(list.getRows().get(position).item_name);
		// The price string is shown after a yen sign; total_price "199" shows as "￥199".
		holder.applychecknew_text_shuzi.setText("￥" + list.getRows().get(position).total_price);
		holder.applychecknew_title_bottom.setText(list.getRows().get(position).introduce);
		// The product picture is loaded through DisplayUtil into applychecknew_image, which is a
		// TextView.
		DisplayUtil.displayImage(holder.applychecknew_image, list.getRows().get(position).item_pic, context);

		holder.order_righttext_dingdannum.setText(list.getRows().get(position).apply_sn);
		holder.order_righttext_dingdandate.setText(list.getRows().get(position).addtime);
		holder.order_righttext_dingdanperson.setText(list.getRows().get(position).name);
		holder.order_righttext_dingdanaddress.setText(list.getRows().get(position).address);
		return convertView;
	}

	static class ViewHolder
	{

		TextView applychecknew_image;
		TextView applychecknew_text_jiyin;
		TextView applychecknew_text_shuzi;
		TextView applychecknew_title_bottom;
		TextView order_righttext_dingdannum;
		TextView order_righttext_dingdanperson;
		TextView order_righttext_dingdandate;
		TextView order_righttext_dingdanaddress;
		TextView applychecknew_btn;
		TextView tv_edit_info;
	}

	/**
	 * Declared after the nested class, which Java allows; the constructor assigns it.
	 */
	private Context context;
}
