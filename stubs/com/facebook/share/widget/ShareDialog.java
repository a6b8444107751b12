// Stand-in for the Facebook SDK's share dialog: keeps the content it shows.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareContent;

public class ShareDialog {
    public ShareContent shown;

    public ShareDialog(Activity activity) {
    }

    public boolean canShow(ShareContent content) {
        if (content instanceof SharePhotoContent) {
            for (SharePhoto photo : ((SharePhotoContent) content).getPhotos()) {
                if (photo.getBitmap() == null) {
                    return false;
                }
            }
        }
        return true;
    }

    public void show(ShareContent content) {
        // Only records the content, so nothing is shown or shared, unlike the SDK's dialog.
        shown = content;
    }
}
