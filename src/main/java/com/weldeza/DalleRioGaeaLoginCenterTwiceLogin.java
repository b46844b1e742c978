/*
 * Click handler that logs in again with the account remembered in DalleRioGaeaLoginCenterTwice's
 * static person_* fields, loading them from the second account table when no type is cached yet.
 * It shows the shared spinner and checks that the text view is not blank. It then builds one of
 * seven request shapes chosen by person_type and sends it with DalleRio.asyncRequest. Password
 * accounts post a username and password to the login URL. Guest and social accounts post to the
 * quick-register URL with an md5 sign. Each request gets a response class built from this handler,
 * the context and the caller's listener, and that class does the remaining work, including the
 * listener call.
 */
package com.weldeza;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.dallerio.android.DalleRio;
import com.dallerio.android.DalleRioUtil;
import com.dallerio.android.utils.DalleRioLogUtil;

import java.util.HashMap;

class DalleRioGaeaLoginCenterTwiceLogin implements View.OnClickListener {
    private final Context context;
    /**
     * Passed unchanged to each response class, which reports the outcome. onClick itself never
     * calls it.
     */
    private final DalleRio.IGaeaLoginCenterListener listener;

    DalleRioGaeaLoginCenterTwiceLogin(Context paramContext, DalleRio.IGaeaLoginCenterListener paramIGaeaLoginCenterListener) {
        this.context = paramContext;
        this.listener = paramIGaeaLoginCenterListener;
    }

    public void onClick(View v) {
        DalleRio.mSpinner.show();
        DalleRioLogUtil.i("DalleRioGaeaLoginCenterTwice", "person_type1:" + DalleRioGaeaLoginCenterTwice.person_type);
        // Only when no type is cached are the four person_* fields filled from
        // select_gaeaaccountTwiceNick. Because they are static, they keep their values across
        // clicks until reassigned.
        if (DalleRioGaeaLoginCenterTwice.person_type == null) {
            HashMap<String, String> map = new HashMap<String, String>();
            map = DalleRio.db.select_gaeaaccountTwiceNick();
            DalleRioGaeaLoginCenterTwice.person_type = map.get("type");
            DalleRioGaeaLoginCenterTwice.person_nick = map.get("nick");
            DalleRioGaeaLoginCenterTwice.person_name = map.get("name");
            DalleRioGaeaLoginCenterTwice.person_pwd = map.get("pwd");
            DalleRioLogUtil.i("DalleRioGaeaLoginCenterTwice", "默认：" + DalleRioGaeaLoginCenterTwice.person_type);
            DalleRioLogUtil.i("DalleRioGaeaLoginCenterTwice", "默认：" + DalleRioGaeaLoginCenterTwice.person_nick);
            DalleRioLogUtil.i("DalleRioGaeaLoginCenterTwice", "默认：" + DalleRioGaeaLoginCenterTwice.person_name);
        }
        DalleRioLogUtil.i("DalleRioGaeaLoginCenterTwice", "person_type2:" + DalleRioGaeaLoginCenterTwice.person_type);
        // If the table gave no type, person_type is still null and the else branch posts message 4
        // without sending a request.
        if (DalleRioGaeaLoginCenterTwice.person_type != null) {
            // A text view that is empty after trim stops here with message 4 and no request, even
            // when an account is loaded.
            if (DalleRioGaeaLoginCenterTwice.gaeatextView.getText().toString().trim().length() == 0) {
                Message msg1 = new Message();
                msg1.what = 4;
                DalleRio.DalleRioHandler.sendMessage(msg1);
                return;
            }
            // Password login is for "gaea" accounts, except those whose name is the literal
            // "guest"; the next branch treats those as guests.
            if (DalleRioGaeaLoginCenterTwice.person_type.equals("gaea") && !DalleRioGaeaLoginCenterTwice.person_name.equals("guest")) {
                Bundle bundle = new Bundle();
                bundle.putString("username", DalleRioGaeaLoginCenterTwice.person_name);
                bundle.putString("password", DalleRioGaeaLoginCenterTwice.person_pwd);
                // udid prefers the device id and falls back to the MAC address when
                // getLocalDeviceId returns null. udid2 is the Android id.
                if (null != DalleRioUtil.getLocalDeviceId(context)) {
                    bundle.putString("udid", DalleRioUtil.getLocalDeviceId(context));
                } else {
                    bundle.putString("udid", DalleRioUtil.getLocalMacAddress(context));
                }
                bundle.putString("udid2", DalleRioUtil.getLocalAndroidId(context));
                bundle.putString("product_id", DalleRio.GAME_ID);
                bundle.putString("union_id", DalleRio.UNION_ID);
                bundle.putString("child_union_id", DalleRio.UNION_SUB_ID);
                bundle.putString("game_code", DalleRio.GAMECODE);
                bundle.putString("v", "Android5.2.6");
                // The reply goes to DalleRioGaeaLoginCenterTwiceGaeaLogin with the same context
                // and listener.
                DalleRio.asyncRequest(DalleRio.API_LOGIN_URL, bundle, "POST", new DalleRioGaeaLoginCenterTwiceGaeaLogin(this, context, listener));
            } else if (DalleRioGaeaLoginCenterTwice.person_type.equals("guest") || (DalleRioGaeaLoginCenterTwice.person_type.equals("gaea") && DalleRioGaeaLoginCenterTwice.person_name.equals("guest"))) {
                Bundle bundle = new Bundle();
                // id keeps the same value that is sent as mob_id (the device id, or the MAC
                // address when that is null), so the sign below is computed over what the server
                // receives.
                String id = "";
                if (DalleRioUtil.getLocalDeviceId(context) != null) {
                    id = DalleRioUtil.getLocalDeviceId(context);
                    bundle.putString("mob_id", DalleRioUtil.getLocalDeviceId(context));
                } else {
                    id = DalleRioUtil.getLocalMacAddress(context);
                    bundle.putString("mob_id", DalleRioUtil.getLocalMacAddress(context));
                }
                // ip is sent on the guest and social paths; the password path sends udid2 instead.
                bundle.putString("ip", DalleRioUtil.getLocalIpAddress(context));
                if (DalleRioUtil.getLocalDeviceId(context) != null) {
                    bundle.putString("udid", DalleRioUtil.getLocalDeviceId(context));
                } else {
                    bundle.putString("udid", DalleRioUtil.getLocalMacAddress(context));
                }

                bundle.putString("product_id", DalleRio.GAME_ID);
                bundle.putString("union_id", DalleRio.UNION_ID);
                bundle.putString("child_union_id", DalleRio.UNION_SUB_ID);
                bundle.putString("game_code", DalleRio.GAMECODE);
                bundle.putString("clientVersion", "Android5.2.6");
                // sign is the md5 of id, GAMECODE and KEY concatenated in that order. Changing the
                // order or the source of id changes the signature.
                bundle.putString("sign", DalleRioUtil.md5(id + DalleRio.GAMECODE + DalleRio.KEY));
                DalleRio.asyncRequest(DalleRio.API_FREGIST_URL, bundle, "POST", new DalleRioGaeaLoginCenterTwiceGuestLogin(this, context, listener));
            } else if (DalleRioGaeaLoginCenterTwice.person_type.equals("qqweibo")) {
                Bundle bundle = new Bundle();
                bundle.putString("mob_id", DalleRioGaeaLoginCenterTwice.person_name);
                bundle.putString("access_token", DalleRioGaeaLoginCenterTwice.person_pwd);
                bundle.putString("ip", DalleRioUtil.getLocalIpAddress(context));
                bundle.putString("expand_mark", "qq");
                bundle.putString("product_id", DalleRio.GAME_ID);
                bundle.putString("union_id", DalleRio.UNION_ID);
                bundle.putString("child_union_id", DalleRio.UNION_SUB_ID);
                bundle.putString("game_code", DalleRio.GAMECODE);
                bundle.putString("v", "Android5.2.6");
                bundle.putString("sign", DalleRioUtil.md5(DalleRioGaeaLoginCenterTwice.person_name + DalleRio.GAMECODE + DalleRio.KEY));
                DalleRio.asyncRequest(DalleRio.API_FREGIST_URL, bundle, "POST", new DalleRioGaeaLoginCenterTwiceQQWeiboLogin(this, context, listener));
            } else if (DalleRioGaeaLoginCenterTwice.person_type.equals("sinaweibo")) {
                Bundle bundle = new Bundle();
                bundle.putString("mob_id", DalleRioGaeaLoginCenterTwice.person_name);
                bundle.putString("access_token", DalleRioGaeaLoginCenterTwice.person_pwd);
                bundle.putString("ip", DalleRioUtil.getLocalIpAddress(context));
                bundle.putString("expand_mark", "sina");
                bundle.putString("product_id", DalleRio.GAME_ID);
                bundle.putString("union_id", DalleRio.UNION_ID);
                bundle.putString("child_union_id", DalleRio.UNION_SUB_ID);
                bundle.putString("game_code", DalleRio.GAMECODE);
                bundle.putString("v", "Android5.2.6");
                bundle.putString("sign", DalleRioUtil.md5(DalleRioGaeaLoginCenterTwice.person_name + DalleRio.GAMECODE + DalleRio.KEY));
                DalleRio.asyncRequest(DalleRio.API_FREGIST_URL, bundle, "POST", new DalleRioGaeaLoginCenterTwiceSinaWeiboLogin(this, context, listener));
            } else if (DalleRioGaeaLoginCenterTwice.person_type.equals("facebook")) {
                DalleRio.mSpinner.show();
                Bundle bundle = new Bundle();
                bundle.putString("mob_id", DalleRioGaeaLoginCenterTwice.person_name);
                bundle.putString("access_token", DalleRioGaeaLoginCenterTwice.person_pwd);
                bundle.putString("ip", DalleRioUtil.getLocalIpAddress(context));
                bundle.putString("expand_mark", "facebook");
                bundle.putString("product_id", DalleRio.GAME_ID);
                bundle.putString("union_id", DalleRio.UNION_ID);
                bundle.putString("child_union_id", DalleRio.UNION_SUB_ID);
                bundle.putString("game_code", DalleRio.GAMECODE);
                bundle.putString("v", "Android5.2.6");
                bundle.putString("sign", DalleRioUtil.md5(DalleRioGaeaLoginCenterTwice.person_name + DalleRio.GAMECODE + DalleRio.KEY));
                DalleRio.asyncRequest(DalleRio.API_FREGIST_URL, bundle, "POST", new DalleRioGaeaLoginCenterTwiceFacebookLogin(this, context, listener));
            } else if (DalleRioGaeaLoginCenterTwice.person_type.equals("googleplus")) {
                DalleRio.mSpinner.show();
                Bundle bundle = new Bundle();
                bundle.putString("mob_id", DalleRioGaeaLoginCenterTwice.person_name);
                bundle.putString("access_token", DalleRioGaeaLoginCenterTwice.person_pwd);
                bundle.putString("ip", DalleRioUtil.getLocalIpAddress(context));
                bundle.putString("expand_mark", "googleplus");
                bundle.putString("product_id", DalleRio.GAME_ID);
                bundle.putString("union_id", DalleRio.UNION_ID);
                bundle.putString("child_union_id", DalleRio.UNION_SUB_ID);
                bundle.putString("game_code", DalleRio.GAMECODE);
                bundle.putString("v", "Android5.2.6");
                bundle.putString("sign", DalleRioUtil.md5(DalleRioGaeaLoginCenterTwice.person_name + DalleRio.GAMECODE + DalleRio.KEY));
                // DalleRioGaeaLoginCenterTwiceGooglePlusLogin handles this reply and saves the
                // same person_* values back under type "googleplus".
                DalleRio.asyncRequest(DalleRio.API_FREGIST_URL, bundle, "POST", new DalleRioGaeaLoginCenterTwiceGooglePlusLogin(this, context, listener));
            } else if (DalleRioGaeaLoginCenterTwice.person_type.equals("twitter")) {
                DalleRio.mSpinner.show();
                Bundle bundle = new Bundle();
                bundle.putString("mob_id", DalleRioGaeaLoginCenterTwice.person_name);
                bundle.putString("access_token", DalleRioGaeaLoginCenterTwice.person_pwd);
                bundle.putString("ip", DalleRioUtil.getLocalIpAddress(context));
                bundle.putString("expand_mark", "twitter");
                bundle.putString("product_id", DalleRio.GAME_ID);
                bundle.putString("union_id", DalleRio.UNION_ID);
                bundle.putString("child_union_id", DalleRio.UNION_SUB_ID);
                bundle.putString("game_code", DalleRio.GAMECODE);
                bundle.putString("v", "Android5.2.6");
                bundle.putString("sign", DalleRioUtil.md5(DalleRioGaeaLoginCenterTwice.person_name + DalleRio.GAMECODE + DalleRio.KEY));
                DalleRio.asyncRequest(DalleRio.API_FREGIST_URL, bundle, "POST", new DalleRioGaeaLoginCenterTwiceTwitterLogin(this, context, listener));
            }
        } else {
            Message msg1 = new Message();
            msg1.what = 4;
            DalleRio.DalleRioHandler.sendMessage(msg1);
        }
    }
}
