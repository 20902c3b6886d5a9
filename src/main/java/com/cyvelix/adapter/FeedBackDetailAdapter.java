package com.cyvelix.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.valvavia.cyvelix.ImageActivity;
import com.kf5.support.imageloader.core.KF5ImageLoader;
import com.cyvelix.api.DataLoadListener;
import com.cyvelix.internet.NetCloud;
import com.cyvelix.model.Attachment;
import com.cyvelix.model.Comment;
import com.cyvelix.model.GlobalVariable;
import com.cyvelix.model.MessageStatu;
import com.cyvelix.model.MessageStatus;
import com.cyvelix.utils.FileUtiles;
import com.cyvelix.utils.ResourceIDFinder;
import com.cyvelix.utils.Utils;
import com.cyvelix.view.MessageBox;
import com.cyvelix.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for a ticket's comments; each row can hold an attachment grid and a send-state
 * indicator.
 */
public class FeedBackDetailAdapter extends BaseAdapter {
	private List<Comment> list;
	private Context context;
	private KF5ImageLoader imageLoader;

	public FeedBackDetailAdapter(Context context, List<Comment> list,
			KF5ImageLoader imageLoader) {
		this.context = context;
		this.list = list;
		this.imageLoader = imageLoader;
		ResourceIDFinder.init(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Comment getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					ResourceIDFinder.getResLayoutID("feed_back_detail_item"), null, false);
			holder.tvContent = (TextView) convertView
					.findViewById(ResourceIDFinder.getResIdID("feed_back_detail_content"));
			holder.tvDate = (TextView) convertView
					.findViewById(ResourceIDFinder.getResIdID("feed_back_detail_date"));
			holder.tvName = (TextView) convertView
					.findViewById(ResourceIDFinder.getResIdID("feed_back_detail_name"));
			holder.gridView = (NoScrollGridView) convertView
					.findViewById(ResourceIDFinder.getResIdID("feed_back_detai_grid_view"));
			holder.progressBar = (ProgressBar) convertView
					.findViewById(ResourceIDFinder.getResIdID("progressBar"));
			holder.failedImageView = (ImageView) convertView
					.findViewById(ResourceIDFinder.getResIdID("feed_back_detail_failed_image"));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Comment details = getItem(position);
		holder.tvContent.setText(details.getContent());
		holder.tvDate.setText(details.getCreated_at());
		holder.tvName.setText(details.getAuthor_name());
		// Hides the grid when there are no attachments, so a recycled row never shows a previous
		// comment's grid.
		if(details.getList() != null && details.getList().size() > 0){
			ImageAdapter adapter = new FeedBackDetailAdapter.ImageAdapter(details.getList(), context);
			holder.gridView.setVisibility(View.VISIBLE);
			holder.gridView.setAdapter(adapter);
			holder.gridView.setOnItemClickListener(new ItemCilckListener(
					details.getList()));
			holder.gridView.setOnItemLongClickListener(new ItemLongClickListener(details.getList()));
		}else{
			holder.gridView.setVisibility(View.GONE);
		}
		// No default handling: a status outside these three keeps whatever visibility the recycled
		// row last had.
		switch (details.getMessageStatu()) {
		case SUCCESS:
			holder.progressBar.setVisibility(View.INVISIBLE);
			holder.failedImageView.setVisibility(View.INVISIBLE);
			break;
		case SENDING:
			holder.progressBar.setVisibility(View.VISIBLE);
			holder.failedImageView.setVisibility(View.INVISIBLE);
			break;
		case FAILED:
			holder.progressBar.setVisibility(View.INVISIBLE);
			holder.failedImageView.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
		return convertView;
	}

	private class ViewHolder {
		TextView tvName;
		TextView tvDate;
		TextView tvContent;
		NoScrollGridView gridView;
		ProgressBar progressBar;
		ImageView failedImageView;
	}

	private class ImageAdapter extends BaseAdapter {
		private List<Attachment> attachments;
		private Context context;

		public ImageAdapter(final List<Attachment> attachments,
				final Context context) {
			this.attachments = attachments;
			this.context = context;
		}

		@Override
		public int getCount() {
			return attachments.size();
		}

		@Override
		public Attachment getItem(int position) {
			return attachments.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Returns the list size for every position, so all items share one id.
			return attachments.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						ResourceIDFinder.getResLayoutID("grid_view_item"), null, false);
				holder.imageView = (ImageView) convertView
						.findViewById(ResourceIDFinder.getResIdID("image_view"));
				ViewGroup.LayoutParams layoutParams = holder.imageView.getLayoutParams();
				// Three equal square cells across the screen width; for example, with a 1080 px
				// width each side is (1080 - 48) / 3 = 344 px.
				layoutParams.width = (Utils.getDisplayWidth(context) - 48) / 3;
				layoutParams.height = (Utils.getDisplayWidth(context) - 48) / 3;
				holder.imageView.setLayoutParams(layoutParams);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final Attachment attachment = attachments.get(position);

			// Takes the text after the last dot as the extension; a name with no dot has none.
			String[] name = attachment.getName().split("\\.");
			if (name.length > 1 && Utils.isImage(name[name.length - 1])) {
				if(attachment.getContent_url().startsWith("http")){
					imageLoader.displayImage(
							attachment.getContent_url(), holder.imageView);
				}else{
					imageLoader.displayImage(
							"file://" + attachment.getContent_url(), holder.imageView);
				}
			} else {
				imageLoader
						.displayImage(
								"drawable://"+ResourceIDFinder.getResDrawableID("document_img"),
								holder.imageView);
			}

			return convertView;
		}

		class ViewHolder {
			ImageView imageView;
		}
	}

	private class ItemCilckListener implements AdapterView.OnItemClickListener {
		private List<Attachment> list;

		public ItemCilckListener(final List<Attachment> list) {
			this.list = list;
		}

		@Override
		public void onItemClick(AdapterView<?> a, View v, int position, long id) {
			// Only image attachments open the viewer; other types ignore the tap.
			String[] name = list.get(position).getName().split("\\.");
			if (name.length > 1 && Utils.isImage(name[name.length - 1])) {
				// The viewer gets only the image URLs, so the index is taken within this filtered
				// list, not the grid position.
				List<String> urls = new ArrayList<String>();
				for (int i = 0; i < list.size(); i++) {
					Attachment attachment = list.get(i);
					String[] strings = attachment.getName().split("\\.");
					if (strings.length > 1 && Utils.isImage(strings[strings.length - 1])) {
						urls.add(attachment.getContent_url());
					}
				}
				Intent intent = new Intent(context, ImageActivity.class);
				intent.putExtra("image_index",
						urls.indexOf(list.get(position).getContent_url()));
				intent.putStringArrayListExtra("image_urls",
						(ArrayList<String>) urls);
				context.startActivity(intent);
			}
		}
	}

	private class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
		private List<Attachment> attachments;

		public ItemLongClickListener(final List<Attachment> attachments) {
			this.attachments = attachments;
		}

		@Override
		public boolean onItemLongClick(AdapterView<?> adapterView, View view,
				int position, long l) {
			final Attachment attachment = attachments.get(position);
			// Already-downloaded files only get a toast; otherwise the user confirms before the
			// download starts.
			if (FileUtiles.isFileExist(attachments.get(position).getName())) {
				Toast.makeText(context, ResourceIDFinder.getResStringID("downed"), Toast.LENGTH_SHORT).show();
			} else {
				context.getResources().getString(ResourceIDFinder.getResStringID("down_attach"), attachment.getName());
				MessageBox box = new MessageBox(context);
				box.setTitle("温馨提示").setMessage("是否下载当前文件？").setButton1("取消", null).setButton2("确定", new MessageBox.onClickListener() {

					@Override
					public void onClick(MessageBox msgbox) {
						msgbox.dismiss();
						Toast.makeText(context,
								context.getResources().getString(ResourceIDFinder.getResStringID("downing")),
								Toast.LENGTH_SHORT).show();
						NetCloud.sendGetFileRequest(context, attachment.getContent_url(),
								attachment.getName(), loadListener);
					}
				}).show();
			}
			// Consumes the long press so a click does not follow.
			return true;
		}
	}

	/**
	 * Shared by all downloads from this adapter; only a zero error status gets a success toast,
	 * and failures stay silent.
	 */
	private DataLoadListener loadListener = new DataLoadListener() {

		@Override
		public void onLoadData(MessageStatus msg) {
			if (msg.getErrorStatus() == 0) {
				Toast.makeText(
						context,
						context.getResources().getString(ResourceIDFinder.getResStringID("downing_ok"),
								GlobalVariable.SAVE), Toast.LENGTH_SHORT).show();
			}

		}
	};
}
