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
		HttpURLConnection conn = null;
		File part = null;
		try {
			URL imageUrl = new URL(url);
			String path = imageUrl.getPath();
			String name = path.substring(path.lastIndexOf('/') + 1);
			if (name.length() == 0) name = "image" + Math.abs(url.hashCode());
			File folder = new File(dir);
			folder.mkdirs();
			File file = new File(folder, name);
			// Written aside first, so a failed download leaves an earlier copy in place.
			part = new File(folder, name + ".part");

			conn = (HttpURLConnection) imageUrl.openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.w(TAG, "HTTP " + conn.getResponseCode() + " for " + url);
				return;
			}
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(part);
			try {
				out.write(CommonUtils.readBytes(in));
			} finally {
				out.close();
				in.close();
			}
			if (!part.renameTo(file)) throw new IOException("cannot rename " + part);
			YiBo.imagePath = file.getPath();
		} catch (IOException e) {
			Log.w(TAG, "cannot load " + url + ": " + e);
			if (part != null) part.delete();
		} catch (RuntimeException e) {
			Log.w(TAG, "cannot load " + url + ": " + e);
		} finally {
			if (conn != null) conn.disconnect();
		}
	}
}
