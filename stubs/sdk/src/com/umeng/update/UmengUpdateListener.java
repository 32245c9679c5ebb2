// Stand-in for Umeng update (com.umeng.update), written for this app.
package com.umeng.update;

public interface UmengUpdateListener {
	void onUpdateReturned(int updateStatus, UpdateResponse response);
}
