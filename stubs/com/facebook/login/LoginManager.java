// Stand-in for the Facebook SDK's login (com.facebook.login.LoginManager). There is no Facebook
// app or server here: logging in plays the user's part on the login screen, on the main looper,
// and answers through the callback registered for the login request code, as the SDK does. The
// user signs in unless a test sets `answer` to Activity.RESULT_CANCELED; a signed-in user gets a
// new token and keeps one user id for the run. logOut clears the token and the profile.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;

import java.security.SecureRandom;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

public class LoginManager {
    static final int REQUEST_CODE = 64206;
    private static final String EXTRA_PERMISSIONS = "permissions";
    /** What the user does on the login screen: RESULT_OK signs in, RESULT_CANCELED backs out. */
    public static int answer = Activity.RESULT_OK;
    /** The name of the Facebook account on this device. */
    public static String accountName = "Facebook User";
    private static final String USER_ID = String.valueOf(100000000000000L + (new SecureRandom().nextLong() & 0xffffffffffffL));
    private static LoginManager instance;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        CallbackManager.Factory.register(REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode != Activity.RESULT_OK) {
                    callback.onCancel();
                    return;
                }
                Set<String> granted = new LinkedHashSet<String>();
                if (data != null && data.getStringArrayListExtra(EXTRA_PERMISSIONS) != null) {
                    granted.addAll(data.getStringArrayListExtra(EXTRA_PERMISSIONS));
                }
                AccessToken token = new AccessToken(UUID.randomUUID().toString().replace("-", ""), USER_ID, granted);
                AccessToken.setCurrentAccessToken(token);
                Profile.setCurrentProfile(new Profile(USER_ID, accountName));
                callback.onSuccess(new LoginResult(token, granted));
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final Intent data = new Intent().putStringArrayListExtra(EXTRA_PERMISSIONS, new java.util.ArrayList<String>(permissions));
        final int result = answer;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                CallbackManager.Factory.deliver(REQUEST_CODE, result, data);
            }
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }
}
