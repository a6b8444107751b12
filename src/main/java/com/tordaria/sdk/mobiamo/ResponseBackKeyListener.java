package com.tordaria.sdk.mobiamo;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Back reports the held response as a failure. Every key event is consumed, so the dialog never
 * handles Back itself.
 */
final class ResponseBackKeyListener implements DialogInterface.OnKeyListener {
	
	final MobiamoDialogActivity activity;
	final ResponseListener listener;
	final MobiamoResponse response;

	ResponseBackKeyListener(MobiamoDialogActivity activity,ResponseListener listener,MobiamoResponse response) {

		this.activity = activity;
		this.listener = listener;
		this.response = response;
	}

	@Override
	public final boolean onKey(DialogInterface dialog,
			int keyCode, KeyEvent event) {

		// One press sends a key-down and a key-up; only the key-up reports the failure.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			
			listener.onFailure(response);
		}
		return true;
	}
}
