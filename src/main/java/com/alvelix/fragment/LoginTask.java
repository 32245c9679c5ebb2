/*
 * Posts the username and password to the login service in the background, then acts on the reply's
 * "errorcode" on the main thread. Code 0 saves the returned uid, the account name and isLogin
 * true, pops the login page and hides the keyboard. Codes 1 and 2 show the reply's "data" text and
 * set isLogin false. Other codes and a null reply change nothing.
 */
package com.alvelix.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.alvelix.activity.TabMainActivity;
import com.alvelix.util.ApiClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

class LoginTask extends AsyncTask<Void, Void, JSONObject> {		
	
	final LoginFragment owner;

	LoginTask(LoginFragment f) {
		owner = f;
	}

	@Override
	protected JSONObject doInBackground(Void... vd) {
		String url = "http://login.example/webservice.php";
		List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
		paramsList.add(new BasicNameValuePair("mod","login"));
		// Prefixing with an empty string turns a null field into the text "null" instead of
		// failing.
		paramsList.add(new BasicNameValuePair("username", "" + owner.accountName));
		paramsList.add(new BasicNameValuePair("passwd", "" + owner.password));
		JSONObject json = new ApiClient().request(url, "POST", paramsList, "utf-8");

		return json;
	}

	@Override
	protected void onPostExecute(JSONObject jsonData) {
		super.onPostExecute(jsonData);
		
		if(jsonData != null){
			try {
				Log.e("------------", jsonData.toString());
				
				switch (jsonData.getInt("errorcode")) {
					case 0:
						// For code 0, "data" must be an object with "message" and an integer
						// "uid"; a missing key throws before anything is saved.
						JSONObject data = jsonData.getJSONObject("data");
						data.getString("message");
						int userId = data.getInt("uid");
						owner.prefsEditor.putInt("userid", userId);
						owner.prefsEditor.putString("accountName", owner.accountName);
						owner.prefsEditor.putBoolean("isLogin", true);
						owner.prefsEditor.commit();
						((TabMainActivity)LoginFragment.context).popFragment();
						//Hide keyboard
						InputMethodManager imm = (InputMethodManager) LoginFragment.context.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(owner.passwordInput.getWindowToken(), 0);
						break;
					case 1:
						// For codes 1 and 2, "data" is a plain string used as the toast text.
						String errorMsg1 = jsonData.getString("data");
						
						if(owner.isAdded()){
							Toast.makeText(LoginFragment.context, errorMsg1, Toast.LENGTH_LONG).show();
						}
						owner.prefsEditor.putBoolean("isLogin", false);
						owner.prefsEditor.commit();
						break;
					case 2:
						String errorMsg2 = jsonData.getString("data");
						
						if(owner.isAdded()){
							Toast.makeText(LoginFragment.context, errorMsg2, Toast.LENGTH_LONG).show();
						}
						
						owner.prefsEditor.putBoolean("isLogin", false);
						owner.prefsEditor.commit();
						break;
					default:
						break;
				}	
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
