// Stand-in for the Facebook SDK's deferred app link lookup (com.facebook.applinks.AppLinkData).
// There is no Facebook server here: the deferred link is the one a test puts in `deferredTarget`
// (null: the install came from no ad link). As in the SDK, the answer comes on another thread,
// and a deferred link is handed out once.
package com.facebook.applinks;

import android.content.Context;
import android.net.Uri;

public class AppLinkData {
    /** The target of the ad link this install came from, if any. */
    public static Uri deferredTarget;

    private final Uri targetUri;

    private AppLinkData(Uri targetUri) {
        this.targetUri = targetUri;
    }

    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }

    public static void fetchDeferredAppLinkData(Context context, final CompletionHandler completionHandler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Uri target;
                synchronized (AppLinkData.class) {
                    target = deferredTarget;
                    deferredTarget = null;
                }
                completionHandler.onDeferredAppLinkDataFetched(target == null ? null : new AppLinkData(target));
            }
        }).start();
    }

    public Uri getTargetUri() {
        return targetUri;
    }
}
