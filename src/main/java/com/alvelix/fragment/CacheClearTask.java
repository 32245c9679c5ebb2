/*
 * Clears the cache paths in YiBo.cachePaths off the UI thread and reports back to the settings
 * fragment. The cache dialog is closed in both outcomes, the size label is reset to 0KB on
 * success, and a success or failure toast appears only while the fragment is attached.
 */
package com.alvelix.fragment;

import android.os.AsyncTask;
import android.widget.Toast;

import com.alvelix.R;
import com.alvelix.YiBo;
import com.alvelix.util.CacheUtils;

	class CacheClearTask extends AsyncTask<Void, String, Boolean>{
		final SettingFragment fragment;

		CacheClearTask(SettingFragment fragment){
			this.fragment = fragment;
		}
		
		@Override
		protected Boolean doInBackground(Void... params) {
			boolean result = CacheUtils.clearCachesWithPaths(SettingFragment.appContext, YiBo.cachePaths);
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			fragment.cacheDialog.dismiss();
			if(result){
				// Set before the attach check, so the label changes even when the fragment has
				// already left its activity.
				fragment.cacheSizeView.setText("0KB");
				if(!fragment.isAdded()){
					return;
				}
				Toast.makeText(SettingFragment.appContext, fragment.getString(R.string.cache_clear_success), Toast.LENGTH_SHORT).show();
			}else{
				if(!fragment.isAdded()){
					return;
				}
				Toast.makeText(SettingFragment.appContext, fragment.getString(R.string.cache_clear_failed), Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
	}
