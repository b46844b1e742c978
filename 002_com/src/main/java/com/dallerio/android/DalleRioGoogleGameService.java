/*
 * Keeps one shared Google API client for Games, Drive app folder and Plus sign-in, and turns its
 * connection callbacks into a login on the Gaea platform. Callers get the instance from
 * getInstance, must call googleGameServiceInit before anything that connects, and forward activity
 * start, stop and results to the matching methods. On connect, the Plus profile is read, sent to
 * GaeaAuthorizationLoginManager and saved in shared preferences. On an unresolved failure,
 * onSignInFailed sends the saved profile into the same platform login, and game calls made while
 * disconnected start a connect instead.
 */
package com.dallerio.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dallerio.android.googlegameservice.BaseGameUtils;
import com.dallerio.android.utils.DalleRioLogUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.games.Games;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.galdeno.DalleRioSharedPreferencesUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DalleRioGoogleGameService implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {
    static String TAG = "DalleRioGoogleGameService";
    static DalleRioGoogleGameService dalleRioGoogleGameService;
    /**
     * Static and replaced on every getInstance call; onConnectionFailed casts it to Activity, so
     * the last context given must be an Activity when a failure arrives.
     */
    private static Context context;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Set by googleGameServiceLogout so googleGameServiceOnStart stops reconnecting by itself;
     * googleGameServiceLogin still connects regardless of this flag.
     */
    boolean mExplicitSignOut = false;
    boolean mInSignInFlow = false;
    /**
     * Passed to BaseGameUtils on failure and compared again in googleGameServiceOnActivityResult,
     * so both places rely on this one value.
     */
    private static int RC_SIGN_IN = 9001;
    private static int REQUEST_LEADERBOARD = 9002;
    private static int REQUEST_ACHIEVEMENTS = 9003;
    public static String nick_name;

    private DalleRioGoogleGameService(Context context) {
        googleGameServiceInit();
    }

    private DalleRioGoogleGameService() {
    }

    /**
     * A new instance comes from the no-argument constructor, which leaves mGoogleApiClient null
     * until googleGameServiceInit runs.
     */
    public static DalleRioGoogleGameService getInstance(Context c) {
        context = c;
        if (dalleRioGoogleGameService == null) {
            dalleRioGoogleGameService = new DalleRioGoogleGameService();
        }
        return dalleRioGoogleGameService;
    }


    /**
     * Registers this object as both connection listener and failure listener, so every outcome of
     * connect() lands in the callbacks below.
     */
    protected void googleGameServiceInit() {
        mGoogleApiClient = new GoogleApiClient.Builder(context)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Games.API).addScope(Games.SCOPE_GAMES)
                .addApi(Drive.API).addScope(Drive.SCOPE_APPFOLDER)
                .addApi(Plus.API).addScope(Plus.SCOPE_PLUS_LOGIN)
                .build();
    }


    @Override
    public void onConnected(Bundle bundle) {
        DalleRioLogUtil.i(TAG, "onConnected start -------------------------------------");
        if (bundle == null)
            DalleRioLogUtil.i(TAG, "google game service login success!! google game Service login bundle = null !!");
        else
            DalleRioLogUtil.i(TAG, "google game service login success!! google game Service login bundle = " + bundle.toString());

        // A successful connection is only half the login; the profile read here is what reaches
        // the platform login.
        getProfileInformation();
    }


    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        DalleRioLogUtil.i(TAG, "onConnectionFailed start -------------------------------------");
        if (connectionResult == null)
            DalleRioLogUtil.i(TAG, "connectionResult = null ");

        // resolveConnectionFailure receives RC_SIGN_IN, so any activity result it triggers can be
        // matched in googleGameServiceOnActivityResult.
        boolean resolved = BaseGameUtils.resolveConnectionFailure((Activity) context, mGoogleApiClient, connectionResult, RC_SIGN_IN, "here was an issue with sign-in, please try again later.");

        // Could not be resolved, fall back to the stored login info
        if (!resolved) {
            DalleRioLogUtil.i(TAG, "connectionResult = " + connectionResult.toString());
            // Goes through getInstance, which sets the static context to the same value it already
            // holds.
            DalleRioGoogleGameService.getInstance(context).onSignInFailed();
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        DalleRioLogUtil.i(TAG, "onConnectionSuspended start -------------------------------------");
        // Attempt to reconnect
        DalleRioLogUtil.i(TAG, "onConnectionSuspended = " + cause);
        // Reconnects straight away with no retry limit; the outcome again arrives in onConnected
        // or onConnectionFailed.
        mGoogleApiClient.connect();
    }


    protected void googleGameServiceOnStart() {
        DalleRioLogUtil.i(TAG, "googleGameServiceOnStart start -------------------------------------");
        // Connects only when both flags are false, so after an explicit sign-out a restarted
        // activity stays offline.
        if (!mInSignInFlow && !mExplicitSignOut) {
            mGoogleApiClient.connect();
        }
    }

    protected void googleGameServiceOnStop() {
        mGoogleApiClient.disconnect();
    }

    protected void googleGameServiceOnActivityResult(int requestCode, int responseCode, Intent intent) {
        if (intent != null)
            DalleRioLogUtil.i(TAG, "requestCode = " + requestCode + "resultCode = " + responseCode + "intent = " + intent.toString());
        else
            DalleRioLogUtil.i(TAG, "requestCode = " + requestCode + "resultCode = " + responseCode + "intent = null~!!");
        // Results for the leaderboard and achievement screens are logged but otherwise ignored;
        // for sign-in, any code other than RESULT_OK, such as a cancel, falls back to
        // onSignInFailed.
        if (requestCode == RC_SIGN_IN) {
            if (responseCode == Activity.RESULT_OK)
                mGoogleApiClient.connect();
            else
                onSignInFailed();
        }
    }


    private void getProfileInformation() {
        try {
            if (Plus.PeopleApi.getCurrentPerson(mGoogleApiClient) != null) {
                Person currentPerson = Plus.PeopleApi.getCurrentPerson(mGoogleApiClient);
                String personName = currentPerson.getDisplayName();
                nick_name = personName;
                DalleRio.LOGIN_AUTH_NICKNAME = personName;
                String personPhotoUrl = currentPerson.getImage().getUrl();
                String personGooglePlusProfile = currentPerson.getUrl();
                DalleRio.user_email = Plus.AccountApi.getAccountName(mGoogleApiClient);
                String personId = currentPerson.getId();

                DalleRioLogUtil.i(TAG, "currentPerson:" + currentPerson.toString());
                DalleRioLogUtil.i(TAG, "Name: " + personName + ", personId:" + personId + ", plusProfile: "
                        + personGooglePlusProfile + ", email: " + DalleRio.user_email
                        + ", Image: " + personPhotoUrl+",nick_name: "+nick_name);
                HashMap<String, String> mUserId = new HashMap<>();
                mUserId.put("gs_code", personId);
                // The Plus person id is sent under the key gs_code, and the person's string form
                // serves as the user info; the outcome goes to DalleRio's listener.
                GaeaAuthorizationLoginManager.gaeaPlatformLogin(context, mUserId, currentPerson.toString(), DalleRio.gaeaPlatformLoginListener);

                // Saved so that onSignInFailed can repeat this login later without a connection.
                DalleRioSharedPreferencesUtil.setLoginUserInfo(context,nick_name,personId,"",currentPerson.toString());
            } else {
                DalleRioLogUtil.i(TAG, "Person information is null");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while reading the profile or logging in, for example from a person
            // without an image, takes the same fallback as a failed connection.
            onSignInFailed();
        }

    }


    /**
     * Sign-in into google
     */
    public void googleGameServiceLogin() {
        // Returns at once; the result arrives asynchronously in onConnected or onConnectionFailed.
        mGoogleApiClient.connect();
    }

    /**
     * Sign-out from google
     */
    public void googleGameServiceLogout() {
        // Set before the connected check, so even a logout while disconnected stops the automatic
        // connect in googleGameServiceOnStart.
        mExplicitSignOut = true;
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            Games.signOut(mGoogleApiClient);
            mGoogleApiClient.disconnect();
        }
    }

    // Google game service Achievement unlock
    public void unlockAchievement(String achievement_id) {
        // Acts only on a connected client; otherwise it starts a connect and this unlock is not
        // queued or retried.
        if (mGoogleApiClient.isConnected()) {
            Games.Achievements.unlock(mGoogleApiClient, achievement_id);
        } else {
            googleGameServiceLogin();
        }
    }

    // Google game service Achievement increment
    public void unlockIncrement(String achievement_id) {
        if (mGoogleApiClient.isConnected()) {
            // Each call adds exactly one step to the achievement.
            Games.Achievements.increment(mGoogleApiClient, achievement_id, 1);
        } else {
            googleGameServiceLogin();
        }
    }

    // Google game service Achievement call the list
    public void showAchievement(Activity activity) {
        if (mGoogleApiClient.isConnected()) {
            // The achievements screen's result comes back with REQUEST_ACHIEVEMENTS, which
            // googleGameServiceOnActivityResult does not act on.
            activity.startActivityForResult(Games.Achievements.getAchievementsIntent(mGoogleApiClient), REQUEST_ACHIEVEMENTS);
        } else {
            googleGameServiceLogin();
        }
    }

    // Google game service Leaderboards submit score
    public void leaderboardsSubmitScore(String leaderboards_id, long score) {
        if (mGoogleApiClient.isConnected()) {
            // As with achievements, a score submitted while disconnected is dropped after the
            // connect starts.
            Games.Leaderboards.submitScore(mGoogleApiClient, leaderboards_id, score);
        } else {
            googleGameServiceLogin();
        }
    }

    // Google game service Leaderboards call the list
    public void showLeaderboards(Activity activity, String leaderboards_id) {
        if (mGoogleApiClient.isConnected()) {
            activity.startActivityForResult(Games.Leaderboards.getLeaderboardIntent(mGoogleApiClient, leaderboards_id), REQUEST_LEADERBOARD);
        } else {
            googleGameServiceLogin();
        }
    }


    public void onSignInFailed() {
        DalleRioLogUtil.i(TAG, "onSignInFailed===============");

        String gSuserInfostr = "";
        gSuserInfostr = DalleRioSharedPreferencesUtil.getLoginUserInfo(context);
        String userGSID = "";
        String gsUserInfo = "";
        DalleRioLogUtil.i(TAG,"gSuserInfostr===="+gSuserInfostr);
        // With nothing saved, parsing is skipped, yet the platform login below still runs with an
        // empty gs_code and empty user info.
        if (!TextUtils.isEmpty(gSuserInfostr)) {
            try {
                JSONObject gs_userInfo = new JSONObject(gSuserInfostr);
                // isNull is true for a missing key as well as an explicit null, so absent fields
                // keep their empty defaults.
                if (!gs_userInfo.isNull("userId")) {
                    userGSID = gs_userInfo.getString("userId");
                }
                if (!gs_userInfo.isNull("userInfo")) {
                    gsUserInfo = gs_userInfo.getString("userInfo");
                }
                if (!gs_userInfo.isNull("nick_name")) {
                     nick_name = gs_userInfo.getString("nick_name");
                    DalleRio.LOGIN_AUTH_NICKNAME = nick_name;
                }
            } catch (JSONException e) {
                // If the JSON is malformed, fields already read before the error are kept and the
                // login still proceeds.
                e.printStackTrace();
            }
        }
        HashMap<String, String> mUserId = new HashMap<>();
        mUserId.put("gs_code", userGSID);
        // Uses the same call and listener as getProfileInformation, so both paths report to the
        // platform in the same way.
        GaeaAuthorizationLoginManager.gaeaPlatformLogin(context, mUserId, gsUserInfo, DalleRio.gaeaPlatformLoginListener);

    }


}
