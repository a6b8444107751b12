// Stand-in for the Facebook SDK's message dialog: shows content as the share dialog stand-in does.
package com.facebook.share.widget;

import android.app.Activity;

public class MessageDialog extends ShareDialog {
    public MessageDialog(Activity activity) {
        super(activity);
    }
}
