/*
 * Resolves every float-button drawable id once into shared static fields, so
 * addRescourceByLanguage has to run before any field is read and again whenever DalleRio.LANG
 * changes. Each field is filled through drawable(), which tries the language-specific name first
 * and then the common one.
 */
package com.renvonix;

import android.content.Context;

import com.dallerio.android.DalleRio;
import com.dallerio.android.utils.DalleRioRhelperUtil;

/**
 * The float button's drawables for the SDK language. Each is looked up as
 * "com_dallerio_<language>_float_<name>" (language with '_' for '-', e.g. "ko_kr"), and where the
 * language has none of its own, as the common "com_dallerio_float_<name>".
 */
public class DalleRioRescourceManage {

    /**
     * Each field stays 0 until addRescourceByLanguage sets it.
     */
    public static int defaultResource;
    public static int focusLeftResource;
    public static int focusRightResource;
    public static int leftMenuResource;
    public static int rightMenuResource;
    public static int userCenterResource;
    public static int userCenterResource_press;
    public static int customServiceAskQuestionResource;
    public static int customServiceAskQuestionResource_press;
    public static int customServiceFaceBook;
    public static int customServiceHome;
    public static int customServiceHome_press;
    public static int forumResource;
    public static int forumResource_press;
    public static int floatBtn5;
    public static int floatBtn5_press;

    /**
     * Reassigns all sixteen fields on every call; nothing is kept per language.
     */
    public static void addRescourceByLanguage(Context context) {
        // Only '-' is replaced and letter case is kept: "zh-cn" becomes "zh_cn", which gives names
        // such as "com_dallerio_zh_cn_float_default".
        String language = DalleRio.LANG.replace('-', '_');
        defaultResource = drawable(context, language, "default");
        focusLeftResource = drawable(context, language, "focus_left");
        focusRightResource = drawable(context, language, "focus_right");
        leftMenuResource = drawable(context, language, "menu_left");
        rightMenuResource = drawable(context, language, "menu_right");
        userCenterResource = drawable(context, language, "usercenter");
        userCenterResource_press = drawable(context, language, "usercenter_press");
        customServiceAskQuestionResource = drawable(context, language, "ask_question");
        customServiceAskQuestionResource_press = drawable(context, language, "ask_question_press");
        customServiceFaceBook = drawable(context, language, "facebook");
        customServiceHome = drawable(context, language, "home");
        customServiceHome_press = drawable(context, language, "home_press");
        forumResource = drawable(context, language, "forum");
        forumResource_press = drawable(context, language, "forum_press");
        floatBtn5 = drawable(context, language, "btn5");
        floatBtn5_press = drawable(context, language, "btn5_press");
    }

    /**
     * Whatever the common lookup returns is returned as it is, even when that lookup finds nothing
     * either.
     */
    private static int drawable(Context context, String language, String name) {
        int id = DalleRioRhelperUtil.getDrawableResIDByName(context,
                "com_dallerio_" + language + "_float_" + name);
        // An id of 0 is taken as not found: with no "com_dallerio_zh_cn_float_forum", the common
        // "com_dallerio_float_forum" is looked up instead.
        if (id == 0) {
            id = DalleRioRhelperUtil.getDrawableResIDByName(context, "com_dallerio_float_" + name);
        }
        return id;
    }
}
