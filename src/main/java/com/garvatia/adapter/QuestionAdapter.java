/*
 * Binds a list of QuestionBean entries to rows of the shequ_article_item layout, keeping a
 * ViewHolder in each row's tag so that findViewById runs only when a row is first inflated.
 * getView shows the combined answer and comment count in a shortened form, the question text and
 * detail, and a relative time. The name and avatar come either from stored preferences or from
 * each question's own user_info, depending on the who string given to the constructor.
 */
package com.garvatia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvatia.R;
import com.garvatia.bean.QuestionBean;
import com.garvatia.utils.DateUtils;
import com.garvatia.utils.DisplayUtil;
import com.garvatia.view.CircularImage;

import java.util.List;

public class QuestionAdapter extends BaseAdapter {
	private Context context;
	private List<QuestionBean> article;
	ViewHolder holder = null;
	String who;//判断是谁的问题 

	public QuestionAdapter(Context context, List<QuestionBean> article,
			String who) {
		this.context = context;
		this.article = article;
		this.who = who;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows instead of failing.
		return article == null ? 0 : article.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context,
					R.layout.shequ_article_item, null);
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
			// Both counts are strings and are parsed again at each use, and Integer.parseInt
			// throws NumberFormatException if either is null or not a decimal integer. The sum
			// chooses the format: 25000 gives "2w" by integer division by 10000, 30000000 gives
			// "3kw" by division by 10000000, and 9999 is shown as is. Sums of exactly 10000 or
			// exactly 10000000 fail both strict comparisons and are shown as the plain number.
			if ((Integer.parseInt(article.get(position).answer_count)
					+ Integer.parseInt(article.get(position).comment_count) > 10000)
					&& (Integer.parseInt(article.get(position).answer_count)
							+ Integer
									.parseInt(article.get(position).comment_count)) < 10000000) {
				holder.sq_article_plcount.setText(String
						.valueOf((Integer
								.parseInt(article.get(position).answer_count) + Integer
								.parseInt(article.get(position).comment_count)) / 10000)
						+ "w");
			} else if (Integer.parseInt(article.get(position).answer_count)
					+ Integer.parseInt(article.get(position).comment_count) > 10000000) {
				holder.sq_article_plcount.setText(String
						.valueOf((Integer
								.parseInt(article.get(position).answer_count) + Integer
								.parseInt(article.get(position).comment_count)) / 10000000)
						+ "kw");
			} else {
				holder.sq_article_plcount.setText(String
						.valueOf(Integer
								.parseInt(article.get(position).answer_count)
								+ Integer
										.parseInt(article.get(position).comment_count)));
			}
			holder.sq_article_title
					.setText(article.get(position).question_content);
			holder.sq_atricle_discription
					.setText(article.get(position).question_detail);
			DateUtils.compareTime(article.get(position).add_time,
					holder.sq_article_time);
			// Only the exact string "me" takes the preference path; null or any other value reads
			// each question's user_info, which must then be non-null.
			if(("me").equals(who)){
				// Name and avatar come from two different preference files, "user" and
				// "user_info", and default to empty strings, so every row shows the same stored
				// user.
				holder.sq_user_name.setText(context.getSharedPreferences("user",Context.MODE_PRIVATE).getString("realname", ""));
				DisplayUtil.displayImage(holder.tv_image,
						context.getSharedPreferences("user_info",Context.MODE_PRIVATE).getString("headurl", ""), context);
			}else{
				holder.sq_user_name.setText(article.get(position).user_info.user_name);
				DisplayUtil.displayImage(holder.tv_image,
						article.get(position).user_info.avatar_file, context);
			}
		
		}
		holder.tv_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		});
		return convertView;
	}

	/**
	 * One instance is stored as the tag of each inflated row and read back when the row is
	 * recycled.
	 */
	static class ViewHolder {
		CircularImage tv_image;// 头像
		TextView sq_article_time;// 时间
		TextView sq_article_plcount;// 评论数
		TextView sq_user_name;// 用户名称
		TextView sq_article_title;// 主题
		TextView sq_atricle_discription;// 详情
	}
}
