/*
 * Obtains a game-centre access token and sends authenticated JSON requests to the game-centre
 * server. The constructor resolves the server address from manifest meta-data into the static
 * API_URL and builds mCommon, a JSON object of app and device details that goes with every POST.
 * authorize either opens the companion app through a custom-scheme intent, whose result comes back
 * through onActivityResult, or shows AuthDialog; both paths store the token in SharedPreferences
 * named by the client id and copy it into mCommon. The public API methods wrap the caller's
 * AfResponseHandler, call onStart on the calling thread, then pass work to request, which POSTs on
 * a cached thread pool and reports onSuccess or onError from that worker thread.
 */
package com.pelvanex.gamecenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**<pre>
 * PelvaNex SDK의 엑세스 토큰이 필요한 기능들을 위해 토큰을 발급받기 위한 클래스
 * </pre>
 */
public final class PelvaNexGameCenter
{
    /**
     * Log tag passed to every PelvaNexLog call in this class.
     */
    private static final String TAG = "PelvaNexGameCenter";

    /** Path of the API on the game centre's server (its address: see server). */
    private static final String API_PATH = "index.php?ctrl=sdk_api_controller&dir=sdk&func=";
    /**
     * Static, so every instance shares it, and it holds the mode of the most recently constructed
     * instance. request appends a function name to it to form each call's URL.
     */
    private static String API_URL;

    /**
     * Holds the fixed keys, codes and limits that the auth intent and the paged queries use.
     */
    private static final class PrivateConstants
    {
        /**
         * Passed to startActivityForResult in authorize; onActivityResult ignores any result that
         * carries another request code.
         */
        private static final int		REQUEST_CODE_AUTH = 20130424;

        /**
         * Package of the PelvaNex app, used both for the installed-version check and to pin the
         * auth intent to that app.
         */
        private static final String PACKAGE_PELVANEX = "kr.co.nowcom.mobile.afreeca";

        /**
         * Extra names under which the client id, the secret key and the serialized mCommon are put
         * on the auth intent.
         */
        private final static String KEY_CLIENT_ID = "CLIENT_ID";
        private final static String KEY_SECRET_KEY = "SECRET_KEY";
        private final static String KEY_COMMON = "COMMON";

        /**
         * The auth intent's data URI is this base followed by the action name, and setPackage pins
         * it to PACKAGE_PELVANEX.
         */
        private static final String CUSTOM_SCHEME_BASE = "afreeca://action=";
        private static final String CUSTOM_SCHEME_REQUEST_AUTH = CUSTOM_SCHEME_BASE + "gamecenter_auth";

        /**
         * Page size used only by the favourite-user queries; the ranking queries take the limit
         * from the caller.
         */
        private static final int DEFAULT_PAGE_LIMIT = 20;
    }

    /**<pre>
     * 인증을 요청한 사용자가 사용하고 있는 PelvaNex 앱과 현재 사용중인 PelvaNex SDK의 버전이 호환 가능한지를 체크하기 위한 PelvaNex 앱의 버전값.
     * PelvaNex 앱의 버전이 이 값보다 높지 않으면 인증 다이얼로그를 통한 인증을 제공한다.
     * </pre>
     */
    private static final int VERSION = 75;

    /** SDK를 사용하기 위한 Context. android.content.Context 객체 */
    private Context				    mContext			 = null;

    /** SDK를 사용하기 위한 Afreeca 클라이언트의 client key */
    private String				    mClientId			 = null;

    /** SDK를 사용하기 위한 Afreeca 클라이언트의 secret key */
    private String				    mSecretKey			 = null;

    /** SDK를 사용하기 위한 Common 파라미터 */
    private JSONObject				mCommon				 = null;

    /**
     * A cached pool gives each request its own worker thread, reusing idle ones, so several
     * requests can run at once and their callbacks can arrive in any order.
     */
    private ExecutorService         mExecutorService     = Executors.newCachedThreadPool();

    /** SDK 테스트 모드 값 */
    private boolean                 isTestMode           = false;

    /**
     * When isTestMode is true, context must be an Activity, because it is cast for runOnUiThread
     * here and again in authorize and request.
     */
    public PelvaNexGameCenter(final Context context, final String clientId, final String secretKey, boolean isTestMode)
    {
        PelvaNexLog.d(TAG, "PelvaNexGameCenter constructor called.");

        this.mContext   = context;
        mClientId		= clientId;
        mSecretKey		= secretKey;
        this.isTestMode = isTestMode;

        // The toast is posted with runOnUiThread so that it appears on the UI thread whichever
        // thread builds the object.
        if(isTestMode)
        {
            ((Activity)mContext).runOnUiThread(new Runnable()
            {
                public void run()
                {
                    Toast.makeText(mContext, "PelvaNex SDK Test Mode", Toast.LENGTH_SHORT).show();
                }
            });

            // API_URL is the server value, which ends in '/', followed by API_PATH, which ends in
            // "func="; request then only has to append a name such as sel_user_info_gamecenter.
            API_URL = server(context, true) + API_PATH;
        }
        else
        {
            API_URL = server(context, false) + API_PATH;
        }

        // Runs after the fields are assigned, because putCommon reads mContext and writes
        // mClientId into CLIENT_KEY.
        putCommon();
    }

    /**
     * The game centre's server address, ending in '/': the manifest meta-data "PelvaNexServerUrl"
     * ("PelvaNexTestServerUrl" in test mode), or null when it is not set.
     */
    static String server(Context context, boolean isTestMode)
    {
        try
        {
            // Reads the application's own manifest meta-data; NameNotFoundException can only come
            // from the calling app's package name not resolving.
            android.os.Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            // Returns null when the application has no meta-data bundle or the selected key is
            // absent.
            return meta == null ? null : meta.getString(isTestMode ? "PelvaNexTestServerUrl" : "PelvaNexServerUrl");
        }
        catch (PackageManager.NameNotFoundException e)
        {
            return null;
        }
    }

    /**
     * Passes the flag to PelvaNexLog through a static call, so the setting is not tied to this
     * instance.
     */
    public void setDebugLogEnable(boolean isDebugEnable)
    {
        PelvaNexLog.d(TAG, "setDebugLogEnable called. value : " + isDebugEnable);

        PelvaNexLog.setDebugEnable(isDebugEnable);
    }
    /**
     * 현재 인증이 되어져 있는 상태인지 여부를 반환한다.
     *
     * @return true 또는 false
     */
    public boolean isAuthorized()
    {
        PelvaNexLog.d(TAG, "isAuthorized called.");

        // Only checks that a token string is stored; getPrefString returns "" when the key is
        // absent. The token is not checked with the server.
        return !TextUtils.isEmpty(getPrefString("ACCESS_TOKEN"));
    }

    /**
     * SDK를 통한 인증이 필요한 기능들은 인증이 완료된 상태여야 정상동작이 이루어진다.
     * 해당 메소드가 호출되었을 때 PelvaNex 앱 또는 인증 다이얼로그를 통한 인증 절차 프로세스가 실행된다.
     *
     * @param activity 							 인증화면을 표시하기 위한 액티비티. android.app.Activity 객체
     * @param responseHandler					 인증 결과를 받게될 핸들러. PelvaNexGameCenter.AfResponseHandler 객체
     */
    public void authorize(Activity activity, AfResponseHandler responseHandler)
    {
        PelvaNexLog.d(TAG, "authorize called.");

        // 테스트 모드일 경우 알림 메세지를 출력한다.
        if(isTestMode)
        {
            ((Activity)mContext).runOnUiThread(new Runnable()
            {
                public void run()
                {
                    Toast.makeText(mContext, "PelvaNex SDK Test Mode", Toast.LENGTH_SHORT).show();
                }
            });
        }

        // onStart fires before the choice between app and dialog, so the caller sees it on both
        // paths.
        if(responseHandler != null)
            responseHandler.onStart();

        boolean isAvailableCustomScheme = false;
        Intent intent = null;
        try
        {
            PackageManager manager = mContext.getPackageManager();

            // getPackageInfo throws NameNotFoundException when the companion app is not installed;
            // the catch below then leaves isAvailableCustomScheme false and the dialog is used.
            int versionCode = manager.getPackageInfo(PrivateConstants.PACKAGE_PELVANEX, 0).versionCode;
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(PrivateConstants.CUSTOM_SCHEME_REQUEST_AUTH));
            intent.setPackage(PrivateConstants.PACKAGE_PELVANEX);
            intent.putExtra(PrivateConstants.KEY_CLIENT_ID, mClientId);
            intent.putExtra(PrivateConstants.KEY_SECRET_KEY, mSecretKey);
            intent.putExtra("REDIRECT_URL", "pelvanex" + mClientId + "://api");
            // mCommon already holds ACCESS_TOKEN here if an earlier authorization stored one, so
            // that value travels with the intent too.
            intent.putExtra(PrivateConstants.KEY_COMMON, mCommon.toString());

            if (isTestMode)
                intent.putExtra("IS_TEST_MODE", true);

            List<ResolveInfo> infos = manager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            // Both conditions must hold: at least one activity resolves the pinned intent, and the
            // installed version code is above VERSION. For example, version code 75 still falls
            // back to the dialog, while 76 uses the app.
            if (infos != null && (infos.size() > 0 && versionCode > VERSION))
            {
                isAvailableCustomScheme = true;
            }
        }
        catch (PackageManager.NameNotFoundException e)
        {
            PelvaNexLog.e(TAG, "PelvaNex app is not exist.");
        }

        if(isAvailableCustomScheme)
        {
            try
            {
                // The result comes back later through the host Activity's onActivityResult, which
                // must pass it on to this class's onActivityResult along with a handler.
                activity.startActivityForResult(intent, PrivateConstants.REQUEST_CODE_AUTH);
            }
            catch (Exception e)
            {
                // If the launch throws, only a log line is written; the handler has already had
                // onStart and gets no further callback from this path.
                PelvaNexLog.e(TAG, "App version does not match.");
            }
        }
        else
        {
            showAuthDialog(activity, responseHandler);
        }
    }

    /**
     * {@link PelvaNexGameCenter#authorize} 메소드 호출시 진행되었던 인증 절차에 대해 결과를 확인하기 위해 인증 절차가 완료된 화면에서 전달받은 Intent 객체를 활용한다.
     *
     * @param requestCode					 {@link PelvaNexGameCenter#authorize} 메소드 호출시 전달한 REQUEST_CODE
     * @param resultCode						 {@link Activity#RESULT_OK} 또는 {@link Activity#RESULT_CANCELED} 중 하나
     * @param data								 {@link PelvaNexGameCenter#authorize} 메소드 호출 후 전달받은 Activity의 결과값
     * @param responseHandler					 각 함수의 응답 결과들을 전달하는 핸들러
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data, AfResponseHandler responseHandler)
    {
        PelvaNexLog.d(TAG, "onActivityResult called.");

        // Results with any other request code are ignored, so the host can forward every activity
        // result here.
        if(requestCode == PrivateConstants.REQUEST_CODE_AUTH)
        {
            if(resultCode == Activity.RESULT_OK)
            {
                PelvaNexLog.d(TAG, "onActivityResult result : Activity.RESULT_OK");


                // A missing RESULT_CODE extra reads as 0, which takes the error branch with the
                // app's ERROR_MESSAGE.
                int result_code = data.getIntExtra("RESULT_CODE", 0);

                if(result_code == 200)
                {
                    String token = data.getStringExtra("ACCESS_TOKEN");
                    // Storing the token first makes isAuthorized true and lets request refresh
                    // mCommon from preferences even if the put below fails.
                    setPrefString("ACCESS_TOKEN", token);
                    // ACCESS_TOKEN is removed and then put again, so mCommon holds exactly the
                    // newly received token.
                    if(mCommon.has("ACCESS_TOKEN"))
                        mCommon.remove("ACCESS_TOKEN");
                    try
                    {
                        mCommon.put("ACCESS_TOKEN", token);
                    }
                    catch (JSONException e)
                    {
                        responseHandler.onError(10001, "");
                        PelvaNexLog.e(TAG, "JSONException occured.", e);
                    }

                    if(responseHandler != null)
                    {
                        PelvaNexLog.d(TAG, "onSuccess(" + result_code + ", null, null)");
                        responseHandler.onSuccess(result_code, null, null);
                    }
                }
                else
                {
                    String errMsg;
                    // Code 102 gets a fixed Korean message about a server communication error
                    // instead of any message the app sent.
                    if(result_code == 102)
                    {
                        errMsg = "서버와의 통신중 오류가 발생하였습니다.";
                    }
                    else
                    {
                        errMsg =  data.getStringExtra("ERROR_MESSAGE");
                    }

                    if(responseHandler != null)
                    {
                        PelvaNexLog.e(TAG, "onError(" + result_code + ", " + errMsg + ")");
                        responseHandler.onError(result_code, errMsg);
                    }
                }
            }
            else if(resultCode == Activity.RESULT_CANCELED)
            {
                PelvaNexLog.d(TAG, "onActivityResult result : Activity.RESULT_CANCELED");
                if(responseHandler != null)
                {
                    PelvaNexLog.e(TAG, "onError(10002, null)");
                    responseHandler.onError(10002, null);
                }
            }
        }
    }

    /**
     * SDK 인증 완료 후 회원의 인증 정보가 담겨있는 accessToken을 미리 가지고 있지 않도록 제거하는 메소드
     *
     *
     * @param responseHandler 연결 과정등에 대한 결과를 받을 핸들러. PelvaNexGameCenter.AfResponseHandler 객체
     */
    public void unAuthorize(final AfResponseHandler responseHandler)
    {
        // Works entirely on the device: no server call is made, and the callbacks run
        // synchronously on the calling thread.
        PelvaNexLog.d(TAG, "unAuthorize called.");

        AfResponseHandler handler = new AfResponseHandler()
        {
            @Override
            public void onSuccess(int resultCode, String resultMessage, String jsonData)
            {
                if(responseHandler != null)
                {
                    PelvaNexLog.d(TAG, "onSuccess(" + resultCode + ", " + resultMessage + ", " + jsonData + ")");
                    responseHandler.onSuccess(resultCode, resultMessage, jsonData);
                }
            }

            @Override
            public void onStart()
            {
                if(responseHandler != null)
                    responseHandler.onStart();
            }

            @Override
            public void onError(int resultCode, String resultMessage)
            {
                if(responseHandler != null)
                {
                    PelvaNexLog.e(TAG, "onError(" + resultCode + ", " + resultMessage + ")");
                    responseHandler.onError(resultCode, resultMessage);
                }
            }
        };

        handler.onStart();

        // Locks on mCommon, as request does, so that a request running on a worker thread cannot
        // build its body halfway through the removal.
        synchronized(mCommon)
        {
            mCommon.remove("ACCESS_TOKEN");
        }
        // Clearing the stored token makes isAuthorized false, and request stops putting a token
        // into mCommon.
        removePrefString("ACCESS_TOKEN");
        // Reports success with code 200 and no message or data, in the same form as a successful
        // server reply without DATA.
        handler.onSuccess(200, null, null);
    }

    /**
     * 게임센터에 회원 탈퇴를 요청하는 메소드
     *
     * 회원 탈퇴 완료 후 저장된 인증 정보(토큰)가 제거되기 때문에 <br>
     * 인증 프로세스를 다시 진행해야 한다.
     *
     * @param responseHandler 연결 과정등에 대한 결과를 받을 핸들러. PelvaNexGameCenter.AfResponseHandler 객체
     */
    public void unRegister(final AfResponseHandler responseHandler)
    {
        PelvaNexLog.d(TAG, "unRegister called.");

        AfResponseHandler handler = new AfResponseHandler()
        {

            @Override
            public void onSuccess(int resultCode, String resultMessage, String jsonData)
            {
                // The token is cleared only when the server answers RES_CODE 200, and this runs on
                // the executor thread; after onError the token stays stored.
                synchronized(mCommon)
                {
                    mCommon.remove("ACCESS_TOKEN");
                }
                removePrefString("ACCESS_TOKEN");

                if(responseHandler != null)
                {
                    PelvaNexLog.d(TAG, "onSuccess(" + resultCode + ", " + resultMessage + ", " + jsonData + ")");
                    responseHandler.onSuccess(resultCode, resultMessage, jsonData);
                }
            }

            @Override
            public void onStart()
            {
                if(responseHandler != null)
                    responseHandler.onStart();
            }

            @Override
            public void onError(int resultCode, String resultMessage)
            {
                if(responseHandler != null)
                {
                    PelvaNexLog.e(TAG, "onError(" + resultCode + ", " + resultMessage + ")");
                    responseHandler.onError(resultCode, resultMessage);
                }
            }
        };

        handler.onStart();
        // With null params, JSONObject.put("PARAMS", null) removes that key, so the body carries
        // only COMMON.
        request("app_user_unregister", null, handler);
    }

    /**
     * 게임센터의 사용자 정보를 조회하는 메소드
     *
     * @param responseHandler					 각 함수의 응답 결과들을 전달하는 핸들러
     */
    public void getUserInfo(final AfResponseHandler responseHandler)
    {
        PelvaNexLog.d(TAG, "getUserInfo called.");

        AfResponseHandler handler = new AfResponseHandler()
        {

            @Override
            public void onSuccess(int resultCode, String resultMessage, String jsonData)
            {
                if(responseHandler != null)
                {
                    PelvaNexLog.d(TAG, "onSuccess(" + resultCode + ", " + resultMessage + ", " + jsonData + ")");
                    responseHandler.onSuccess(resultCode, resultMessage, jsonData);
                }
            }

            @Override
            public void onStart()
            {
                if(responseHandler != null)
                    responseHandler.onStart();
            }

            @Override
            public void onError(int resultCode, String resultMessage)
            {
                if(responseHandler != null)
                {
                    PelvaNexLog.e(TAG, "onError(" + resultCode + ", " + resultMessage + ")");
                    responseHandler.onError(resultCode, resultMessage);
                }
            }
        };

        handler.onStart();
        // The user's details come back as the DATA object in jsonData; the request needs no
        // parameters beyond COMMON.
        request("sel_user_info_gamecenter", null, handler);
    }

    /**
     * 받는 사람의 아이디를 기반으로 선물 메세지를 전달하는 메소드
     *
     * @param receiverId 선물을 받을 사람의 아이디
     * @param text       보내는 메세지 내용
     * @param responseHandler    연결 과정등에 대한 결과를 받을 핸들러. PelvaNexGameCenter.AfResponseHandler 객체
     */
    public void sendMessage(final String receiverId, final String text, final AfResponseHandler responseHandler)
    {
        // The log line includes the receiver and the full message text.
        PelvaNexLog.d(TAG, "sendMessage called. receiverId : " + receiverId + ", message : " + text);

        final JSONObject params = new JSONObject();

        // put throws only for a null name or a non-finite number, and none occurs here, so the
        // empty catch is never reached with string values.
        try
        {
            params.put("RECEIVER", receiverId);
            // The message type is fixed to "gift" for direct messages; sendGroupMessage takes the
            // type from its caller.
            params.put("MESSAGE_TYPE", "gift");
            params.put("MESSAGE", text);
        }
        catch (JSONException e)
        {
        }

        // The wrapper logs each result and forwards it only when the caller supplied a handler, so
        // a null responseHandler is allowed.
        AfResponseHandler handler = new AfResponseHandler()
        {

            @Override
            public void onSuccess(int resultCode, String resultMessage, String jsonData)
            {
                if(responseHandler != null)
                {
                    PelvaNexLog.d(TAG, "onSuccess(" + resultCode + ", " + resultMessage + ", " + jsonData + ")");
                    responseHandler.onSuccess(resultCode, resultMessage, jsonData);
                }
            }

            @Override
            public void onStart()
            {
                if(responseHandler != null)
                    responseHandler.onStart();
            }

            @Override
            public void onError(int resultCode, String resultMessage)
            {
                if(responseHandler != null)
                {
                    PelvaNexLog.e(TAG, "onError(" + resultCode + ", " + resultMessage + ")");
                    responseHandler.onError(resultCode, resultMessage);
                }
            }
        };

        handler.onStart();
        // onStart has already run on the calling thread; the result arrives later from an executor
        // thread.
        request("send_message_to_user", params, handler);
    }

    /**
     * 그룹에 메세지를 전달하는 메소드
     *
     * @param message     메세지 내용
     * @param messageType 메시지 타입
     * @param responseHandler      연결 과정등에 대한 결과를 받을 핸들러. PelvaNexGameCenter.AfResponseHandler 객체
     */
    public void sendGroupMessage(final String message, final String messageType, final AfResponseHandler responseHandler)
    {
        PelvaNexLog.d(TAG, "sendGroupMessage called. message : " + message + ", messageType : " + messageType);

        final JSONObject params = new JSONObject();

        try
        {
            params.put("MESSAGE", message);
            // The message type is sent exactly as given, with no check against a set of allowed
            // values.
            params.put("MESSAGE_TYPE", messageType);
        }
        catch (JSONException e)
        {
        }

        AfResponseHandler handler = new AfResponseHandler()
        {
            @Override
            public void onSuccess(int resultCode, String resultMessage, String jsonData)
            {
                if(responseHandler != null)
                {
                    PelvaNexLog.d(TAG, "onSuccess(" + resultCode + ", " + resultMessage + ", " + jsonData + ")");
                    responseHandler.onSuccess(resultCode, resultMessage, jsonData);
                }
            }

            @Override
            public void onStart()
            {
                if(responseHandler != null)
                    responseHandler.onStart();
            }

            @Override
            public void onError(int resultCode, String resultMessage)
            {
                if(responseHandler != null)
                {
                    PelvaNexLog.e(TAG, "onError(" + resultCode + ", " + resultMessage + ")");
                    responseHandler.onError(resultCode, resultMessage);
                }
            }
        };

        handler.onStart();
        request("send_message_to_group", params, handler);
    }

    /**
     * 클랜 랭킹을 조회하는 메소드
     *
     * @param pageNo 페이지번호
     * @param limit  한 페이지당 표현된 항목의 수
     * @param responseHandler             연결 과정등에 관한 이벤트 Callback 핸들러. PelvaNexGameCenter.AfResponseHandler 객체
     */
    public void getClanRanking(int pageNo, int limit, final AfResponseHandler responseHandler)
    {
        PelvaNexLog.d(TAG, "getClanRanking called. pageNumber : " + pageNo + ", pageLimit : " + limit);

        JSONObject params = new JSONObject();

        try
        {
            // pageNo and limit are sent unchanged, with no range check, so the server decides what
            // zero or negative values mean.
            params.put("PAGE_NO", pageNo);
            params.put("LIMIT", limit);
        }
        catch (JSONException e)
        {
        }

        AfResponseHandler handler = new AfResponseHandler()
        {
            @Override
                public void onSuccess(int result_code, String message, String jsonData)
            {
                if(responseHandler != null)
                {
                    PelvaNexLog.d(TAG, "onSuccess(" + result_code + ", " + message + ", " + jsonData + ")");
                    responseHandler.onSuccess(result_code, message, jsonData);
                }
            }

            @Override
            public void onStart()
            {
                if(responseHandler != null)
                    responseHandler.onStart();
            }

            @Override
            public void onError(int result_code, String message)
            {
                if(responseHandler != null)
                {
                    PelvaNexLog.e(TAG, "onError(" + result_code + ", " + message + ")");
                    responseHandler.onError(result_code, message);
                }
            }
        };

        handler.onStart();
        // Same parameters as getTopRanking; only the server function name differs.
        request("sel_clan_rank_gamecenter", params, handler);
    }

    /**
     * 상위 클랜 랭킹을 조회하는 메소드
     *
     * @param pageNo 페이지번호
     * @param limit  한 페이지당 표현된 항목의 수
     * @param responseHandler             연결 과정등에 관한 이벤트 Callback 핸들러. PelvaNexGameCenter.AfResponseHandler 객체
     */
    public void getTopRanking(int pageNo, int limit, final AfResponseHandler responseHandler)
    {
        PelvaNexLog.d(TAG, "getTopRanking called. pageNumber : " + pageNo + ", pageLimit : " + limit);

        final JSONObject params = new JSONObject();

        try
        {
            params.put("PAGE_NO", pageNo);
            params.put("LIMIT", limit);
        }
        catch (JSONException e)
        {
        }

        AfResponseHandler handler = new AfResponseHandler()
        {


            @Override
                public void onSuccess(int result_code, String message, String jsonData)
            {
                if(responseHandler != null)
                {
                    PelvaNexLog.d(TAG, "onSuccess(" + result_code + ", " + message + ", " + jsonData + ")");
                    responseHandler.onSuccess(result_code, message, jsonData);
                }
            }

            @Override
            public void onStart()
            {
                if(responseHandler != null)
                    responseHandler.onStart();
            }

            @Override
            public void onError(int result_code, String message)
            {
                if(responseHandler != null)
                {
                    PelvaNexLog.e(TAG, "onError(" + result_code + ", " + message + ")");
                    responseHandler.onError(result_code, message);
                }
            }
        };

        handler.onStart();
        // Uses the top-ranking function name with the same PAGE_NO and LIMIT body as
        // getClanRanking.
        request("sel_clan_rank_top_gamecenter", params, handler);
    }

    /**
     * 사용자가 친구로 추가한 회원들의 명단을 표현하기 위한 메소드
     *
     * @param pageNo 페이지번호
     * @param responseHandler             연결 과정등에 관한 이벤트 Callback 핸들러. PelvaNexGameCenter.AfResponseHandler 객체
     */
    public void getFavoriteUsers(int pageNo, final AfResponseHandler responseHandler)
    {
        PelvaNexLog.d(TAG, "getFavoriteMembers");

        // "none" selects all favourite users; the three public variants differ only in this FILTER
        // value.
        getFavoriteUsers("none", pageNo, responseHandler);
    }

    /**
     * 사용자가 친구로 추가한 회원들 중 GameCenter에 가입한 회원들의 명단을 표현하는 메소드
     *
     * @param pageNo 페이지번호
     * @param responseHandler             연결 과정등에 관한 이벤트 Callback 핸들러. PelvaNexGameCenter.AfResponseHandler 객체
     */
    public void getFavoriteUsersInGamecenter(int pageNo, final AfResponseHandler responseHandler)
    {
        PelvaNexLog.d(TAG, "getFavoriteMembersInGamecenter");

        // FILTER "center" limits the list to favourites who joined the game centre.
        getFavoriteUsers("center", pageNo, responseHandler);
    }

    /**
     * 사용자가 친구로 추가한 회원들 중 현재 게임을 이용하는 회원들만 표현하는 메소드
     *
     * @param pageNo 페이지번호
     * @param responseHandler             연결 과정등에 관한 이벤트 Callback 핸들러. PelvaNexGameCenter.AfResponseHandler 객체
     */
    public void getFavoriteUsersHasThisGame(int pageNo, final AfResponseHandler responseHandler)
    {
        PelvaNexLog.d(TAG, "getFavoriteMembersHasThisGame");

        // FILTER "client" limits the list to favourites who use this game.
        getFavoriteUsers("client", pageNo, responseHandler);
    }

    /**
     * Shared by the three public favourite queries; the page size is always DEFAULT_PAGE_LIMIT
     * (20), so page 2 asks for items 21 to 40 if the server numbers pages from 1.
     */
    private void getFavoriteUsers(String filter, int pageNo, final AfResponseHandler responseHandler)
    {
        final JSONObject params = new JSONObject();

        try
        {
            params.put("FILTER", filter);
            params.put("PAGE_NO", pageNo);
            params.put("LIMIT", PrivateConstants.DEFAULT_PAGE_LIMIT);
        }
        catch (JSONException e)
        {
        }

        AfResponseHandler handler = new AfResponseHandler()
        {
            @Override
            public void onSuccess(int result_code, String message, String jsonData)
            {
                if(responseHandler != null)
                {
                    PelvaNexLog.d(TAG, "onSuccess(" + result_code + ", " + message + ", " + jsonData + ")");
                    responseHandler.onSuccess(result_code, message, jsonData);
                }
            }

            @Override
            public void onStart()
            {
                if(responseHandler != null)
                    responseHandler.onStart();
            }

            @Override
            public void onError(int result_code, String message)
            {
                if(responseHandler != null)
                {
                    PelvaNexLog.e(TAG, "onError(" + result_code + ", " + message + ")");
                    responseHandler.onError(result_code, message);
                }
            }
        };

        handler.onStart();
        request("sel_user_favorite", params, handler);
    }

    /**
     * 사용자가 클랜원으로 활동할 클랜을 결정하기 위해 클랜에 등록하는 메소드
     *
     * @param activity 다이얼로그를 출력할 Activity
     * @param responseHandler             연결 과정등에 관한 이벤트 Callback 핸들러. PelvaNexGameCenter.AfResponseHandler 객체
     */
    public void setClan(final Activity activity, final AfResponseHandler responseHandler)
    {
        PelvaNexLog.d(TAG, "setClan called.");

        AfResponseHandler handler = new AfResponseHandler()
        {
            @Override
            public void onSuccess(int result_code, String message, String jsonData)
            {
                if(responseHandler != null)
                {
                    PelvaNexLog.d(TAG, "onSuccess(" + result_code + ", " + message + ", " + jsonData + ")");
                    responseHandler.onSuccess(result_code, message, jsonData);
                }
            }

            @Override
            public void onStart()
            {
                if(responseHandler != null)
                    responseHandler.onStart();
            }

            @Override
            public void onError(int result_code, String message)
            {
                if(responseHandler != null)
                {
                    PelvaNexLog.e(TAG, "onError(" + result_code + ", " + message + ")");
                    responseHandler.onError(result_code, message);
                }
            }
        };

        // With no stored token, only an error is logged: the handler receives no callback at all,
        // not even onStart.
        if(isAuthorized())
        {
            handler.onStart();
            // The dialog is given this instance's mCommon object and the wrapping handler, which
            // reports the dialog's outcome.
            SetClanDialog dialog = new SetClanDialog(activity, mClientId, mCommon, isTestMode, handler);
            dialog.show();
        }
        else
        {
            PelvaNexLog.e(TAG, "It is not yet authorized.");
        }
    }

    /**
     * 초콜릿 결제정보를 전송하기 위한 메소드
     *
     * @param platform   마켓 정보
     * @param price      결제금액
     * @param currency   통화 코드
     * @param responseHandler             연결 과정등에 관한 이벤트 Callback 핸들러. PelvaNexGameCenter.AfResponseHandler 객체
     */
    public void sendPaymentInfo(final String platform, final float price, final String currency, final AfResponseHandler responseHandler)
    {
        PelvaNexLog.d(TAG, "sendPaymentInfo called. marketType : " + platform + ", price : " + price + ", currency : " + currency);

        final JSONObject params = new JSONObject();

        try
        {
            params.put("PLATFORM", platform);
            // price is widened to double; a NaN or infinite price makes put throw, the catch
            // swallows it, and PRICE and CURRENCY are both left out.
            params.put("PRICE", price);
            params.put("CURRENCY", currency);
        }
        catch (JSONException e)
        {
        }

        AfResponseHandler handler = new AfResponseHandler()
        {
            @Override
            public void onSuccess(int result_code, String message, String jsonData)
            {
                if(responseHandler != null)
                {
                    PelvaNexLog.d(TAG, "onSuccess(" + result_code + ", " + message + ", " + jsonData + ")");
                    responseHandler.onSuccess(result_code, message, jsonData);
                }
            }

            @Override
            public void onStart()
            {
                if(responseHandler != null)
                    responseHandler.onStart();
            }

            @Override
            public void onError(int result_code, String message)
            {
                if(responseHandler != null)
                {
                    PelvaNexLog.e(TAG, "onError(" + result_code + ", " + message + ")");
                    responseHandler.onError(result_code, message);
                }
            }
        };

        handler.onStart();
        // Only records the payment with the server; nothing here performs the purchase itself.
        request("ins_app_user_payment", params, handler);
    }

    /**
     * 초콜릿 구매에 대한 인터페이스를 제공하기 위한 메소드
     *
     * @param activity 다이얼로그를 출력할 Activity
     * @param responseHandler             연결 과정등에 관한 이벤트 Callback 핸들러. PelvaNexGameCenter.AfResponseHandler 객체
     */
    public void showChocolateShop(final Activity activity, final AfResponseHandler responseHandler)
    {
        // Unlike setClan, there is no isAuthorized check and no onStart call here; whether onStart
        // fires depends on ChocolateShopDialog.
        AfResponseHandler handler = new AfResponseHandler()
        {
            @Override
            public void onSuccess(int result_code, String message, String jsonData)
            {
                if(responseHandler != null)
                {
                    PelvaNexLog.d(TAG, "onSuccess(" + result_code + ", " + message + ", " + jsonData + ")");
                    responseHandler.onSuccess(result_code, message, jsonData);
                }
            }

            @Override
            public void onStart()
            {
                if(responseHandler != null)
                    responseHandler.onStart();
            }

            @Override
            public void onError(int result_code, String message)
            {
                if(responseHandler != null)
                {
                    PelvaNexLog.e(TAG, "onError(" + result_code + ", " + message + ")");
                    responseHandler.onError(result_code, message);
                }
            }
        };

        ChocolateShopDialog dialog = new ChocolateShopDialog(activity, mClientId, mCommon, handler, isTestMode);
        dialog.show();
    }

    /**
     * Wraps the caller's handler so that a successful dialog login is turned into a stored token
     * before the caller hears of it.
     */
    private void showAuthDialog(Activity activity, final AfResponseHandler handler)
    {
        AfResponseHandler responseHandler = new AfResponseHandler()
        {


            @Override
            public void onSuccess(int resultCode, String resultMessage, String jsonData)
            {
                try
                {
                    JSONObject obj = new JSONObject(jsonData);
                    // getString throws when the dialog's JSON has no ACCESS_TOKEN; the catch then
                    // reports 10001 and returns, so onSuccess is never forwarded.
                    String token = obj.getString("ACCESS_TOKEN");
                    // Stored in preferences and in mCommon in the same way as the app path in
                    // onActivityResult, so both login routes leave the same state.
                    setPrefString("ACCESS_TOKEN", token);
                    if(mCommon.has("ACCESS_TOKEN"))
                        mCommon.remove("ACCESS_TOKEN");
                    mCommon.put("ACCESS_TOKEN", token);
                }
                catch (JSONException e)
                {
                    if(handler != null)
                        handler.onError(10001, "");
                    PelvaNexLog.e(TAG, "JSONException occured.", e);
                    return;
                }

                if(handler != null)
                {
                    PelvaNexLog.d(TAG, "onSuccess(" + resultCode + ", null, null)");
                    // The caller gets the result code with a null message and null data, so the
                    // token is not passed back through the handler.
                    handler.onSuccess(resultCode, null, null);
                }
            }

            @Override
            public void onStart()
            {
                if(handler != null)
                    handler.onStart();
            }

            @Override
            public void onError(int resultCode, String resultMessage)
            {
                if(handler != null)
                {
                    PelvaNexLog.e(TAG, "onError(" + resultCode + ", " + resultMessage + ")");
                    handler.onError(resultCode, resultMessage);
                }
            }
        };

        AuthDialog dialog = new AuthDialog(activity, mClientId, mSecretKey, mCommon, isTestMode, responseHandler);
        dialog.show();
    }

    private void request(final String func, final JSONObject params, final AfResponseHandler handler)
    {
        // In test mode every request shows the test-mode toast, posted to the UI thread because
        // the caller's thread is unknown.
        if(isTestMode)
        {
            ((Activity)mContext).runOnUiThread(new Runnable()
            {
                public void run()
                {
                    Toast.makeText(mContext, "PelvaNex SDK Test Mode", Toast.LENGTH_SHORT).show();
                }

            });
        }

        // Every public call comes through here, so requests are always sent as POST.
        request("POST", func, params, handler);
    }

    private void request(final String method, final String func, final JSONObject params, final AfResponseHandler handler)
    {
        // All network I/O happens on an executor thread, so the caller's thread is never blocked,
        // and handler callbacks run on that worker thread.
        mExecutorService.execute(new Runnable()
        {
            @Override
            public void run()
            {
                HttpURLConnection connection = null;

                try
                {
                    URL url = new URL(API_URL + func);

                    connection = (HttpURLConnection) url.openConnection();
                    connection.setDoInput(true);
                    connection.setRequestProperty("User-Agent", "android");
                    connection.setRequestProperty("Accept-Charset", "UTF-8");
                    // Connecting and reading each time out after 10 seconds; a timeout raises an
                    // IOException, which is reported as 10001.
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);

                    if(TextUtils.equals(method, "GET"))
                    {
                        connection.setRequestMethod("GET");
                    }
                    else
                    {
                        connection.setDoOutput(true);
                        connection.setRequestMethod("POST");

                        JSONObject json = new JSONObject();
                        // The body JSON has the form {"PARAMS": params, "COMMON": common}; a null
                        // params leaves PARAMS out.
                        json.put("PARAMS", params);

                        // Holding the lock keeps the token refresh and the snapshot of mCommon
                        // together, so unAuthorize and unRegister cannot clear the token in
                        // between.
                        synchronized(mCommon)
                        {
                            // The token is reread from preferences on each request, so a token
                            // stored by another path still reaches the body.
                            if(isAuthorized())
                            {
                                if(mCommon.has("ACCESS_TOKEN"))
                                    mCommon.remove("ACCESS_TOKEN");
                                mCommon.put("ACCESS_TOKEN", getPrefString("ACCESS_TOKEN"));
                            }

                            // Copying through toString gives this request its own JSON, so later
                            // changes to mCommon do not alter a body already built.
                            json.put("COMMON", new JSONObject(mCommon.toString()));
                        }

                        StringBuffer param = new StringBuffer();

                        // The form body is a single field, _JSON, holding the URL-encoded JSON;
                        // for example, {"a":1} is sent as _JSON=%7B%22a%22%3A1%7D.
                        param.append(URLEncoder.encode("_JSON", "UTF-8")).append("=").append(URLEncoder.encode(json.toString(), "UTF-8"));
                        OutputStream out = connection.getOutputStream();
                        // The encoded string contains only ASCII characters, so the platform
                        // default charset used by getBytes gives the same bytes.
                        out.write(param.toString().getBytes());
                        out.flush();
                        out.close();
                    }

                    connection.connect();
                    int respCode = connection.getResponseCode();

                    // Only 2xx HTTP statuses are read; any other status is reported as 10001 with
                    // an empty message, and the body is not read.
                    if(respCode >= 200 && respCode < 300)
                    {
                        BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                        StringBuffer response = new StringBuffer();

                        while(true)
                        {
                            String line = reader.readLine();
                            if(line == null)
                                break;
                            else
                            {
                                // Blank lines are dropped and the remaining lines are joined with
                                // no separator, which leaves the JSON's meaning unchanged.
                                if(!TextUtils.isEmpty(line))
                                {
                                    response.append(line);
                                }
                            }
                        }

                        // An empty body on a 2xx status is treated as a failure (10001), not as
                        // success.
                        if(!TextUtils.isEmpty(response.toString()))
                        {
                            String temp = response.toString();
                            // Removes the listed marker character sequences before parsing, some
                            // wherever they appear and some only when they lead the text, so that
                            // the tokenizer starts at the JSON. replaceAll treats each pattern as
                            // a regular expression.
                            if(temp.contains("\uefbbBF"))
                            {
                                temp = temp.replaceAll("\uefbbBF", "");
                            }

                            if(temp.contains("\ufeff"))
                            {
                                temp = temp.replaceAll("\ufeff", "");
                            }

                            if(temp.startsWith("\ufffe"))
                            {
                                temp = temp.replaceAll("\ufffe", "");
                            }

                            if(temp.startsWith("\0FEFF"))
                            {
                                temp = temp.replaceAll("\0FEFF", "");
                            }

                            if(temp.startsWith("\ufffe0000"))
                            {
                                temp = temp.replaceAll("\ufffe0000", "");
                            }

                            JSONTokener jt = new JSONTokener(temp);
                            // A top-level value that is not an object causes a ClassCastException,
                            // which the final catch reports as 10001.
                            JSONObject res = (JSONObject) jt.nextValue();
                            // RES_CODE and RES_MESSAGE must both be present; if either is missing,
                            // getInt or getString throws JSONException, which is reported as
                            // 10001.
                            int result_code = res.getInt("RES_CODE");
                            String message = res.getString("RES_MESSAGE");

                            // Only RES_CODE 200 counts as success; any other code, such as 102,
                            // goes to onError with the server's code and message.
                            if(result_code == 200)
                            {
                                if(res.has("DATA"))
                                {
                                    // DATA must be a JSON object; an array or other type throws
                                    // JSONException, and that path ends in onError 10001.
                                    JSONObject data = res.getJSONObject("DATA");
                                    handler.onSuccess(result_code, message, data.toString());
                                }
                                else
                                {
                                    handler.onSuccess(result_code, message, null);
                                }

                            }
                            else
                            {
                                handler.onError(result_code, message);
                            }
                        }
                        else
                        {
                            handler.onError(10001, "");
                        }
                    }
                    else
                    {
                        handler.onError(10001, "");
                    }
                }
                catch (MalformedURLException e)
                {
                    handler.onError(10001, "");
                    PelvaNexLog.e(TAG, "", e);
                }
                catch (IOException e)
                {
                    handler.onError(10001, "");
                    PelvaNexLog.e(TAG, "", e);
                }
                catch (JSONException e)
                {
                    handler.onError(10001, "");
                    PelvaNexLog.e(TAG, "JSONException occured.", e);
                }
                catch (Exception e)
                {
                    handler.onError(10001, "");
                    PelvaNexLog.e(TAG, "", e);
                }
                finally
                {
                    // The connection is released in finally, after success and after every
                    // failure.
                    if(connection != null)
                        connection.disconnect();
                }
            }
        });
    }

    /**
     * Rebuilds mCommon from scratch; since it is called only from the constructor, the object is
     * replaced only at construction.
     */
    private void putCommon()
    {
        mCommon = new JSONObject();

        try
        {
            mCommon.put("SDK_VERSION", "0.4.0");

            mCommon.put("CLIENT_KEY", mClientId);

            // Screen size classes LARGE and XLARGE report "tablet"; SMALL, NORMAL and UNDEFINED
            // report "phone".
            if( (mContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK ) >= Configuration.SCREENLAYOUT_SIZE_LARGE )
            {
                mCommon.put("DEVICE_TYPE", "tablet");
            }
            else
            {
                mCommon.put("DEVICE_TYPE", "phone");
            }

            TelephonyManager tm = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
            String devideId = null;
            try
            {
                // getDeviceId can throw SecurityException when the app lacks the phone-state
                // permission; the catch leaves devideId null so that the fallback below applies.
                if(tm != null)
                    devideId = tm.getDeviceId();
            }
            catch (SecurityException e)
            {
            }
            if(TextUtils.isEmpty(devideId))
            {
                // An empty or unavailable device id is replaced by this fixed 32-character string;
                // it is not hashed.
                devideId = "00000000000000000000000000000000";
            }
            else
            {
                devideId = encryptMd5(devideId);
            }

            String androidId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            androidId = encryptMd5(androidId);

            // DEVICE_CODE is the device-id part followed by the hashed ANDROID_ID, with no
            // separator between them.
            mCommon.put("DEVICE_CODE", devideId+androidId);

            mCommon.put("OS_TYPE", "ANDROID");
            mCommon.put("OS_VERSION", Build.VERSION.RELEASE);

            PackageInfo pInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);

            // APP_VERSION is the host app's versionName, not the SDK_VERSION set above.
            mCommon.put("APP_VERSION", pInfo.versionName);

            Locale locale = mContext.getResources().getConfiguration().locale;
            // Sends only the language code of the current configuration's locale, for example
            // "ko", without the country.
            mCommon.put("LANGUAGE", locale.getLanguage());
        }
        catch (JSONException e)
        {
        }
        catch (PackageManager.NameNotFoundException e)
        {
        }
    }

    /**
     * Returns the MD5 digest as lowercase hex built from a positive BigInteger, or null when MD5
     * is unavailable. Leading zero digits are not kept, so the result can be shorter than 32
     * characters.
     */
    private String encryptMd5(final String str)
    {
        String enStr = null;
        try
        {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(str.getBytes(), 0, str.length());
            enStr = new BigInteger(1, md5.digest()).toString(16).toLowerCase();
        }
        catch (NoSuchAlgorithmException e)
        {
        }
        return enStr;
    }

    private void setPrefString(String key, String value)
    {
        // Each client id has its own private preferences file, so instances with different client
        // ids keep separate tokens.
        SharedPreferences pref = mContext.getSharedPreferences(mClientId, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, value);
        // commit writes synchronously, so a following getPrefString, such as isAuthorized, sees
        // the new value at once.
        editor.commit();
    }

    private String getPrefString(String key)
    {
        SharedPreferences pref = mContext.getSharedPreferences(mClientId, Context.MODE_PRIVATE);
        // Returns "" for a missing key; isAuthorized relies on this to treat "no token" as
        // unauthorized.
        return pref.getString(key, "");
    }

    private void removePrefString(String key)
    {
        SharedPreferences pref = mContext.getSharedPreferences(mClientId, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.remove(key);
        // Synchronous like setPrefString, so isAuthorized returns false as soon as this returns.
        editor.commit();
    }

    /**
     * Callback that carries the raw token string to its implementer.
     */
    public interface TokenListener
    {
        /***
         * SDK에서 획득한 사용자의 인증 정보인 Token 정보를 전달해주기 위한 메소드
         *
         * @param token SDK에서 회원 인증을 통해 획득한 토큰 정보
         */
        void onReceiveToken(String token);
    }

    /**
     * onStart comes first, on the calling thread. For calls that go through request, onSuccess and
     * onError come later from an executor thread, so UI work in them must be posted back to the
     * main thread. Local failures use code 10001, and a cancelled auth screen uses 10002.
     */
    public interface AfResponseHandler
    {
        /**
         * function을 처리하기 전 사전 작업을 위한 메소드.
         */
        void onStart();

        /**
         * 각각의 메소드 호출을 통해 서버와 연결에 실패된 시점에 호출된다.
         *
         * @param resultCode    연결을 통해 받은 PelvaNex Server로부터 받은 에러 코드.
         * @param resultMessage {@link PelvaNexGameCenter#authorize} 를 통해 실행된 PelvaNex 앱의 에러 메세지 또는 서버로부터 받은 에러 메시지
         */
        void onError(int resultCode, String resultMessage);

        /**
         * 연결을 통해 받은 PelvaNex Server로부터 받은 결과
         *
         * @param resultCode     연결을 통해 받은 PelvaNex Server로부터 받은 결과 코드.
         * @param resultMessage  연결을 통해 받은 PelvaNex Server로부터 받은 메세지 내용
         * @param jsonData       각 메소드에 대해 연결을 통해 PelvaNex Server로부터 받은 json 객체를 문자열화(JSONObject.toString()) 하여 반환해준다.
         *      ( PelvaNex 게임센터 SDK API 가이드의 각 함수별 RETURN JSON을 참조 )
         */
        void onSuccess(int resultCode, String resultMessage, String jsonData);
    }
}
