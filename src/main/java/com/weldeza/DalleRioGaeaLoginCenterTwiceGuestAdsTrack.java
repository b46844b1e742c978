/*
 * Callback passed to DalleRioAdstrack.initGet_adsTrack after a successful guest reply. onComplete
 * only logs the returned code and message, and onFailed does nothing.
 */
package com.weldeza;

import com.dallerio.android.DalleRio;
import com.dallerio.android.utils.DalleRioLogUtil;

//快速注册
class DalleRioGaeaLoginCenterTwiceGuestAdsTrack implements DalleRio.IInitCallbackListener
{
  final DalleRioGaeaLoginCenterTwiceGuestLogin outer;

  public void onComplete(int code, String msg)
  {
    DalleRioLogUtil.i("DalleRioGaeaLoginCenterTwice", "快速注册unionconfig：code=" + code + ";msg:" + msg);
  }

  public void onFailed(int errorCode, String errorStr)
  {
  }

  DalleRioGaeaLoginCenterTwiceGuestAdsTrack(DalleRioGaeaLoginCenterTwiceGuestLogin outer)
  {
    this.outer = outer;
  }
}
