/*
 * Binds article rows: a comment count shortened with "w"/"kw" suffixes, the title, the
 * description, a relative or dated post time, and an author name and avatar. Post time comes from
 * add_time in seconds and is compared against today's midnight and the current clock. Name and
 * avatar are read from the "user" and "user_info" SharedPreferences, so every row shows the same
 * person rather than a per-article author. Views are recycled through a ViewHolder kept in the
 * row's tag.
 */
package com.garvatia.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvatia.R;
import com.garvatia.bean.ArticleBean;
import com.garvatia.utils.DisplayUtil;
import com.garvatia.view.CircularImage;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class ArticleAdapter extends BaseAdapter {

	ViewHolder holder = null;
	private List<ArticleBean> article;
	private Context context;

	public ArticleAdapter(Context context, List<ArticleBean> article) {
		super();
		this.context = context;
		this.article = article;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows and size() is never called on
		// null.
		return article == null ? 0 : article.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("SimpleDateFormat")
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.shequ_article_item,
					null);
			holder.tv_image = (CircularImage) convertView
					.findViewById(R.id.sq_user_head);
			holder.sq_user_name = (TextView) convertView
					.findViewById(R.id.sq_user_name);
			holder.sq_article_time = (TextView) convertView
					.findViewById(R.id.sq_article_time);
			holder.sq_article_plcount = (TextView) convertView
					.findViewById(R.id.sq_article_plcount);
			holder.sq_article_title = (TextView) convertView
					.findViewById(R.id.sq_article_title);
			holder.sq_atricle_discription = (TextView) convertView
					.findViewById(R.id.sq_atricle_discription);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (article.size() != 0) {

			// Counts above 10000 and below 10000000 are shown in units of 10000; for example 25000
			// gives "2w", because integer division drops the remainder. Counts above 10000000 are
			// shown in units of 10000000; for example 30000000 gives "3kw". Anything else,
			// including exactly 10000 or 10000000, is shown as the raw string. A non-numeric value
			// makes parseInt throw NumberFormatException.
			if (Integer.parseInt(article.get(position).comments) > 10000
					&& Integer.parseInt(article.get(position).comments) < 10000000) {
				holder.sq_article_plcount.setText(Integer
						.parseInt(article.get(position).comments) / 10000
						+ "w");
			} else if (Integer.parseInt(article.get(position).comments) > 10000000) {
				holder.sq_article_plcount.setText(Integer
						.parseInt(article.get(position).comments) / 10000000
						+ "kw");
			} else {
				holder.sq_article_plcount
						.setText(article.get(position).comments);
			}

			holder.sq_article_title.setText(article.get(position).title);
			holder.sq_atricle_discription.setText(article.get(position).message);

			// Zeroing the hour, minute, second and millisecond turns now into today's midnight,
			// the boundary between the two branches below.
			Calendar cal = Calendar.getInstance();
			cal.set(Calendar.HOUR_OF_DAY, 0);
			cal.set(Calendar.SECOND, 0);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.MILLISECOND, 0);
			Date date_00 = cal.getTime();

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

			// A positive difference means the post is from before today. add_time is in seconds,
			// and multiplying by the long 1000l keeps the millisecond value from overflowing int.
			if (date_00.getTime()
					- (new Date(Integer
							.parseInt(article.get(position).add_time) * 1000l))
							.getTime() > 0) {
				if (new Date().getTime()
						- (new Date(Integer
								.parseInt(article.get(position).add_time) * 1000l))
								.getTime() < 3600000l) {
					holder.sq_article_time.setText("刚刚");
				} else {
					holder.sq_article_time
							.setText(sdf.format(new Date(
									Integer.parseInt(article.get(position).add_time) * 1000l)));
				}

			} else {
				// For a post from today, under 1 h shows "刚刚", under 6 h "1小时前", under 12 h
				// "6小时前", under 24 h "12小时前"; for example, a post from 3 h ago shows "1小时前".
				if (new Date().getTime()
						- (new Date(Integer
								.parseInt(article.get(position).add_time) * 1000l))
								.getTime() < 3600000l) {
					holder.sq_article_time.setText("刚刚");
				} else if (new Date().getTime()
						- (new Date(Integer
								.parseInt(article.get(position).add_time) * 1000l))
								.getTime() < 21600000l) {
					holder.sq_article_time.setText("1小时前");
				} else if (new Date().getTime()
						- (new Date(Integer
								.parseInt(article.get(position).add_time) * 1000l))
								.getTime() < 43200000l) {
					holder.sq_article_time.setText("6小时前");
				} else if (new Date().getTime()
						- (new Date(Integer
								.parseInt(article.get(position).add_time) * 1000l))
								.getTime() < 86400000l) {
					holder.sq_article_time.setText("12小时前");
				} else {
					holder.sq_article_time
							.setText(sdf.format(new Date(
									Integer.parseInt(article.get(position).add_time) * 1000l)));
				}
			}
			// This is the same value for every row because it is taken from shared preferences,
			// not from the article; an absent key gives an empty string.
			holder.sq_user_name.setText(context
					.getSharedPreferences("user", Context.MODE_PRIVATE)
					.getString("realname", ""));
			DisplayUtil.displayImage(
					holder.tv_image,
					context.getSharedPreferences("user_info",
							Context.MODE_PRIVATE).getString("headurl", ""),
					context);
		}

		holder.tv_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		return convertView;
	}

	static class ViewHolder {

		TextView sq_user_name, sq_article_time, sq_article_plcount,
				sq_article_title, sq_atricle_discription;
		CircularImage tv_image;
	}
}
