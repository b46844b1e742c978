// Stand-in for the Facebook SDK's share dialog (com.facebook.share.widget.ShareDialog). There is
// no Facebook app here: showing keeps the content in `shared` and, on the main looper, answers as
// the share screen does, through the callback registered for the share request code, with a new
// post id (the signed-in user's id, if any, then a post number).
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class ShareDialog {
    static final int REQUEST_CODE = 64207;
    private static final String EXTRA_POST_ID = "postId";
    /** Everything shared, in order. */
    public static final List<ShareLinkContent> shared = new ArrayList<ShareLinkContent>();
    private static final AtomicLong posts = new AtomicLong();

    public ShareDialog(Activity activity) {
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        CallbackManager.Factory.register(REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK) {
                    callback.onSuccess(new Sharer.Result(data == null ? null : data.getStringExtra(EXTRA_POST_ID)));
                } else {
                    callback.onCancel();
                }
            }
        });
    }

    public static void show(Activity activity, ShareLinkContent content) {
        synchronized (shared) {
            shared.add(content);
        }
        AccessToken token = AccessToken.getCurrentAccessToken();
        final Intent data = new Intent().putExtra(EXTRA_POST_ID,
                (token == null ? "" : token.getUserId() + "_") + posts.incrementAndGet());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                CallbackManager.Factory.deliver(REQUEST_CODE, Activity.RESULT_OK, data);
            }
        });
    }
}
