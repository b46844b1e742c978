package com.renvonix;

import android.content.Context;

import com.dallerio.android.utils.DalleRioRhelperUtil;

/**
 * Resource ids by name for the help desk screens: the same lookup as DalleRioRhelperUtil.
 */
public class DalleRioResourceUtil {

    public static int getLayoutId(Context context, String name) {
        return DalleRioRhelperUtil.getLayoutResIDByName(context, name);
    }

    public static int getId(Context context, String name) {
        return DalleRioRhelperUtil.getIdResIDByName(context, name);
    }
}
