/*
 * Shows SystemMessageBean entries in system_message_item rows and turns some of them into taps
 * that first report the message to the server and then open a screen. getView fills the title,
 * time, optional thumbnail, text and state view. For type "message" it attaches a handler by
 * subtype: "report" builds a ProjectDetail intent from the JSON in data, and "link" builds a
 * SheQuArticleActivity intent that carries link. Each handler passes its intent to changeState,
 * which starts it only after the update request succeeds.
 */
package com.garvatia.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvatia.R;
import com.garvatia.activity.ProjectDetail;
import com.garvatia.activity.SheQuArticleActivity;
import com.garvatia.bean.MyReportBean;
import com.garvatia.bean.SystemMessageBean;
import com.garvatia.utils.DateUtils;
import com.garvatia.utils.DisplayUtil;
import com.garvatia.utils.JsonUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

public class SystemMessageItemAdapter extends BaseAdapter {
	private Context context;
	private List<SystemMessageBean> list;
	ViewHolder holder = null;

	public SystemMessageItemAdapter(Context context, List<SystemMessageBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// size() is called directly, so the list given to the constructor must not be null; both
		// arms of the conditional return the same size.
		return list.size() == 0 ? 0 : list.size();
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
		// Rows are reused, so visibility set below can carry over from an earlier message unless
		// a branch sets it again. The click listener is cleared first, so only report and link
		// messages are clickable.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context,
					R.layout.system_message_item, null);
			holder.state = (TextView) convertView.findViewById(R.id.state);
			holder.tv_clickable = (TextView) convertView.findViewById(R.id.tv_cliclable);
			holder.mewssage_bg= (ImageView) convertView.findViewById(R.id.mewssage_bg);
			holder.linear_layout= (LinearLayout) convertView.findViewById(R.id.linear_layout);
			holder.message_title = (TextView) convertView.findViewById(R.id.message_title);
			holder.message_message = (TextView) convertView.findViewById(R.id.message_message);
			holder.message_addtime = (TextView) convertView.findViewById(R.id.message_addtime);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if(list != null){
			holder.message_title.setText(list.get(position).title);
			String time = list.get(position).add_date;
			// A missing add_date clears the time view, so a recycled row does not show the
			// previous message's time.
			if(list.get(position).add_date != null){
				DateUtils.dateCompare(time,holder.message_addtime);
			}else{
				holder.message_addtime.setText("");
			}
			
			// Visibility is set in both branches, so the image appears only for messages that have
			// a thumbnail_url.
			if(list.get(position).thumbnail_url != null){
				holder.mewssage_bg.setVisibility(View.VISIBLE);
				DisplayUtil.displayImageMessage(holder.mewssage_bg, list.get(position).thumbnail_url, context);
			}else{
				holder.mewssage_bg.setVisibility(View.GONE);
			}
			holder.message_message.setText(list.get(position).message);
			// State "0" shows the state view and "1" hides it; any other value keeps whatever the
			// recycled row had.
			if("0".equals(list.get(position).state)){
				holder.state.setVisibility(View.VISIBLE);
			}else if("1".equals(list.get(position).state)){
				holder.state.setVisibility(View.GONE);
			}
			holder.linear_layout.setOnClickListener(null);
			if("message".equals(list.get(position).type)){
				if("report".equals(list.get(position).subtype)){//我的报告
					holder.linear_layout.setOnClickListener(new View.OnClickListener() {	
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context,ProjectDetail.class);
							// The data JSON is parsed into a MyReportBean only when the row is
							// tapped, not while binding. Its fields become the ProjectDetail
							// extras, next to the fixed "youjump" value "ijump".
							String data = list.get(position).data;
							MyReportBean bean = JsonUtils.parse(data,MyReportBean.class);
							intent.putExtra("gene_id", bean.gene_id);
							intent.putExtra("title", bean.name);
					    	intent.putExtra("youjump", "ijump");
							intent.putExtra("share_button_text", bean.share_button_text);
							intent.putExtra("share_link", bean.share_link);
							intent.putExtra("share_content", bean.share_content);
							intent.putExtra("share_title", bean.share_title);
							intent.putExtra("share_pic", bean.share_pic);
							changeState(list.get(position).message_id,list.get(position).link,"result",intent);
						}
					});
				}else if("link".equals(list.get(position).subtype)){//外链
					// Only link messages show tv_clickable and flat messages hide it; report and
					// text messages keep the recycled row's setting.
					holder.tv_clickable.setVisibility(View.VISIBLE);
					holder.linear_layout.setOnClickListener(new View.OnClickListener() {	
						@Override
						public void onClick(View v) {
							Intent intnet = new Intent(context,SheQuArticleActivity.class).putExtra("link", list.get(position).link);
							changeState(list.get(position).message_id,list.get(position).link,"link",intnet);							
						}
					});
				}else if("text".equals(list.get(position).subtype)){//纯文字
						
				}
			}else if("flat".equals(list.get(position).type)){
				holder.tv_clickable.setVisibility(View.GONE);
			}
		}
		return convertView;
	}
	/**
	 * Posts message_id and the token from the "user_info" preferences, which is an empty string
	 * when none is stored. The intent is started only in onSuccess and only for type "link" or
	 * "result", so if the request fails the screen is not opened.
	 */
	public void changeState(String message_id,final String link,final String type,final Intent intent){
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("message_id", message_id);
		params.addBodyParameter("token", context.getSharedPreferences("user_info",Context.MODE_PRIVATE).getString("token", ""));
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/index.php?c=api&a=updateSystemMessage", params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
			}
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				if("link".equals(type)){
					context.startActivity(intent);
				}else if("result".equals(type)){
					context.startActivity(intent);
				}	
			}
		});
	}
	/**
	 * Kept as the tag of each inflated row; state and tv_clickable are only shown or hidden here
	 * and never given text.
	 */
	static class ViewHolder {
		TextView message_title;// 标题
		TextView message_message;// 内容
		TextView tv_clickable;//可以点击
		TextView message_addtime;// 时间
		TextView state;
		ImageView mewssage_bg;
		LinearLayout linear_layout;
	}
}
