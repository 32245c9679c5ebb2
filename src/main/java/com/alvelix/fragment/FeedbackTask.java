/*
 * Sends the feedback box text with the stored user id and account name as a GET request through
 * ApiClient, along with fixed mod and ac parameters. onPostExecute reads the data field of the
 * JSON reply, closes the feedback dialog and toasts that text. A null reply gives a fixed toast
 * instead.
 */
package com.alvelix.fragment;

import android.os.AsyncTask;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import com.alvelix.util.ApiClient;

	class FeedbackTask extends AsyncTask<Void, String, JSONObject>{
		final SettingFragment fragment;

		FeedbackTask(SettingFragment fragment){
			this.fragment = fragment;
		}
		
		@Override
		protected JSONObject doInBackground(Void... params) {
			//Get the parameters to be sent
			String message = fragment.feedbackInput.getText().toString();
			// -1 and the empty name are the defaults when nothing is stored; submitFeedback checks
			// both before it starts this task.
			int userid = fragment.prefs.getInt("userid", -1);
			String username = fragment.prefs.getString("accountName", "");
			List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
			paramsList.add(new BasicNameValuePair("mod", "plug"));
			paramsList.add(new BasicNameValuePair("ac", "sug"));
			paramsList.add(new BasicNameValuePair("uid", userid+""));
			paramsList.add(new BasicNameValuePair("username", username+""));
			paramsList.add(new BasicNameValuePair("message", message+""));
			ApiClient client = new ApiClient();
			JSONObject result = null;
			result = client.request("http://demo.service.example/webservice.php", "GET", paramsList, "utf-8");
			return result;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if(result != null){
				try {
					String status =result.getString("data");
					fragment.feedbackDialog.dismiss();
					if(!fragment.isAdded()){
						return;
					}
					Toast.makeText(SettingFragment.appContext, status, Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (fragment.isAdded()) {
				Toast.makeText(SettingFragment.appContext, "网络连接失败", Toast.LENGTH_SHORT).show();
			}
		}
		
	}
