/*
 * Receives the result of the update check started by SettingFragment.checkUpdate and picks a
 * reaction by status code.
 */
package com.alvelix.fragment;

import android.widget.Toast;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.alvelix.R;

	class SettingUpdateListener implements UmengUpdateListener{
		final SettingFragment fragment;

		SettingUpdateListener(SettingFragment fragment){
			this.fragment = fragment;
		}

		@Override
		public void onUpdateReturned(int updateStatus,UpdateResponse updateInfo) {
			switch (updateStatus) {
			// Statuses 0 and 2 show the agent's own update dialog for the returned response.
			case 0:
			case 2:
				UmengUpdateAgent.showUpdateDialog(SettingFragment.appContext, updateInfo);
				break;
			// The no-update case and status 3 each give a toast, and only while the fragment is
			// attached, since getString needs it.
			case UmengUpdateAgent.NO_UPDATE:
				if(fragment.isAdded()){
					Toast.makeText(SettingFragment.appContext, fragment.getString(R.string.update_none), Toast.LENGTH_SHORT).show();
				}
				break;
			case 3:
				if(!fragment.isAdded()){
					return;
				}
				Toast.makeText(SettingFragment.appContext, fragment.getString(R.string.update_failed), Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
