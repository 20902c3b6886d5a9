/*
 * A product (suite) picker. list holds the products and list2 holds the selected ones, and getView
 * shows a select marker on each product found in list2. list2 is the caller's own list, so when
 * the adapter auto-selects the only product, the caller sees that change directly.
 */
package com.garvatia.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvatia.R;
import com.garvatia.bean.ProductInfo;
import com.garvatia.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class ProductItemAdapter extends BaseAdapter
{

	/**
	 * Replaced by the constructor argument; must not be null because getCount calls size on it.
	 */
	private List<ProductInfo> list = new ArrayList<ProductInfo>();
	/**
	 * Shared across calls and reassigned per row; only valid inside one getView call.
	 */
	private viewHolder holder = null;
	/**
	 * Kept by reference. Adding to it here changes the caller's selection list.
	 */
	private List<ProductInfo> list2 = new ArrayList<ProductInfo>();

	public ProductItemAdapter(Context context, List<ProductInfo> list, List<ProductInfo> list2)
	{
		this.context = context;
		this.list = list;
		this.list2 = list2;
	}

	@Override
	public int getCount()
	{

		return list.size();
	}

	@Override
	public Object getItem(int position)
	{

		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		// Logs the position under the tag "TAG" on every bind.
		Log.i("TAG",position+"");
		if (null == convertView)
		{
			holder = new viewHolder();
			convertView = View.inflate(context, R.layout.version16_item, null);// 当前的xml文件
			holder.pro_image = (ImageView) convertView.findViewById(R.id.pro_image);
			holder.select = (ImageView) convertView.findViewById(R.id.select);
			holder.pro_name = (TextView) convertView.findViewById(R.id.pro_name);
			holder.pro_price = (TextView) convertView.findViewById(R.id.pro_price);
			holder.pro_content = (TextView) convertView.findViewById(R.id.pro_content);
			holder.lin = (LinearLayout) convertView.findViewById(R.id.lin);
			convertView.setTag(holder);

		}
		else{
			holder = (viewHolder) convertView.getTag();
		}
		// The image is loaded from image_url through DisplayUtil.displayImageMessage.
		DisplayUtil.displayImageMessage(holder.pro_image, list.get(position).image_url, context);
		holder.pro_content.setText(list.get(position).suite_description);

		holder.pro_name.setText(list.get(position).suite_name);
		// The price string is shown as-is, with no currency prefix.
		holder.pro_price.setText(list.get(position).price);

			// With a single product it is auto-selected. getView runs on every redraw, so the item
			// is added to list2 only when it is not there yet.
			if (list.size() == 1 && !list2.contains(list.get(position)))
			{
				list2.add(list.get(position));
			}

		// Membership uses contains, which compares with ProductInfo.equals.
		if (list2.contains(list.get(position)))
		{
			holder.select.setVisibility(View.VISIBLE);
		}
		else
		{
			// INVISIBLE keeps the marker's space, so selected and unselected rows keep the same
			// layout.
			holder.select.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	class viewHolder
	{
		ImageView pro_image, select;
		TextView pro_name;
		TextView pro_price, pro_content;
		LinearLayout lin;
	}

	private Context context;
}
