/*
 * Callback for a tapped list item, passing its view and position.
 */
package com.alvelix.fragment;

import android.view.View;

public interface ItemClickCallback {
	void onItemClick(View view, int position);
}
