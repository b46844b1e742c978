/*
 * Runs the Twitter OAuth 1.0a login: a full-screen dialog shows the authorization page in a
 * WebView and watches each page load for the configured callback URL. From that callback it reads
 * oauth_token and oauth_verifier, signs an access-token GET with HMAC-SHA1, turns the form-encoded
 * reply into JSON, and passes the user id and access token to twitterAutoRegister. That static
 * method posts them to the game server's registration endpoint, sends analytics events, stores the
 * login in DalleRio's static fields and local database, and reports to the listener. Exits post a
 * message with what=4 to DalleRio.DalleRioHandler and close the dialog, and some also call the
 * listener with a code. The token, verifier, parsed uri and nick_name sit in static fields, and
 * the registration callback reads nick_name when it saves the account.
 */
package com.weldeza.authorization.twitter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.galdetro.twitterhttp.DalleRioHMACSHA1;
import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.dallerio.android.DalleRio;
import com.dallerio.android.DalleRioResponse;
import com.dallerio.android.DalleRioUtil;
import com.dallerio.android.adstrack.DalleRioAdstrack;
import com.dallerio.android.adstrack.DalleRioUnionConfig;
import com.dallerio.android.constant.DalleRioHttpConstant;
import com.dallerio.android.utils.DalleRioLogUtil;
import com.weldeza.DalleRioGaeaLoginCenter;
import com.weldeza.DalleRioGaeaLoginCenterTwice;
import com.tune.Tune;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JavaScript is switched on in setUpWebView, so this suppresses the lint warning for that call.
 */
@SuppressLint("SetJavaScriptEnabled")
public class DalleRioGaeaTwitterHttpAuthorizationObject extends Dialog
{
  private static final String TAG = "DalleRioTwitterHttpAuthorizationObject";
  private FrameLayout mContent;
  private WebView mWebView;
  private String url;
  private Activity mContext;
  /**
   * Static and shared by every instance; each callback URL overwrites both values.
   */
  static String oauthToken, oauthVerifier;
  static Uri uri;
  /**
   * Set only from a successful access-token reply and later read by twitterAutoRegister when it
   * saves the account, so it is null until such a reply arrives.
   */
  static String nick_name;
  private ProgressDialog mSpinner;
  private DalleRio.IGaeaLoginCenterListener iTwitterLoginListener;
  /**
   * -1 is MATCH_PARENT, so the WebView fills its container in both directions.
   */
  static final FrameLayout.LayoutParams FILL = new FrameLayout.LayoutParams(
      -1, -1);

  /**
   * Only stores its arguments; the WebView and its page load are created in onCreate, once the
   * dialog is shown.
   */
  public DalleRioGaeaTwitterHttpAuthorizationObject(Activity mContext, String twitterAuthorizationUrl,
      DalleRio.IGaeaLoginCenterListener mTwitterLoginListener)
  {
    super(mContext, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
    this.mContext = mContext;
    this.url = twitterAuthorizationUrl;
    this.iTwitterLoginListener = mTwitterLoginListener;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    // The no-title feature must be requested before any content is added, so it comes ahead of
    // addContentView.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    mContent = new FrameLayout(getContext());
    setUpWebView();
    DalleRioUtil.logd(TAG,"LayoutParams.MATCH_PARENT = " + ViewGroup.LayoutParams.FILL_PARENT);
    addContentView(mContent, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
        ViewGroup.LayoutParams.FILL_PARENT));
  }

  /**
   * The WebView stays INVISIBLE until onPageFinished shows it, and the spinner from onPageStarted
   * covers the wait in between.
   */
  private void setUpWebView()
  {
    Context context = getContext();
    LinearLayout webViewContainer = new LinearLayout(context);
    mWebView = new WebView(context);
    // loadUrl runs before the client is attached, but both calls happen in the same UI-thread
    // pass, ahead of the page callbacks.
    mWebView.loadUrl(url);
    mWebView.setVerticalScrollBarEnabled(false);
    mWebView.setHorizontalScrollBarEnabled(false);
    mWebView.setWebViewClient(new TYWebViewClient());
    mWebView.getSettings().setJavaScriptEnabled(true);
    mWebView.setLayoutParams(FILL);
    mWebView.setVisibility(View.INVISIBLE);
    mWebView.getSettings().setSavePassword(false);
    mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
    mWebView.requestFocus();
    webViewContainer.addView(mWebView);
    mContent.addView(webViewContainer);

  }

  /**
   * super.onBackPressed is never called, so the back key alone never closes the page; it only
   * opens a confirm prompt.
   */
  @Override
  public void onBackPressed()
  {
    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
    builder.setTitle(DalleRio.NOTICE_LANAGE_9);
    builder.setPositiveButton(DalleRio.NOTICE_LANAGE_10, new DialogInterface.OnClickListener()
    {

      @Override
      public void onClick(DialogInterface dialog, int which)
      {
        DalleRioGaeaTwitterHttpAuthorizationObject.this.dismiss();
        // Reports through the static listener held by DalleRioGaeaLoginCenter, not the one passed
        // to this dialog's constructor, with code 1 and the text cmd_OnBackPressed.
        DalleRioGaeaLoginCenter.igaeaLoginCenterListener.onComplete("twitter", 1,
          "cmd_OnBackPressed", "");

        Message message = new Message();
        message.what = 4;
        DalleRio.DalleRioHandler.sendMessage(message);
      }
    });
    // The negative button does nothing, so the prompt closes and the login page stays open.
    builder.setNegativeButton(DalleRio.NOTICE_LANAGE_11, new DialogInterface.OnClickListener()
    {
      @Override
      public void onClick(DialogInterface dialog, int which)
      {

      }
    });
    AlertDialog dialog2 = builder.create();
    dialog2.show();
  }

  private class TYWebViewClient extends WebViewClient
  {

    /**
     * Returning false lets the WebView load every URL itself, including the redirect to the
     * callback, so the callback is caught in onPageStarted rather than here.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
      return false;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description,
        String failingUrl)
    {

      super.onReceivedError(view, errorCode, description, failingUrl);
      // Any load error ends the whole flow: the dialog closes and the listener gets code -1.
      DalleRioGaeaTwitterHttpAuthorizationObject.this.dismiss();
      Message message = new Message();
      message.what = 4;
      DalleRio.DalleRioHandler.sendMessage(message);
      iTwitterLoginListener.onComplete("twitter", -1,"Network error.",
          "");
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon)
    {
      super.onPageStarted(view, url, favicon);
      Log.i(TAG, "onPageStarted:" + url + "开始加载界面。。。。。");

      // The spinner is created once and reused; every later page start shows the same instance
      // again.
      if (mSpinner == null)
      {
        mSpinner = new ProgressDialog(getContext());
        mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mSpinner.setMessage("Loading...");

      }
      mSpinner.show();
      
      // Pages that don't start with the callback prefix keep loading normally; only the callback
      // is stopped and parsed.
      if (url.startsWith(DalleRioAdstrack.oauthCallback_twitter)) {
          view.cancelLongPress();
          // Stops the callback URL from loading, so the user never sees that page.
          view.stopLoading();
          uri = Uri.parse(url);
          if (uri != null) {
            oauthToken = uri.getQueryParameter("oauth_token");
            oauthVerifier = uri.getQueryParameter("oauth_verifier");
            Log.i(TAG, "oauthVerifier:" + oauthVerifier);
            // A callback with neither parameter is treated as the user declining, reported as code
            // 1 with the text cancel.
            if (oauthToken == null && oauthVerifier == null) {
              mSpinner.dismiss();
              Message message = new Message();
              message.what = 4;
              DalleRio.DalleRioHandler.sendMessage(message);
              DalleRioGaeaTwitterHttpAuthorizationObject.this.dismiss();
              iTwitterLoginListener.onComplete("twitter", 1, "cancel", "");
            }
            else {
            
              // A 32-character random nonce and a timestamp in whole seconds, for example
              // 1700000000123 ms / 1000 = 1700000000; both are signed and then sent.
              String oauth_nonce = DalleRioUtil.randomString(32);
              String oauth_timestamp = String.valueOf(System.currentTimeMillis() / 1000);
              // The signature needs the parameters sorted by name, which is why they are appended
              // in the order consumer_key, nonce, signature_method, timestamp, token, verifier,
              // version; any other order gives a signature the server rejects.
              StringBuilder baseStringParam = new StringBuilder();
              baseStringParam.append(URLEncoder.encode("oauth_consumer_key"));
              baseStringParam.append("=");
              baseStringParam.append(URLEncoder.encode(DalleRioAdstrack.oauthConsumerKey_twitter));
              baseStringParam.append("&");
              baseStringParam.append(URLEncoder.encode("oauth_nonce"));
              baseStringParam.append("=");
              baseStringParam.append(URLEncoder.encode(oauth_nonce));
              baseStringParam.append("&");
              baseStringParam.append(URLEncoder.encode("oauth_signature_method"));
              baseStringParam.append("=");
              baseStringParam.append(URLEncoder.encode(DalleRioUnionConfig.oauthSignatureMethod));
              baseStringParam.append("&");
              baseStringParam.append(URLEncoder.encode("oauth_timestamp"));
              baseStringParam.append("=");
              baseStringParam.append(URLEncoder.encode(oauth_timestamp));
              baseStringParam.append("&");
              baseStringParam.append(URLEncoder.encode("oauth_token"));
              baseStringParam.append("=");
              baseStringParam.append(URLEncoder.encode(oauthToken));
              baseStringParam.append("&");
              baseStringParam.append(URLEncoder.encode("oauth_verifier"));
              baseStringParam.append("=");
              baseStringParam.append(URLEncoder.encode(oauthVerifier));
              baseStringParam.append("&");
              baseStringParam.append(URLEncoder.encode("oauth_version"));
              baseStringParam.append("=");
              baseStringParam.append(URLEncoder.encode(DalleRioUnionConfig.oauthVersion));
              // Base string is METHOD&enc(url)&enc(params), so the parameter string is encoded a
              // second time; the method and URL here must match the ones passed to asyncRequest
              // below.
              StringBuilder authorizeBaseString = new StringBuilder();
              authorizeBaseString.append(URLEncoder.encode("GET"));
              authorizeBaseString.append("&");
              authorizeBaseString.append(URLEncoder.encode(DalleRioHttpConstant.twitterAccessTokenUrl));
              authorizeBaseString.append("&");
              authorizeBaseString.append(URLEncoder.encode(baseStringParam.toString()));
              Log.i(TAG, "twitter access_token baseString = " + authorizeBaseString.toString());

              // Signing key is the consumer secret and the request-token secret, joined by &; the
              // secret comes from DalleRioGaeaTwitterHttpRequest, so that request must run before
              // this page opens.
              StringBuilder authorizeSignKey = new StringBuilder();
              authorizeSignKey.append(DalleRioAdstrack.oauthConsumerSecret_twitter);
              authorizeSignKey.append("&");
              authorizeSignKey.append(DalleRioGaeaTwitterHttpRequest.oauthSecretForRequestToken);
              try {
                String sign = DalleRioHMACSHA1.computeHmac(authorizeBaseString.toString(), authorizeSignKey.toString());
                Log.i(TAG, "authorize sign=" + sign);
                // Sends the same nonce and timestamp that were signed, plus the signature; a fresh
                // value here would not match the signature.
                Bundle bundle = new Bundle();
                bundle.putString("oauth_consumer_key", DalleRioAdstrack.oauthConsumerKey_twitter);
                bundle.putString("oauth_nonce", oauth_nonce);
                bundle.putString("oauth_signature_method", DalleRioUnionConfig.oauthSignatureMethod);
                bundle.putString("oauth_timestamp", oauth_timestamp);
                bundle.putString("oauth_token", oauthToken);
                bundle.putString("oauth_version", DalleRioUnionConfig.oauthVersion);
                bundle.putString("oauth_signature", sign);
                bundle.putString("oauth_verifier", oauthVerifier);
                
                DalleRio.asyncRequest(DalleRioHttpConstant.twitterAccessTokenUrl, bundle, "GET",
                  new DalleRio.IRequestListener() {
                    @Override
                    public void onComplete(String response) {
                      DalleRioGaeaTwitterHttpAuthorizationObject.this.dismiss();
                      // the response is form-encoded; turn it into JSON text
                      String param = "{\"" + response + "}";
                      // For example oauth_token=a&user_id=12&screen_name=x becomes
                      // {"oauth_token":a,"user_id":12,"screen_name":x}; the values stay unquoted
                      // and the lenient parser accepts them, and getString returns 12 as text.
                      String strResult = param.replaceAll("=", "\":").replaceAll("&", ",\"");
                      try {
                        JSONObject jsonObject = new JSONObject(strResult);
                        // required fields of the access token response
                        jsonObject.getString("oauth_token");
                        String user_id = jsonObject.getString("user_id");
                        jsonObject.getString("oauth_token_secret");
                        nick_name = jsonObject.getString("screen_name");
                        Log.i(TAG, "accessTokenUrl oauthUserId:" + user_id);
                        
                        // The access token takes the password argument of twitterAutoRegister.
                        twitterAutoRegister(mContext, user_id, jsonObject.getString("oauth_token"), iTwitterLoginListener);
                      }
                      catch (JSONException e) {
                        // A reply missing any required field lands here; the dialog closes but the
                        // listener is not called.
                        Message message = new Message();
                        message.what = 4;
                        DalleRio.DalleRioHandler.sendMessage(message);
                        DalleRioGaeaTwitterHttpAuthorizationObject.this.dismiss();
                        e.printStackTrace();
                      }

                    }

                    @Override
                    public void onMalformedURLException(MalformedURLException e) {
                      // Codes -4, -2 and -3 match the ones twitterAutoRegister uses for the same
                      // failures in the registration step.
                      accessTokenFailed(-4, e);
                    }

                    @Override
                    public void onIOException(IOException e) {
                      accessTokenFailed(-2, e);
                    }

                    @Override
                    public void onFileNotFoundException(FileNotFoundException e) {
                      accessTokenFailed(-3, e);
                    }
                  });
              }
              catch (InvalidKeyException e)
              {
                // A signing failure closes the dialog with no handler message and no listener
                // call.
                DalleRioGaeaTwitterHttpAuthorizationObject.this.dismiss();
                e.printStackTrace();
              }
              catch (NoSuchAlgorithmException e)
              {
                DalleRioGaeaTwitterHttpAuthorizationObject.this.dismiss();
                e.printStackTrace();
              }
              catch (IllegalStateException e)
              {
                DalleRioGaeaTwitterHttpAuthorizationObject.this.dismiss();
                e.printStackTrace();
              } catch (UnsupportedEncodingException e) {
                DalleRioGaeaTwitterHttpAuthorizationObject.this.dismiss();
                e.printStackTrace();
              }
            }
          
          } else {
            mSpinner.dismiss();
            Message message = new Message();
            message.what = 4;
            DalleRio.DalleRioHandler.sendMessage(message);
            DalleRioGaeaTwitterHttpAuthorizationObject.this.dismiss();
          }
        
        
      }
      
      
    }

    /** A failed access-token request closes the spinner and the page and reports code to the listener. */
    private void accessTokenFailed(int code, Exception e)
    {
      mSpinner.dismiss();
      DalleRioGaeaTwitterHttpAuthorizationObject.this.dismiss();
      Message message = new Message();
      message.what = 4;
      DalleRio.DalleRioHandler.sendMessage(message);
      // Lives in the inner client so it can reach the spinner and the outer dialog from the
      // request callbacks.
      iTwitterLoginListener.onComplete("twitter", code, e.getMessage(), "");
    }

    @Override
    public void onPageFinished(WebView view, String url)
    {
      Log.i(TAG, "onPageFinished:" + url + "加载界面结束。。。。。");
      super.onPageFinished(view, url);
      // Assumes onPageStarted has already created the spinner for this load.
      mSpinner.dismiss();
      mContent.setBackgroundColor(Color.TRANSPARENT);
      // Shows the WebView only once a page has finished loading, so the user never sees a blank or
      // half-drawn page.
      mWebView.setVisibility(View.VISIBLE);

    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler,
        SslError error)
    {
      // Any certificate error cancels the load, which makes the WebView treat it as a failed load.
      handler.cancel();

    }

  }

  /**
   * twitter授权登入
   */
  public static void twitterAutoRegister(final Context context, final String username, final String password,
      final DalleRio.IGaeaLoginCenterListener iTwitterLoginListener)
  {

    Bundle bundle = new Bundle();
    bundle.putString("mob_id", username);
    bundle.putString("access_token", password);
    bundle.putString("ip", DalleRioUtil.getLocalIpAddress(context));
    bundle.putString("expand_mark", "twitter");
    // Falls back to the MAC address when no device id is available.
    if (DalleRioUtil.getLocalDeviceId(context) != null)
    {
      bundle.putString("udid", DalleRioUtil.getLocalDeviceId(context));
    }
    else
    {
      bundle.putString("udid", DalleRioUtil.getLocalMacAddress(context));
    }
    bundle.putString("product_id", DalleRio.GAME_ID);
    bundle.putString("union_id", DalleRio.UNION_ID);
    bundle.putString("child_union_id", DalleRio.UNION_SUB_ID);
    bundle.putString("game_code", DalleRio.GAMECODE);
    bundle.putString("v", "Android5.2.6");
    // Request signature is the MD5 of user id, game code and key joined in that order; the server
    // recomputes it, so the order matters.
    bundle.putString("sign", DalleRioUtil.md5(username + DalleRio.GAMECODE + DalleRio.KEY));
    bundle.putString("googleAdid", DalleRio.googleAdid);
    DalleRio.asyncRequest(DalleRio.API_FREGIST_URL, bundle, "POST", new DalleRio.IRequestListener()
    {
      @Override
      public void onComplete(String response)
      {
        final DalleRioResponse res = new DalleRioResponse(response);
        int code = res.getCode();
        String msg = res.getMessage();
        String data = res.getData();

        // Posted for every server response, before the code is checked.
        Message mesg = new Message();
        mesg.what = 4;
        DalleRio.DalleRioHandler.sendMessage(mesg);

        if (code == 0)
        {
          // Picks which dialog message 2 should close: the first login center when no account is
          // stored yet, otherwise the second one.
          int accountCount = DalleRio.db.count_gaeaaccount();
          if (accountCount == 0)
          {
            DalleRioLogUtil.i(TAG, "让popup消失");
            Message messg = new Message();
            messg.what = 2;
            messg.obj = DalleRioGaeaLoginCenter.dialogLoginCenter;
            DalleRio.DalleRioHandler.sendMessage(messg);

          }
          else if (accountCount != 0)
          {
            DalleRioLogUtil.i(TAG, "让dialog消失");
            Message messg = new Message();
            messg.what = 2;
            messg.obj = DalleRioGaeaLoginCenterTwice.dialog;
            DalleRio.DalleRioHandler.sendMessage(messg);
          }
          // Stay null and empty when the data lacks the fields or fails to parse, so such a
          // response counts as a returning user and is logged as a login.
          String account = null;
          String isNewUser ="";
          try {
              JSONObject jsonObject = DalleRioUtil.parseJson(data);
              if(!jsonObject.isNull("user_id")){
                account = jsonObject.getString("user_id");
              }
              if(!jsonObject.isNull("is_newuser")){
                isNewUser = jsonObject.getString("is_newuser");
              } 
          } catch (JSONException e1) {
              e1.printStackTrace();
          }
          
          /*注册tune sdk*/
          if("1".equals(isNewUser))
          {
            try{
            	Tune tune = Tune.getInstance();
            	if(tune != null){
            		tune.setUserId(account);
            		tune.measureEvent("registration");
            		DalleRioLogUtil.i(TAG, "mobileAppTracker statistics registration event");
            	}
            }catch(Exception e){
            	DalleRioLogUtil.i(TAG, "MAT submit regist error");
            	e.printStackTrace();
            }
            
            /** facebook 注册事件 */
            try{
            	AppEventsLogger logger = AppEventsLogger.newLogger(context);
            	if(logger!=null){
            		 Bundle mParameters = new Bundle();
                	 mParameters.putString("fb_registration_method", "guest");
                	 logger.logEvent("fb_mobile_complete_registration",mParameters);
            	}
            }catch(Exception e){
            	DalleRioLogUtil.i(TAG, "facebook event submit regist error");
            	e.printStackTrace();
            }
            
            try{
            	// AppsFlyer events are sent only when a dev key has been set.
            	if(DalleRioAdstrack.Appflyer_Dev_Key != null){
            		Map<String, Object> eventValue = new HashMap<String, Object>();
            		eventValue.put("af_customer_user_id", account);
            		eventValue.put("af_content_type", "guest");
            		AppsFlyerLib.trackEvent(context.getApplicationContext(), "af_complete_registration", eventValue);
            	}
            }catch(Exception e){
            	DalleRioLogUtil.i(TAG, "appflyer submit regist error");
            	e.printStackTrace();
            }
          }
          else
          {
            try{
            	Tune tune = Tune.getInstance();
            	if(tune != null){
            		tune.setUserId(account);
            		tune.measureEvent("login");
            		DalleRioLogUtil.i(TAG, "mobileAppTracker statistics login event");
            	}
            }catch(Exception e){
            	DalleRioLogUtil.i(TAG, "MAT submit fastlogin error");
            	e.printStackTrace();
            }
            
            try{
            	if(DalleRioAdstrack.Appflyer_Dev_Key != null){
              		Map<String, Object> eventValue = new HashMap<String, Object>();
              		eventValue.put("af_customer_user_id", account);
              		eventValue.put("af_content_type", "gaeaLogin");
              		AppsFlyerLib.trackEvent(context.getApplicationContext(), "af_login", eventValue);
              }
            }catch(Exception e){
            	DalleRioLogUtil.i(TAG, "appflyer submit fastlogin error");
            	e.printStackTrace();
            }
            
          }
          
          /* 用于注册google广告追踪相关数据 */
          DalleRioAdstrack.initGet_adsTrack(context, DalleRio.GAME_ID, DalleRio.UNION_ID,
              DalleRio.ActionNameAutoRegist, new DalleRio.IInitCallbackListener()
              {
                @Override
                public void onComplete(int code, String msg)
                {

                  DalleRioLogUtil.i(TAG, "google注册unionconfig：code=" + code + ";msg:" + msg);
                }

                @Override
                public void onFailed(int code, String msg)
                {

                }
              });

          Message message = new Message();
          message.what = 7;
          message.obj = context;
          DalleRio.DalleRioHandler.sendMessage(message);

          try
          {
            // Parses the data again; a missing sign field throws here, which skips all local saves
            // but still reaches the listener call below.
            JSONObject jsonObject = new JSONObject(data);
            String signToken = jsonObject.getString("sign");
            // The login is published through static fields that the rest of the SDK reads.
            DalleRio.LOGIN_AUTH_USERID = account;
            DalleRio.LOGIN_AUTH_TOKEN = signToken;
            DalleRio.LOGIN_AUTH_DATA = data;
            
            // The result decides between inserting a new stored account and updating an existing
            // one for this user id.
            boolean isHaveMobNo = DalleRio.db.isHaveGaeaColumn(account);
            if (isHaveMobNo)
            {
              DalleRio.db.insert_gaeaaccount_pwd("twitter", nick_name, username, password, account);
            }
            else if (!(isHaveMobNo))
            {
              DalleRio.db.updateGaeaData("twitter", DalleRioGaeaTwitterHttpAuthorizationObject.nick_name, username, password, account);
            }

            // A second table keeps a single row: it is inserted when empty and overwritten
            // afterwards.
            if (DalleRio.db.count_gaeaaccountTwice() == 0)
            {
              DalleRio.db.insert_gaeaaccount_pwdTwice("twitter", nick_name, username, password, account);
            }
            else
            {
              DalleRio.db.updateGaeaDataTwice("twitter", nick_name, username, password, account);
            }
          }
          catch (Exception e)
          {
            Message mes = new Message();
            mes.what = 4;
            DalleRio.DalleRioHandler.sendMessage(mes);
            e.printStackTrace();
          }

        }

        // Called for every server response, success or not, with the server's own code, message
        // and data.
        iTwitterLoginListener.onComplete("twitter", code, msg, data);

      }

      @Override
      public void onIOException(IOException e){
        // Transport failures skip the server response and map to -2, -3 and -4, the same codes as
        // the access-token step.
        Message mesg = new Message();
        mesg.what = 4;
        DalleRio.DalleRioHandler.sendMessage(mesg);
        iTwitterLoginListener.onComplete("twitter", -2,
            e.getMessage(), "");
      }

      @Override
      public void onFileNotFoundException(FileNotFoundException e){
        Message mesg = new Message();
        mesg.what = 4;
        DalleRio.DalleRioHandler.sendMessage(mesg);
        iTwitterLoginListener.onComplete("twitter", -3,
            e.getMessage(), "");
      }

      @Override
      public void onMalformedURLException(MalformedURLException e){
        Message mesg = new Message();
        mesg.what = 4;
        DalleRio.DalleRioHandler.sendMessage(mesg);
        iTwitterLoginListener.onComplete("twitter", -4,
            e.getMessage(), "");
      }
    });
  }
}
