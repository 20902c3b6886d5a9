/*
 * Collects the body text and picked images of a question being posted, keeping them in static
 * fields so another screen can read them without holding this fragment. content mirrors the
 * EditText after every edit. Each picked image adds its URI path to list and the path of a copy,
 * saved through FileUtils.saveFile, to Bimp.drr. onViewCreated clears all three, so a recreated
 * view starts an empty draft. Each picked image also shows as a thumbnail appended to the pic_list
 * strip.
 */
package com.garvatia.childfragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.garvatia.R;
import com.garvatia.fragment.BaseFragment;
import com.garvatia.upload.Bimp;
import com.garvatia.upload.FileUtils;
import com.garvatia.utils.DisplayUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 提问：描述和图片
 */
public class PublishContentFragment extends BaseFragment {
	/**
	 * Request code matched in onActivityResult to recognise results from the gallery pick.
	 */
	private static final int PICK_IMAGE = 1;
	/**
	 * Static, so the text outlives this fragment; it holds the whole current text, not the last
	 * change.
	 */
	public static String content = "";
	// 选中图片的路径，上传时不存在就用Bimp.drr里的副本
	public static List<String> list = new ArrayList<String>();
	private EditText publish_content;
	private LinearLayout pic_list;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.publish_content_fragment, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		content = "";
		// Both lists are cleared together so the entries of list and Bimp.drr stay paired by
		// index.
		list.clear();
		Bimp.drr.clear();
		publish_content = (EditText) view.findViewById(R.id.publish_content);
		pic_list = (LinearLayout) view.findViewById(R.id.pic_list);
		publish_content.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				content = s.toString();
			}
		});
		view.findViewById(R.id.add_pic).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 从相册选图
				startActivityForResult(new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_IMAGE);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results of other requests, cancelled picks and picks without a URI are ignored.
		if (requestCode != PICK_IMAGE || resultCode != Activity.RESULT_OK || data == null
				|| data.getData() == null) {
			return;
		}
		Uri uri = data.getData();
		try {
			// 存一份到临时文件夹，发布后由FileUtils.deleteDir()删除
			String copy = FileUtils.saveFile(getActivity().getContentResolver().openInputStream(uri),
					System.currentTimeMillis() + ".jpg");
			// Both paths are recorded only after the copy succeeds; if saveFile throws, neither
			// list grows, so they keep equal lengths.
			list.add(uri.getPath());
			Bimp.drr.add(copy);
			ImageView image = new ImageView(getActivity());
			// Thumbnails are square at 72dp, converted to pixels, with an 8dp gap on the right.
			int size = DisplayUtil.dip2px(72, getActivity());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			params.rightMargin = DisplayUtil.dip2px(8, getActivity());
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			image.setImageBitmap(DisplayUtil.getLoacalBitmap(copy));
			pic_list.addView(image, params);
		} catch (IOException e) {
			e.printStackTrace();
			// On a read failure only the toast appears and no thumbnail is added.
			Toast.makeText(getActivity(), "图片读取失败", Toast.LENGTH_SHORT).show();
		}
	}
}
