/*
 * Builds a signed request ticket from a Bundle, posts it on a background thread, and checks the
 * reply's signature before handing the result to a listener. The constructor and setUid derive an
 * MD5 cert from the app key, the secret and an optional uid. toJson wraps the params with platform
 * fields and signs them with that cert. sendTicket uses both, then recomputes the server signature
 * from the raw response text plus the returned code and message. The code, message, sData and sign
 * fields hold that outcome for the listener, while the static cert mirrors whichever cert was
 * generated last.
 */
package com.ixraren;

import android.os.Bundle;
import android.util.Log;

import com.dallerio.android.DalleRio;
import com.dallerio.android.DalleRioUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

public class DalleRioTicket {

    private static final String APP_KEY = "YOUR_APP_KEY";
    private static final String APP_SECRET = "YOUR_APP_SECRET";
    private static final String TAG = "DalleRioTicket";

    /**
     * uid starts empty, so the constructor's cert is computed without it; setUid must run before
     * toJson for the uid to be part of the cert.
     */
    private String uid = "";
    private String message;
    private int code;
    private String sData;
    private String sign;
    private Bundle params;
    /**
     * Every generateCert call on any instance overwrites this, so it holds the most recently
     * computed cert rather than one tied to a particular ticket.
     */
    public static String cert;
    private String ticketCert;

    public DalleRioTicket() {
        generateCert();
    }

    public void setUid(String uid) {
        this.uid = uid;
        generateCert();
    }

    public void setParams(Bundle params) {
        this.params = params;
    }

    //-------------------------- common-----------------------

    public void setCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return this.message;
    }

    public void setSData(String sData) {
        this.sData = sData;
    }

    public String getSData() {
        return this.sData;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getSign() {
        return this.sign;
    }

    /**
     * Concatenates key and secret and appends uid only when it is non-null and non-empty, then
     * hashes with DalleRioUtil.md5; for example uid "42" gives md5(APP_KEY + APP_SECRET + "42").
     * setUid calls this again so the cert follows the current uid.
     */
    private void generateCert() {

        String md5Source = APP_KEY + APP_SECRET;

        if (uid != null && !uid.equals("")) {
            md5Source += uid;
        }
        ticketCert = DalleRioUtil.md5(md5Source);
        cert = ticketCert;
        Log.i(TAG, "generateCert done");
    }

    /**
     * Copies each Bundle entry into a "data" object and adds fixed "plat" and "sdk_version" fields
     * beside it; a null bundle yields an empty data object. An entry that JSONObject.put rejects
     * is skipped after its stack trace is printed, so the result can lack keys without the caller
     * knowing.
     */
    private JSONObject paramToJsonData(Bundle bundle) {
        JSONObject dataJsonObject = new JSONObject();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                try {
                    dataJsonObject.put(key, bundle.get(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("data", dataJsonObject);
            jsonData.put("plat", "android");
            jsonData.put("sdk_version", "Android5.2.6");
               } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "bundleToJson: jsonData=" + jsonData.toString());

        return jsonData;
    }


    public String toJson() {
        JSONObject mainJsonObject = new JSONObject();
        JSONObject dataJsonObject = paramToJsonData(params);

        try {
            //ticket
            mainJsonObject.put("uid", uid);
            mainJsonObject.put("app_key", APP_KEY);
            // The signature is md5 of the cert followed by the exact string form of the same
            // object placed under ticket_sdata, so the receiver must hash that text as serialized
            // here.
            mainJsonObject.put("ticket_sign", DalleRioUtil.md5(ticketCert + dataJsonObject.toString()));

            Log.i(TAG, "md5 sign: " + dataJsonObject.toString());

            //ticket_sData
            mainJsonObject.put("ticket_sdata", dataJsonObject);

          } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.i(TAG, "jsonObject.toString=" + mainJsonObject.toString());

        return mainJsonObject.toString();
    }


    /**
     * Cuts the raw text between "ticket_sdata": and ,"ticket_sign": so the signed text is the
     * server's own serialization, not a re-encoded JSONObject whose key order is not guaranteed.
     * It requires ticket_sdata to sit directly before ticket_sign; if either marker is missing,
     * indexOf gives -1 and substring throws.
     */
    public static String  extractTicketSdata(String jsonString)
    {

        String startString = "\"ticket_sdata\":";
        String endString = ",\"ticket_sign\":";

        String datajsonString;

        int start = jsonString.indexOf(startString);
        int end = jsonString.indexOf(endString);

        datajsonString = jsonString.substring(start + startString.length() ,  end);


        Log.i(TAG, "extractTicketSdata:" + datajsonString);

        return  datajsonString;

    }


    /**
     * An empty url returns at once without calling the listener; otherwise all network and parsing
     * work runs on a new thread, so listener callbacks arrive off the caller's thread.
     */
    public static void sendTicket(final String url,
                                 final Bundle parameters, final String method,
                                 final DalleRio.ITicketRequestListener ticketListener) {

        if (url.equals("")) {
            DalleRioUtil.logd(TAG, "Async request url is empty.");
            return;
        }


        new Thread() {
            @Override
            public void run() {

                try {

                   DalleRioTicket ticketJson = new DalleRioTicket();

                    // The uid is taken from the same parameters that are sent as data, so it
                    // enters both the cert and ticket_sdata.
                    if (parameters != null) {
                        String uid = parameters.getString("uid");
                        if (uid != null && !uid.equals("")) {
                            ticketJson.setUid(uid);
                        }
                    }

                    ticketJson.setParams(parameters);

                    Bundle bundle = new Bundle();
                    // The whole ticket JSON travels as the single "ticket" request parameter.
                    bundle.putString("ticket",ticketJson.toJson());

                    String resp = DalleRioUtil.openUrl(url, method, bundle, "");

                    Log.i(TAG, "sendTicket Response:" + resp);

                    JSONObject result = new JSONObject(resp);

                    // Expects a top-level "ticket" object holding code, msg, ticket_sdata and
                    // ticket_sign; any missing field raises JSONException, which is reported
                    // through onJSONException.
                    JSONObject ticketResult = result.getJSONObject("ticket");

                    int code = ticketResult.getInt("code");
                    String message = ticketResult.getString("msg");
                    String sData = ticketResult.getString("ticket_sdata");
                    String sign_server = ticketResult.getString("ticket_sign");

                    //MD5(cert + $sSData + $iCode + $sMessage)
                    String sData_Jsonstring = extractTicketSdata(resp);
                    // Follows the server formula order: cert, raw sdata text, code, message; for
                    // example code 0 and msg "ok" append "0ok" after the sdata text.
                    String md5Source = ticketJson.ticketCert + sData_Jsonstring + code  + message;
                    String sign_client = DalleRioUtil.md5(md5Source);

                    Log.i(TAG, "服务器 md5Source：" + sData_Jsonstring + code  + message);

                    Log.i(TAG, "服务器sign：" + sign_server);

                    Log.i(TAG, "客户端sign：" + sign_client);

                    // On a mismatch only code and message are replaced; sData and the server sign
                    // are still stored, so callers must check code rather than trust sData.
                    if(sign_server.equals(sign_client))
                    {
                        //success
                        Log.i(TAG, "验证签名成功");
                    }
                    else
                    {
                        //error
                        code  = -1;
                        message = "验证签名失败";
                        Log.i(TAG, "验证签名失败");
                    }


                    ticketJson.setCode(code);
                    ticketJson.setMessage(message);
                    ticketJson.setSData(sData);
                    ticketJson.setSign(sign_server);


                    // Reached for both matching and mismatched signatures; the code field tells
                    // them apart.
                    ticketListener.onComplete(ticketJson);

                } catch (FileNotFoundException e) {
                    DalleRioUtil.logd(TAG,
                            "onFileNotFoundException:" + e.getMessage());
                    ticketListener.onFileNotFoundException(e);
                } catch (MalformedURLException e) {
                    DalleRioUtil.logd(TAG,
                            "MalformedURLException:" + e.getMessage());
                    ticketListener.onMalformedURLException(e);
                } catch (IOException e) {
                    DalleRioUtil
                            .logd(TAG, "IOException:" + e.getMessage());
                    ticketListener.onIOException(e);
                } catch (JSONException e) {
                    DalleRioUtil
                            .logd(TAG, "JSONException:" + e.getMessage());
                    ticketListener.onJSONException(e);
                } catch (TimeoutException e) {
                    e.printStackTrace();
                    // A timeout is wrapped and reported to the listener as an IOException.
                    ticketListener.onIOException(new IOException(e));
                }
            }
        }.start();
    }
}
