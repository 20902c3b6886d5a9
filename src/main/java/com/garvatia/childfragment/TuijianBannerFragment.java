/*
 * Shows one recommended topic as a banner page: the ChileTopic passed in the arguments fills a
 * round image, a title and two count labels. Tapping the banner opens TopicDetailActivity with the
 * same topic under "topic".
 */
package com.garvatia.childfragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvatia.R;
import com.garvatia.activity.TopicDetailActivity;
import com.garvatia.bean.ChileTopic;
import com.garvatia.fragment.BaseFragment;
import com.garvatia.utils.DisplayUtil;
import com.garvatia.view.CircularImage;

public class TuijianBannerFragment extends BaseFragment{
	/** 话题头像，话题名称，关注数量，回帖数量 */
	private CircularImage ci_topic_head;
	private TextView tv_topic_title;
	private TextView tv_topic_guanzhu;
	private TextView tv_topic_fatie;
	private RelativeLayout viewpager_rel;
	private ChileTopic tjBean=new ChileTopic();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_tuijian_banner, null);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		ci_topic_head = (CircularImage)view.findViewById(R.id.ci_topic_head);
		tv_topic_title=(TextView) view.findViewById(R.id.tv_topic_title);
		tv_topic_guanzhu=(TextView) view.findViewById(R.id.tv_topic_guanzhu);
		tv_topic_fatie=(TextView) view.findViewById(R.id.tv_topic_fatie);
		viewpager_rel=(RelativeLayout) view.findViewById(R.id.viewpager_rel);
		
		
		// The arguments must carry a ChileTopic under "tjbean"; without it the field reads below
		// throw.
		tjBean=(ChileTopic) getArguments().getSerializable("tjbean");
			
		//圈话题头像
		DisplayUtil.displayTopicImage(ci_topic_head, tjBean.topic_pic, getActivity());
		//圈话题名称
		tv_topic_title.setText(tjBean.topic_title);
		//关注数
		
		if (Integer.parseInt(tjBean.focus_count)>10000 && Integer.parseInt(tjBean.focus_count)<10000000 ) {
			// Counts strictly between 10000 and 10000000 are divided by 10000 with truncation, so
			// 25999 shows as "2w". Exactly 10000 or 10000000 match neither branch and show
			// unchanged. The count must parse as an int or parseInt throws NumberFormatException.
			tv_topic_guanzhu.setText(Integer.parseInt(tjBean.focus_count)/10000+"w");
		}else	if (Integer.parseInt(tjBean.focus_count)>10000000) {
			// Above 10000000 the count is divided by 10000000, so 35000000 shows as "3kw".
			tv_topic_guanzhu.setText(Integer.parseInt(tjBean.focus_count)/10000000+"kw");
		}else {
			tv_topic_guanzhu.setText(tjBean.focus_count);
		}
		

		// The reply count uses the same thresholds and suffixes as the follow count above.
		if(Integer.parseInt(tjBean.discuss_count)>10000&&Integer.parseInt(tjBean.discuss_count)<10000000){
			tv_topic_fatie.setText(Integer.parseInt(tjBean.discuss_count)/10000+"w");
		}else if(Integer.parseInt(tjBean.discuss_count)>10000000){
			tv_topic_fatie.setText(Integer.parseInt(tjBean.discuss_count)/10000000+"kw");
		}else {
			tv_topic_fatie.setText(tjBean.discuss_count);
		}
		

		
		// Built once here and captured by the listener, so every tap sends the topic read in this
		// call.
		final Bundle bundle=new Bundle();
		bundle.putSerializable("topic", tjBean);
		viewpager_rel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(),TopicDetailActivity.class).putExtras(bundle));
				
			}
		});
	}
	
	
	
	
}
