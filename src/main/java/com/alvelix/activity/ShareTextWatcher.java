/*
 * Keeps SinaShare's content field and remaining-character counter in step with the edit box,
 * recomputing both after every change.
 */
package com.alvelix.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.alvelix.R;

import java.io.UnsupportedEncodingException;

class ShareTextWatcher implements TextWatcher {
	final SinaShare activity;

	ShareTextWatcher(SinaShare shareActivity) {
		this.activity = shareActivity;
	}

	public void afterTextChanged(Editable editable) {
		try {
			activity.content= editable.toString();
			String text = editable.toString() + "  " + activity.getString(R.string.share_hint);
			// Counts two GBK bytes as one character against a limit of 130, hint included, with
			// integer division. Example: 20 Chinese characters (40 bytes), two spaces (2) and a
			// hint of H bytes give 130 - (42 + H) / 2.
			String remaining = String.valueOf(130 - text.getBytes("gbk").length / 2);
			this.activity.wordCountText.setText(remaining);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	public void beforeTextChanged(CharSequence text, int start,
			int count, int after) {
	}

	public void onTextChanged(CharSequence text, int start,
			int before, int count) {
	}
}
