package com.tordaria.sdk.mobiamo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Holds the activity but does nothing with any broadcast it receives.
 */
final class MobiamoReceiver extends BroadcastReceiver {
	
	final MobiamoDialogActivity activity;

	MobiamoReceiver(final MobiamoDialogActivity activity) {

		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {/*no op*/}
}
