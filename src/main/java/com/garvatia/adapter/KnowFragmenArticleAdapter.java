/*
 * Shows article rows in one of two layouts, chosen by the listType given at construction: 1
 * selects the simple layout and any other value the detailed one, and the choice applies to every
 * row. getView asks getItemViewType for the type. It inflates and caches the matching holder when
 * no view is recycled, or reads the holder back from the tag. It then binds data only for the
 * detailed layout; the simple layout's views are looked up but left unfilled.
 */
package com.garvatia.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvatia.R;
import com.garvatia.bean.ArticleList;
import com.garvatia.utils.DateUtils;
import com.garvatia.utils.DisplayUtil;
import com.garvatia.view.CircularImage;

import java.util.List;

public class KnowFragmenArticleAdapter extends BaseAdapter {
	
	/**
	 * These type ids are handed to ListView, so they must stay below getViewTypeCount().
	 */
	final int TYPE_SIMPLE = 1;
	final int TYPE_HARD = 2;
	/**
	 * Both holders are shared fields that are overwritten on each bind; during a call only the one
	 * matching the current type is valid.
	 */
	ViewHolderSimple holderSimple = null;
	ViewHolderHard holderHard = null;
	private List<ArticleList.Article> articles;
	private Context context;
	private int listType;

	public KnowFragmenArticleAdapter(Context context,
			List<ArticleList.Article> articles, int listType) {
		super();
		this.context = context;
		this.articles = articles;
		this.listType = listType;
	}

	@Override
	public int getCount() {
		return articles == null ? 0 : articles.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * 绑定类型数目
	 */
	@Override
	public int getViewTypeCount() {
		// ListView requires each type returned by getItemViewType to lie in 0..count-1. Returning
		// 3 admits TYPE_HARD = 2, while id 0 is never produced.
		return 3;
	}

	/**
	 *  根据列表类型返回绑定类型
	 */
	@Override
	public int getItemViewType(int position) {		
		return listType != 1 ? TYPE_HARD : TYPE_SIMPLE;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		int type = getItemViewType(position);
		if (convertView == null) {
			switch (type) {
			
			case TYPE_SIMPLE:
				holderSimple = new ViewHolderSimple();
				convertView = View.inflate(context, R.layout.know_frag_list_item, null);
				
				holderSimple.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);				
				holderSimple.tv_lable = (TextView) convertView
						.findViewById(R.id.tv_lable);
				holderSimple.iv_header = (ImageView) convertView
						.findViewById(R.id.iv_header);
				
				convertView.setTag(holderSimple);
				break;
				
			case TYPE_HARD:
				holderHard = new ViewHolderHard();
				convertView = View.inflate(context, R.layout.know_frag_list_hard_item, null);
				holderHard.tv_title = (TextView) convertView
						.findViewById(R.id.tv_title);
				holderHard.tv_title2 = (TextView) convertView
						.findViewById(R.id.tv_title2);
				holderHard.tv_header = (TextView) convertView
						.findViewById(R.id.tv_header);
				holderHard.category_name = (TextView) convertView.
						findViewById(R.id.category_name);
				holderHard.tv_shortcontent = (TextView) convertView.findViewById(R.id.tv_shortcontent);
				holderHard.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				holderHard.tv_lable = (TextView) convertView.findViewById(R.id.tv_lable);
				holderHard.zhiyin_name = (TextView) convertView.findViewById(R.id.zhiyin_name);
				holderHard.zhiyin_time = (TextView) convertView.findViewById(R.id.zhiyin_time);
				holderHard.zhiyin_jiyin = (TextView) convertView.findViewById(R.id.zhiyin_jiyin);
				holderHard.zhiyin_image = (CircularImage) convertView.findViewById(R.id.zhiyin_image);
				
				convertView.setTag(holderHard);				
				
				break;			

			}
		} else {
			// The cast matches because ListView only passes back a recycled view of the same type,
			// and one adapter instance yields a single type.
			switch (type) {
			case TYPE_SIMPLE:
				holderSimple = (ViewHolderSimple) convertView.getTag();
				break;
			case TYPE_HARD:
				holderHard = (ViewHolderHard) convertView.getTag();
				break;
			}
			
		}
		
		switch (type) {
		case TYPE_SIMPLE:
			break;
		case TYPE_HARD:
			
			DisplayUtil.displayImage(holderHard.tv_header, articles.get(position).getCover(), context);
			
			holderHard.tv_lable.setText(articles.get(position).getCategory_name());
			// The label background is built from three string channels parsed as ints; for example
			// "255", "0", "0" gives red. Color.rgb expects each channel in 0..255, and parseInt
			// throws on non-numeric text.
			holderHard.tv_lable.setBackgroundColor(
					Color.rgb(Integer.parseInt(articles.get(position).getColor_r()),
							Integer.parseInt(articles.get(position).getColor_g()),
							Integer.parseInt(articles.get(position).getColor_b())));
			holderHard.tv_time.setText(articles.get(position).getAddtime());
			holderHard.tv_shortcontent.setText(articles.get(position).getBrief());
			// Counts go to views whose ids do not name them: comments are passed to
			// DateUtils.showNumber with category_name, and views with zhiyin_time. getAddtime
			// fills both tv_time and zhiyin_name.
			DateUtils.showNumber(articles.get(position).comments, holderHard.category_name);
			holderHard.tv_title.setText(articles.get(position).getTitle());
			holderHard.tv_title2.setText("发布者:" +articles.get(position).getNickname());
			DisplayUtil.displayImage(holderHard.zhiyin_image, articles.get(position).getHeadimgurl(), context);
			DateUtils.showNumber(articles.get(position).views, holderHard.zhiyin_time);
			holderHard.zhiyin_name.setText(articles.get(position).getAddtime());
			break;
		}

		return convertView;
	}
	
	static class ViewHolderSimple {
		TextView tv_time, tv_lable;
		ImageView iv_header;
	}
	static class ViewHolderHard {
		TextView tv_title,tv_title2, tv_header, category_name,tv_shortcontent,tv_time,tv_lable,zhiyin_name,zhiyin_jiyin,zhiyin_time;
		CircularImage zhiyin_image;
	}

}
