/*
 * Sends the registration form to the web API as a POST from a background thread and reports the
 * outcome in a toast. doInBackground builds the form fields from the strings that
 * RegisterSubmitListener copied into the fragment. onPostExecute shows the server's data message,
 * an empty-field message, or a connection failure when the response is null.
 */
package com.alvelix.fragment;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.alvelix.R;
import com.alvelix.util.ApiClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

class RegisterTask extends AsyncTask<Void, Void, JSONObject> {
        final RegisterFragment registerFragment;

        RegisterTask(RegisterFragment registerFragment) {
            this.registerFragment = registerFragment;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(Void... arg0) {
        	JSONObject data = new JSONObject();
            List<NameValuePair> params=new ArrayList<NameValuePair>();
        	
        	params.add(new BasicNameValuePair("action", "Submit"));
        	// regid is a fixed value, and cpassword carries the password itself; the submit
        	// listener has already required the password to equal the confirmation.
        	params.add(new BasicNameValuePair("regid", "5"));
        	params.add(new BasicNameValuePair("username", registerFragment.username));
        	params.add(new BasicNameValuePair("Password", registerFragment.password));
        	params.add(new BasicNameValuePair("cpassword", registerFragment.password));
        	params.add(new BasicNameValuePair("Email", registerFragment.email+""));
        	params.add(new BasicNameValuePair("Truename", registerFragment.trueName+""));
        	params.add(new BasicNameValuePair("Mobile", registerFragment.mobile+""));
        	params.add(new BasicNameValuePair("Mobile", registerFragment.mobile+""));

        	String url = "http://www.newsportal.example/webapi/register.php";
        	
        	ApiClient client = new ApiClient();
        		// Whatever the client returns, including null, replaces the empty object created
        		// above.
        		data = client.request(url, "POST", params, "utf-8");

            return data;	
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            if (result != null) {
            	// These checks repeat the submit listener's and name the first empty field in a
            	// long toast. The nested if chain runs only while the fragment is attached, since
            	// getResources needs an attached fragment.
            	if (registerFragment.username.length() == 0 || registerFragment.password.length() == 0 || registerFragment.email.length() == 0) {
            		if (registerFragment.isAdded())
            		if(registerFragment.username.equals("")){
            			Toast.makeText(RegisterFragment.appContext, "用户名"+registerFragment.getResources().getText(R.string.toast_empty), Toast.LENGTH_LONG).show();
            		}else if(registerFragment.password.equals("")){
            			Toast.makeText(RegisterFragment.appContext, "密码"+registerFragment.getResources().getText(R.string.toast_empty), Toast.LENGTH_LONG).show();
            		}else if(registerFragment.email.equals("")){
            			Toast.makeText(RegisterFragment.appContext, "邮箱"+registerFragment.getResources().getText(R.string.toast_empty), Toast.LENGTH_LONG).show();
            		}
				} else {
					// The response is logged and its data string is shown as the message;
					// optString yields an empty string when the key is absent.
					Log.e("result", result + "");
					if (registerFragment.isAdded())
						Toast.makeText(RegisterFragment.appContext, result.optString("data"), Toast.LENGTH_SHORT).show();
				}
			} else {
				if (registerFragment.isAdded())
					Toast.makeText(RegisterFragment.appContext, "网络连接失败", Toast.LENGTH_SHORT).show();
			}
        }
    }
