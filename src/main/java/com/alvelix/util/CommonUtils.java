package com.alvelix.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Small helpers: text, network state, preferences sets and the JSON cache files.
 */
public class CommonUtils {

	private static final String TAG = "CommonUtils";
	/** Cached lists older than this are loaded again. */
	private static final long EXPIRE_MILLIS = 30 * 60 * 1000L;

	public static boolean isBlank(String s) {
		return s == null || s.trim().length() == 0;
	}

	public static boolean isSdCardMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static int dpToPx(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * A copy of the stored set (callers change it), or def when none is stored.
	 */
	public static Set<String> getStringSet(SharedPreferences prefs, String key, Set<String> def) {
		Set<String> set = prefs.getStringSet(key, null);
		return set == null ? def : new HashSet<String>(set);
	}

	/**
	 * Puts a copy of the set; the caller commits.
	 */
	public static void putStringSet(SharedPreferences.Editor editor, String key, Set<String> set) {
		editor.putStringSet(key, set == null ? null : new HashSet<String>(set));
	}

	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected() ? info : null;
	}

	/**
	 * 0 when offline, else the active network's type + 1.
	 */
	public static int getNetworkType(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info == null ? 0 : info.getType() + 1;
	}

	/**
	 * The active network's type name ("WIFI", "MOBILE"), "" when offline.
	 */
	public static String getNetworkName(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info == null ? "" : info.getTypeName();
	}

	public static boolean fileExists(String path) {
		return path != null && new File(path).exists();
	}

	/**
	 * True when the time stored under key + moduleId is older than 30 minutes or missing.
	 */
	public static boolean isExpired(Context context, int moduleId, String key) {
		long last = context.getSharedPreferences("com.yibo", Context.MODE_PRIVATE).getLong(key + moduleId, 0);
		return System.currentTimeMillis() - last > EXPIRE_MILLIS;
	}

	/**
	 * Writes the JSON as utf-8 into the app's files folder.
	 */
	public static void writeJsonFile(JSONObject json, String fileName, Context context) {
		try {
			FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), fileName));
			try {
				out.write(json.toString().getBytes("utf-8"));
			} finally {
				out.close();
			}
		} catch (IOException e) {
			Log.w(TAG, "cannot write " + fileName + ": " + e);
		}
	}

	/**
	 * The JSON in the app's files folder, null when missing or unreadable.
	 */
	public static JSONObject readJsonFile(String fileName, Context context) {
		try {
			InputStream in = new FileInputStream(new File(context.getFilesDir(), fileName));
			try {
				return new JSONObject(new String(readBytes(in), "utf-8"));
			} finally {
				in.close();
			}
		} catch (IOException e) {
			Log.w(TAG, "cannot read " + fileName + ": " + e);
		} catch (JSONException e) {
			Log.w(TAG, "bad JSON in " + fileName + ": " + e);
		}
		return null;
	}

	/**
	 * Unix seconds as "yyyy-MM-dd HH:mm"; any other text comes back unchanged.
	 */
	public static String formatTimestamp(String unixSeconds) {
		try {
			long seconds = Long.parseLong(unixSeconds.trim());
			return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(seconds * 1000L));
		} catch (RuntimeException e) {
			return unixSeconds;
		}
	}

	static byte[] readBytes(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
