package com.facebook.widget;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Stand-in for the Facebook SDK native dialogs (they need the Facebook app): the share dialog
 * can be presented only when that app is installed.
 */
public class FacebookDialog {
    static final String FACEBOOK_APP = "com.facebook.katana";

    public enum ShareDialogFeature {
        SHARE_DIALOG
    }

    /**
     * This stub checks only whether the app's package is installed and ignores the features,
     * unlike the SDK, which also checks that the installed app supports them.
     */
    public static boolean canPresentShareDialog(Context context, ShareDialogFeature... features) {
        try {
            context.getPackageManager().getPackageInfo(FACEBOOK_APP, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static class ShareDialogBuilder {
        final Activity activity;
        String name;
        String description;
        String link;
        int requestCode;

        public ShareDialogBuilder(Activity activity) {
            this.activity = activity;
        }

        public ShareDialogBuilder setName(String name) {
            this.name = name;
            return this;
        }

        public ShareDialogBuilder setDescription(String description) {
            this.description = description;
            return this;
        }

        public ShareDialogBuilder setLink(String link) {
            this.link = link;
            return this;
        }

        public ShareDialogBuilder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }
    }
}
