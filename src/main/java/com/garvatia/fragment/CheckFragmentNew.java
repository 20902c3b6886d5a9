/*
 * Lists the logged-in user's products and opens either the report or the product page when one is
 * tapped. onViewCreated resets isbindsample, attaches the inner CheckAdapter, which reads the
 * fragment's list directly, and calls getProductList. getProductList sends a GET to PRO_LIST with
 * the stored token appended. When the status is "100", it replaces the list with parsed
 * CheckFragmentBean entries. A tap records product_id and isbindsample in public static fields,
 * then opens a screen chosen by is_buy.
 */
package com.garvatia.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garvatia.R;
import com.garvatia.activity.PersonalTeZhiProjectActivity;
import com.garvatia.activity.SheQuArticleActivity;
import com.garvatia.bean.CheckFragmentBean;
import com.garvatia.net.UriString;
import com.garvatia.utils.DisplayUtil;
import com.garvatia.utils.JsonUtils;
import com.garvatia.view.CustomProgress;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检测：我的产品列表
 */
public class CheckFragmentNew extends BaseFragment {

	/**
	 * Static, so it can be read without this fragment; it is set on each tap and stays null until
	 * the first tap.
	 */
	public static String product_id;
	/**
	 * Holds only "1" or "0"; it is reset to "0" each time the view is created.
	 */
	public static String isbindsample = "0";

	private ListView check_list;
	/**
	 * Shared with CheckAdapter and never reassigned, only cleared and refilled, so it is never
	 * null.
	 */
	private List<CheckFragmentBean> list = new ArrayList<CheckFragmentBean>();
	private CheckAdapter adapter;
	private CustomProgress progress;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.check_fragment_new, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// 还没选产品时按未绑定样本算
		isbindsample = "0";
		check_list = (ListView) view.findViewById(R.id.check_list);
		adapter = new CheckAdapter();
		check_list.setAdapter(adapter);
		check_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				CheckFragmentBean bean = list.get(position);
				product_id = bean.product_id;
				// Any value other than "1", including null, becomes "0": "1".equals(null) is
				// false.
				isbindsample = "1".equals(bean.is_bind_sample) ? "1" : "0";
				// Only is_buy "1" takes the report branch; every other value, null included, opens
				// the product page with info_link and pro_id.
				if ("1".equals(bean.is_buy)) {
					// 已购买：看报告
					startActivity(new Intent(getActivity(),
							PersonalTeZhiProjectActivity.class).putExtra(
							"product_id", bean.product_id));
				} else {
					// 未购买：产品介绍页，可购买
					startActivity(new Intent(getActivity(),
							SheQuArticleActivity.class).putExtra("info_link",
							bean.info_link).putExtra("pro_id", bean.product_id));
				}
			}
		});
		getProductList();
	}

	/** 我的产品 */
	private void getProductList() {
		// The loading dialog stays until either callback cancels it.
		progress = CustomProgress.show(getActivity(), "正在努力加载...", true);
		HttpUtils httpUtils = new HttpUtils();
		String token = getActivity().getSharedPreferences("user_info", Context.MODE_PRIVATE)
				.getString("token", "");
		// The token is an empty string when none is stored, in which case the bare endpoint is
		// requested.
		httpUtils.send(HttpRequest.HttpMethod.GET, UriString.PRO_LIST + token,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						progress.cancel();
						Toast.makeText(getActivity(), "网络不稳定，请检查您的网络",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						progress.cancel();
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							// The list is cleared only on success, so an error status or failed
							// request leaves the products already shown.
							if (jsonObject.get("status").toString().equals("100")) {
								list.clear();
								list.addAll(JsonUtils.parseList(jsonObject.get("data")
										.toString(), CheckFragmentBean.class));
								adapter.notifyDataSetChanged();
							} else {
								Toast.makeText(getActivity(),
										jsonObject.get("msg").toString(),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * A non-static inner class, so it reads the fragment's list and activity directly. It keeps no
	 * view holder, so every bind looks up the three views again.
	 */
	class CheckAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A row is inflated only when no recycled one is passed; the name, description and
			// image are rebound each time.
			if (convertView == null) {
				convertView = View.inflate(getActivity(), R.layout.check_fragment_item, null);
			}
			((TextView) convertView.findViewById(R.id.pro_name)).setText(list.get(position).product_name);
			((TextView) convertView.findViewById(R.id.pro_content)).setText(list.get(position).product_description);
			DisplayUtil.displayImageMessage((ImageView) convertView.findViewById(R.id.pro_image),
					list.get(position).app_image_url, getActivity());
			return convertView;
		}
	}
}
