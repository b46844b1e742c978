// Stand-in for the Facebook SDK's app invite dialog (com.facebook.share.widget.AppInviteDialog):
// the invite screen is always available here, and each invite shown is kept in `invites`.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.model.AppInviteContent;

import java.util.ArrayList;
import java.util.List;

public class AppInviteDialog {
    /** Every invite shown, in order. */
    public static final List<AppInviteContent> invites = new ArrayList<AppInviteContent>();

    public static boolean canShow() {
        return true;
    }

    public static void show(Activity activity, AppInviteContent content) {
        synchronized (invites) {
            invites.add(content);
        }
    }
}
