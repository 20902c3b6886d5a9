/*
 * A two-level region picker that uses one ListView and one shared list of names. onCreate parses
 * res/raw/region.json into regions and fills names with the province names. The first tap records
 * the province, swaps names for that province's cities and sets the title. The second tap returns
 * the pair and finishes, and Back finishes with no result.
 */
package com.garvatia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvatia.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 选择地区：先选省，再选市，以"省 市"的形式回传（RESULT_OK，键Code）。
 * 地区数据在res/raw/region.json：[{"name":省,"city":[市,...]},...]
 */
public class CityAcivity extends BaseActivity {
	private RelativeLayout back;
	private TextView city_title;
	private ListView city_list;
	/**
	 * Kept so the click handler can find a province's city array by list position. This works
	 * because names was filled in the same order.
	 */
	private JSONArray regions;
	private String province;// 选中的省，null表示正在选省
	/**
	 * Shared with the adapter and reused for both levels, so it is cleared and refilled in place.
	 */
	private List<String> names = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_activity);
		back = (RelativeLayout) findViewById(R.id.back);
		city_title = (TextView) findViewById(R.id.city_title);
		city_list = (ListView) findViewById(R.id.city_list);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names);
		city_list.setAdapter(adapter);
		try {
			regions = new JSONArray(readRegions());
			for (int i = 0; i < regions.length(); i++) {
				names.add(regions.getJSONObject(i).getString("name"));
			}
		} catch (JSONException e) {
			// A malformed file leaves names holding whatever provinces parsed before the error.
			e.printStackTrace();
		}
		adapter.notifyDataSetChanged();
		city_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (province == null) {
					// 选了省，列出它的市
					province = names.get(position);
					city_title.setText(province);
					try {
						JSONArray cities = regions.getJSONObject(position).getJSONArray("city");
						names.clear();
						for (int i = 0; i < cities.length(); i++) {
							names.add(cities.getString(i));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					adapter.notifyDataSetChanged();
				} else {
					// For example, province "P" and city "C" return Code "P C".
					setResult(RESULT_OK, new Intent().putExtra("Code", province + " " + names.get(position)));
					finish();
				}
			}
		});
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Reads the whole raw resource into memory and decodes it as UTF-8. On an IOException it
	 * returns "[]", which yields an empty list.
	 */
	private String readRegions() {
		try {
			InputStream in = getResources().openRawResource(R.raw.region);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// read returns -1 at end of stream, and the loop stops on any count that is not
			// positive.
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return "[]";
		}
	}
}
