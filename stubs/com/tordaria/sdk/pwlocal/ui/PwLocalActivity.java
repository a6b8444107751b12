// Stand-in for the PwLocal payment screen, a billing service that is not rebuilt: it makes no payment
// and ends at once with result code 2 (error) and a message saying so.
package com.tordaria.sdk.pwlocal.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PwLocalActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(2, new Intent().putExtra("sdk_error_message", "No payment: the PwLocal payment service is not available."));
        finish();
    }
}
