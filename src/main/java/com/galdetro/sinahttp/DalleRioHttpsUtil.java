package com.galdetro.sinahttp;

/**
 * The social sign-ins' blocking POST under the name the galdetro classes import: the same
 * HttpsPost as com.dallerio.android.utils.DalleRioHttpsUtil.
 */
public class DalleRioHttpsUtil extends com.dallerio.android.utils.DalleRioHttpsUtil {
}
