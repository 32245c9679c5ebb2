/*
 * Builds and immediately shows a share picker dialog whose window content is the dialog_share
 * layout: a grid of four icon-and-label cells backed by a SimpleAdapter. Callers attach handlers
 * through setItemClickListener for grid taps and setContainerClickListener for the surrounding
 * layout, and close it with dismiss. The constructor does all the setup, so both setters work
 * right after construction.
 */
package com.alvelix.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import com.alvelix.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ShareDialog {

	private GridView gridView;
	private RelativeLayout containerLayout;
	/**
	 * Icons pair with the constructor's labels by index, so both arrays must keep the same length
	 * and order; the loop runs over iconIds.
	 */
	private int[] iconIds = { R.drawable.share_logo_qq,
			R.drawable.share_logo_sinawb, R.drawable.share_logo_wechat,
			R.drawable.share_logo_wxfriend };
	private AlertDialog dialog;
	private SimpleAdapter adapter;

	public ShareDialog(Context context) {

		String[] ItemText = new String[] { "QQ", context.getString(R.string.sina),
				context.getString(R.string.freind),
				context.getString(R.string.zone) };
		this.dialog = new AlertDialog.Builder(context).create();
		// Showing first matters: an AlertDialog installs its own content when first shown, which
		// would overwrite a layout set earlier. The grid and container are then looked up in that
		// window.
		this.dialog.show();
		Window window = this.dialog.getWindow();
		window.setContentView(R.layout.dialog_share);
		this.gridView = ((GridView) window
				.findViewById(R.id.gridview_share));
		this.containerLayout = ((RelativeLayout) window
				.findViewById(R.id.share_container));
		// Each map becomes one grid cell at the same position: SimpleAdapter binds the key
		// ItemImage to share_icon and ItemText to share_label, per the key and id arrays passed
		// below.
		ArrayList<HashMap<String,Object>> items = new ArrayList<HashMap<String,Object>>();
		for (int i = 0; i < this.iconIds.length; i++) {
			HashMap<String,Object> item = new HashMap<String,Object>();
			item.put("ItemImage", Integer.valueOf(this.iconIds[i]));
			item.put("ItemText", ItemText[i]);
			items.add(item);
		}
		this.adapter = new SimpleAdapter(context, items, R.layout.share_item,
				new String[] { "ItemImage", "ItemText" }, new int[] {
						R.id.share_icon, R.id.share_label });
		this.gridView.setAdapter(this.adapter);
	}

	public void dismiss() {
		this.dialog.dismiss();
	}

	public void setContainerClickListener(View.OnClickListener listener) {
		this.containerLayout.setOnClickListener(listener);
	}

	public void setItemClickListener(AdapterView.OnItemClickListener listener) {
		this.gridView.setOnItemClickListener(listener);
	}
}
