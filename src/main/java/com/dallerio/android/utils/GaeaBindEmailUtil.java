/*
 * Binds an email address to a user account by sending a signed POST through DalleRio.asyncRequest
 * and handing the outcome to a GaeaBindEmailListener. gaeaBindEmail fills a Bundle with user,
 * device and game fields, using the device id (or the MAC address when that is null) as the
 * identifier for mob_id, udid and the sign. When that identifier equals one of two fixed values,
 * accountShowAlert supplies a non-cancelable alert and no request is made. Otherwise, when a
 * listener is given, every server reply and transport failure reaches its onComplete with the tag
 * "bindemail" and either the server's code or one of the negative constants.
 */
package com.dallerio.android.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextThemeWrapper;

import com.dallerio.android.DalleRio;
import com.dallerio.android.DalleRioResponse;
import com.dallerio.android.DalleRioUtil;
import com.weldeza.util.DalleRioGaeaLanguageManage;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

/**
 * Stateless holder of one static entry point and its alert helper; nothing here keeps data between
 * calls.
 */
public class GaeaBindEmailUtil {

    private static String TAG = "GaeaBindEmailUtil";
    /**
     * Codes handed to the listener for transport failures. A server reply passes its own code
     * through.
     */
    public static final int IOException = -2;
    /**
     * These negative values are meant to stay apart from server codes, so a listener can tell a
     * transport failure from a reply.
     */
    public static final int FileNotFoundException = -3;
    public static final int MalformedURLException = -4;

    /**
     * 绑定邮箱.
     *
     * @param bindEmailListener 绑定邮箱回调接口
     */
    public static void gaeaBindEmail(
            Context context, String userId, String email, final DalleRio.GaeaBindEmailListener bindEmailListener) {
        DalleRioLogUtil.i(TAG, "GaeaPlatformLogin start -------------------------------------");
        // Every value is put as a string, so asyncRequest receives a flat set of string form
        // fields.
        Bundle params = new Bundle();
        params.putString("user_id", userId);

        params.putString("email", email);
        params.putString("nickname", DalleRio.LOGIN_AUTH_NICKNAME);


        // mob_id, udid and the sign all use the device id. The MAC address is used only when the
        // device id is null.
        String mac = "";
        if (null == DalleRioUtil.getLocalDeviceId(context)) {
            mac = DalleRioUtil.getLocalMacAddress(context);
            params.putString("mob_id", DalleRioUtil.getLocalMacAddress(context));
        } else {
            mac = DalleRioUtil.getLocalDeviceId(context);
            params.putString("mob_id", DalleRioUtil.getLocalDeviceId(context));
        }
        // If the chosen id matches either fixed value, no request is sent. An alert is shown
        // instead and the listener is never called.
        if (mac.equals("352005048247251") || mac.equals("00000000000000")) {
            AlertDialog showAlert = accountShowAlert(context);
            if (showAlert != null) {
                showAlert.show();
            }
        } else {
            // Replaces the mob_id set above with the same value.
            params.putString("mob_id", mac);

            // ip and udid are read from DalleRioUtil again here rather than reused from mac, so
            // udid follows the same null test as mob_id.
            params.putString("ip", DalleRioUtil.getLocalIpAddress(context));
            if (null == DalleRioUtil.getLocalDeviceId(context)) {
                params.putString("udid", DalleRioUtil.getLocalMacAddress(context));
            } else {
                params.putString("udid", DalleRioUtil.getLocalDeviceId(context));
            }
            params.putString("product_id", DalleRio.GAME_ID);
            params.putString("union_id", DalleRio.UNION_ID);
            params.putString("child_union_id", DalleRio.UNION_SUB_ID);
            params.putString("game_code", DalleRio.GAMECODE);
            params.putString("clientVersion", "Android5.2.6");

            // sign: mob_id + gamecode + key
            String key = mac + DalleRio.GAMECODE + DalleRio.KEY;
            // The sign is the md5 of the plain concatenation with no separator: with mac "abc",
            // GAMECODE "g1" and KEY "k", the hashed input is "abcg1k".
            params.putString("sign", DalleRioUtil.md5(key));

            //googleAdid
            params.putString("googleAdid", DalleRio.googleAdid);

            // gaeaBindEmail returns nothing; the result reaches the caller only through this
            // request listener's four callbacks.
            DalleRio.asyncRequest(DalleRio.API_BIND_EMAIL, params, "POST",
                    new DalleRio.IRequestListener() {

                        @Override
                        public void onComplete(String response) {
                            // The parsed code, message and data go to the listener unchanged, so a
                            // server error code arrives on the same onComplete as success.
                            DalleRioResponse dalleRioResponse = new DalleRioResponse(response);
                            int code = dalleRioResponse.getCode();
                            String msg = dalleRioResponse.getMessage();
                            String data = dalleRioResponse.getData();
                            // A null listener is skipped on this path and on the error paths.
                            if (bindEmailListener == null) {
                                DalleRioLogUtil.i(TAG, "gaealoginCenterListener is null");
                            } else {
                                bindEmailListener.onComplete("bindemail", code, msg, data);
                            }
                        }

                        @Override
                        public void onIOException(IOException e) {
                            if (bindEmailListener == null) {
                                DalleRioLogUtil.i(TAG, "gaealoginCenterListener is null");
                                return;
                            }
                            // Here IOException is the int field (-2), because in an expression the
                            // field name hides the exception class, which still names the
                            // parameter type above.
                            bindEmailListener.onComplete("bindemail", IOException,
                                    e.getMessage(), "");
                        }

                        @Override
                        public void onFileNotFoundException(
                                FileNotFoundException e) {
                            if (bindEmailListener == null) {
                                DalleRioLogUtil.i(TAG, "gaealoginCenterListener is null");
                                return;
                            }
                            // FileNotFoundException here is the int field -3, and the data
                            // argument is an empty string on every failure path.
                            bindEmailListener.onComplete("bindemail",
                                    FileNotFoundException, e.getMessage(),
                                    "");
                        }

                        @Override
                        public void onMalformedURLException(
                                MalformedURLException e) {
                            if (bindEmailListener == null) {
                                DalleRioLogUtil.i(TAG, "gaealoginCenterListener is null");
                                return;
                            }
                            // MalformedURLException here resolves to the int field -4, the same
                            // way as the other two failure paths.
                            bindEmailListener.onComplete("bindemail",
                                    MalformedURLException,
                                    e.getMessage(), "");
                        }
                    });
        }


    }
    /**
     * Returns null when the context is an Activity that is finishing, so callers must check before
     * show(). The theme is looked up by name, and getIdentifier gives 0 if the style is missing.
     */
    private static AlertDialog accountShowAlert(Context context) {
        AlertDialog dialog = null;
        // A context that is not an Activity always gets an alert; an Activity gets one only while
        // it is not finishing.
        if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
            int alertthemeid = context.getResources().getIdentifier(
                    "Translucent_NoTitle", "style",
                    context.getPackageName());

            // Wrapping the context in a ContextThemeWrapper applies the style looked up above to
            // the dialog the builder creates.
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    new ContextThemeWrapper(context, alertthemeid));
            builder.setTitle(DalleRioGaeaLanguageManage.DalleRioLanguageManageRegCodeCheckAlertTitle(context));
            builder.setMessage(DalleRioGaeaLanguageManage.DalleRioLanguageManageAutoregistError(context));
            // With cancel off, the back key and outside taps leave the alert open, so the positive
            // button is the only way to close it.
            builder.setCancelable(false);
            builder.setPositiveButton(
                    DalleRioGaeaLanguageManage.DalleRioLanguageManageRegCodeCheckAlertSure(context),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The only button just closes the alert. No retry or callback follows.
                            dialog.dismiss();
                        }
                    });
            // create() builds the dialog without showing it; gaeaBindEmail calls show() after its
            // null check.
            dialog = builder.create();
        }
        return dialog;
    }

}
