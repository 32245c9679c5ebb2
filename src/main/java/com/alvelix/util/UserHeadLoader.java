package com.alvelix.util;

import android.util.Log;

import com.alvelix.YiBo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads an article's image into a folder; the file becomes YiBo.imagePath, which SinaShare
 * attaches. Failures are logged and ignored.
 */
public class UserHeadLoader extends Thread {

	private static final String TAG = "UserHeadLoader";
	private static final int TIMEOUT = 10000;

	private final String url;
	private final String dir;

	public UserHeadLoader(String url, String dir) {
		this.url = url;
		this.dir = dir;
	}

	@Override
	public void run() {
		String name = url.substring(url.lastIndexOf('/') + 1);
		File file = new File(dir, name);
		if (download(url, file)) YiBo.imagePath = file.getPath();
	}

	/**
	 * Saves the url's content as file (its folder is made); false when the download fails.
	 */
	public static boolean download(String url, File file) {
		HttpURLConnection conn = null;
		try {
			file.getParentFile().mkdirs();
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.w(TAG, "HTTP " + conn.getResponseCode() + " for " + url);
				return false;
			}
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(CommonUtils.readBytes(in));
			} finally {
				out.close();
				in.close();
			}
			return true;
		} catch (IOException e) {
			Log.w(TAG, "cannot load " + url + ": " + e);
			file.delete();
			return false;
		} finally {
			if (conn != null) conn.disconnect();
		}
	}
}
