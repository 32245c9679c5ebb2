/*
 * Handles taps on the news screen's refresh image and empty view. It retries only when CommonUtils
 * reports no network: it reloads categories from YiBo.dbHelper, which ShouyeFragment creates, and
 * switches between the pager and the empty view as the fragment's offline path does. With a
 * network, or for any other view, the click does nothing.
 */
package com.alvelix.fragment;

import android.view.View;
import android.widget.Toast;

import com.alvelix.R;
import com.alvelix.YiBo;
import com.alvelix.util.CommonUtils;

	class ShouyeRefreshClickListener implements View.OnClickListener{
		final ShouyeFragment fragment;

		ShouyeRefreshClickListener(ShouyeFragment fragment){
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.refreshIcon:
			case R.id.empty:
				// Without a network, reload the categories from the local database
				if(CommonUtils.getNetworkType(fragment.appContext) == 0){
					fragment.newsList = YiBo.dbHelper.getNewsCats();
					if (fragment.newsList != null && fragment.newsList.size() > 0) {
						fragment.emptyView.setVisibility(View.GONE);
						fragment.refreshImage.setVisibility(View.GONE);
						fragment.viewPager.setVisibility(View.VISIBLE);
						fragment.pagerAdapter.setItems(fragment.newsList);
						fragment.pagerAdapter.setType("news");
						fragment.pagerAdapter.notifyDataSetChanged();
						fragment.tabIndicator.notifyDataSetChanged();
					}else{
						fragment.emptyView.setVisibility(View.VISIBLE);
						fragment.refreshImage.setVisibility(View.VISIBLE);
						fragment.viewPager.setVisibility(View.GONE);
						// Only the toast is skipped when the fragment is detached; the view switch
						// above has already happened.
						if(!fragment.isAdded()){
							return;
						}
						Toast.makeText(fragment.appContext, fragment.getString(R.string.no_network), Toast.LENGTH_SHORT).show();
					}
				}
				break;
			default:
				break;
			}
		}
		
	}
