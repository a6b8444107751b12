package com.tordaria.sdk.mobiamo;

import android.view.View;

/**
 * Reports the held response as a failure when the view is clicked.
 */
final class ResponseClickListener implements View.OnClickListener {
	
	final MobiamoDialogActivity activity;
	final ResponseListener listener;
	final MobiamoResponse response;

	ResponseClickListener(MobiamoDialogActivity activity,ResponseListener listener,MobiamoResponse response) {

		this.activity = activity;
		this.listener = listener;
		this.response = response;
	}

	@Override
	public final void onClick(View v) {

		listener.onFailure(response);
	}
}
