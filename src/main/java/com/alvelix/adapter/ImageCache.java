package com.alvelix.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvelix.R;
import com.alvelix.YiBo;
import com.alvelix.activity.TabMainActivity;
import com.alvelix.util.BitmapCompressor;
import com.alvelix.util.CommonUtils;
import com.alvelix.util.UserHeadLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The news list adapter: the top rows, then the rows, each with thumbnail, title and date.
 * Thumbnails are downloaded once into YiBo.imageDir and read from there afterwards. A tap makes
 * the row current, hands the whole list to the player and opens the article.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class ImageCache extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private ArrayList rows = new ArrayList();
	// Thumbnails already decoded, by url.
	private HashMap<String, Bitmap> bitmaps = new HashMap<String, Bitmap>();

	/**
	 * context must be the TabMainActivity; topItems may be null. loadingMore is not used for
	 * display.
	 */
	public ImageCache(Context context, ArrayList items, ArrayList topItems, boolean loadingMore) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		if (topItems != null)
			rows.addAll(topItems);
		if (items != null)
			rows.addAll(items);
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public Object getItem(int position) {
		return rows.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null)
			view = inflater.inflate(R.layout.news_item, parent, false);
		HashMap row = (HashMap) rows.get(position);
		ImageView thumb = (ImageView) view.findViewById(R.id.news_thumb);
		TextView title = (TextView) view.findViewById(R.id.news_title);
		TextView date = (TextView) view.findViewById(R.id.news_date);
		title.setText((String) row.get("title"));
		date.setText(CommonUtils.formatTimestamp((String) row.get("dateline")));

		// The tag tells a recycled row's late thumbnail from its current one.
		String pic = (String) row.get("pic");
		thumb.setTag(pic);
		Bitmap bitmap = pic == null ? null : bitmaps.get(pic);
		thumb.setImageBitmap(bitmap);
		if (bitmap == null && pic != null && pic.length() > 0)
			new ThumbLoadTask(thumb, pic).execute();

		view.setOnClickListener(new RowClickListener(position));
		return view;
	}

	/**
	 * The row becomes the app's current item and the list its play list ("playListIds" holds
	 * every playId followed by a comma, as MusicService reads it); then the article opens.
	 */
	private void openRow(int position) {
		HashMap row = (HashMap) rows.get(position);
		YiBo app = (YiBo) context.getApplicationContext();
		app.setCurrentItem(row);
		app.setPlayList(rows);

		StringBuilder ids = new StringBuilder();
		for (int i = 0; i < rows.size(); i++) {
			ids.append(((HashMap) rows.get(i)).get("playId")).append(",");
		}
		SharedPreferences.Editor editor = context.getSharedPreferences("com.yibo",
				Context.MODE_PRIVATE).edit();
		editor.putString("playListIds", ids.toString());
		editor.commit();

		// "aid" rows show their link in a web view, "itemid" rows the article page.
		TabMainActivity activity = (TabMainActivity) context;
		String linkType = (String) row.get("linktype");
		if ("aid".equals(linkType)) {
			activity.showArticleDetailFragment((String) row.get("page"), (String) row.get("title"),
					(String) row.get("pic"));
		} else if ("itemid".equals(linkType)) {
			activity.showArticleFragment((String) row.get("page"), (Integer) row.get("aid"),
					String.valueOf(row.get("catid")), (String) row.get("title"));
		}
	}

	/**
	 * The disk file of a thumbnail: named after the url's hash, in YiBo.imageDir.
	 */
	private static File thumbFile(String url) {
		return new File(YiBo.imageDir, Integer.toHexString(url.hashCode()));
	}

	// Reads the thumbnail from disk, downloading it first when it is not there yet.
	private class ThumbLoadTask extends AsyncTask<Void, Void, Bitmap> {
		final ImageView thumb;
		final String url;

		ThumbLoadTask(ImageView thumb, String url) {
			this.thumb = thumb;
			this.url = url;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			if (YiBo.imageDir == null)
				return null;
			File file = thumbFile(url);
			if (!file.exists())
				UserHeadLoader.download(url, file);
			if (!file.exists())
				return null;
			return BitmapCompressor.decodeSampledBitmap(file.getPath());
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			if (bitmap == null)
				return;
			bitmaps.put(url, bitmap);
			if (url.equals(thumb.getTag()))
				thumb.setImageBitmap(bitmap);
		}
	}

	private class RowClickListener implements View.OnClickListener {
		final int position;

		RowClickListener(int position) {
			this.position = position;
		}

		public void onClick(View v) {
			openRow(position);
		}
	}
}
