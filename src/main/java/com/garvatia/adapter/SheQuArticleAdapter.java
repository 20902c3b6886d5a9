/*
 * Binds SheQuArticle entries to rows of the shequ_article_item layout, reusing inflated rows
 * through a ViewHolder in each row's tag. getView picks fields by post_type: questions show summed
 * answer and comment counts with the question text, and other entries show their comments count
 * with title and message. Every row shows the author from getUserBean() and a relative time, and
 * tapping the avatar opens SheQuUserCenterActivity for that author.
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
import com.garvatia.activity.SheQuUserCenterActivity;
import com.garvatia.bean.SheQuArticle;
import com.garvatia.utils.DateUtils;
import com.garvatia.utils.DisplayUtil;
import com.garvatia.view.CircularImage;

import java.util.List;

public class SheQuArticleAdapter extends BaseAdapter {
	private Context context;
	private List<SheQuArticle> article;
	ViewHolder holder = null;

	public SheQuArticleAdapter(Context context, List<SheQuArticle> article) {
		this.context = context;
		this.article = article;
	}

	@Override
	public int getCount() {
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
			// Only the exact string "question" takes this branch; any other post_type, null
			// included, is read through comments, title and message.
			if ("question".equals(article.get(position).post_type)) {
				// The thresholds are the same as in QuestionAdapter: 25000 gives "2w" and 30000000
				// gives "3kw", while sums of exactly 10000 or 10000000 fall through to the plain
				// number. A null or non-numeric count makes Integer.parseInt throw
				// NumberFormatException.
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
							.valueOf(Integer.parseInt(article.get(position).answer_count)
									+ Integer.parseInt(article.get(position).comment_count)));
				}
				holder.sq_article_title
						.setText(article.get(position).question_content);
				holder.sq_atricle_discription
						.setText(article.get(position).question_detail);
			}else{
				// The thresholds are the same, applied to the single comments string; for example
				// "12345" gives "1w". Below the range the original string is shown unparsed, so
				// "007" stays "007".
				if(Integer.parseInt(article.get(position).comments) > 10000 && Integer.parseInt(article.get(position).comments) < 10000000){
					holder.sq_article_plcount.setText(String.valueOf(Integer.parseInt(article.get(position).comments)/10000)+"w");
				}else if(Integer.parseInt(article.get(position).comments) > 10000000){
					holder.sq_article_plcount.setText(String.valueOf(Integer.parseInt(article.get(position).comments)/10000000)+"kw");
				}else{
					holder.sq_article_plcount.setText(article.get(position).comments);
				}
				holder.sq_article_title
						.setText(article.get(position).title);
				holder.sq_atricle_discription
						.setText(article.get(position).message);
			}
			DateUtils.compareTime(article.get(position).add_time,
					holder.sq_article_time);
			// getUserBean() must return a non-null bean for every row, because the name, the
			// avatar and the click handler all read from it.
			holder.sq_user_name.setText(article.get(position).getUserBean().user_name);
			DisplayUtil.displayImage(holder.tv_image,
					article.get(position).getUserBean().avatar_file, context);
		}
		// A new listener is attached on every bind, so a recycled row opens the author of its
		// current position. The uid and user_name are read at click time and passed as the
		// "userid" and "username" extras.
		holder.tv_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Bundle bundle = new Bundle();
				String userName = article.get(position).getUserBean().user_name;
				String userid = article.get(position).getUserBean().uid;
				bundle.putString("userid", userid);
				bundle.putString("username", userName);
				context.startActivity(new Intent(context,
						SheQuUserCenterActivity.class).putExtras(bundle));
				
			}
		});
		return convertView;
	}

	/**
	 * Holds the child views that are found once, at inflation.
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
