package com.weldeza;

import com.dallerio.android.DalleRio;
import com.dallerio.android.utils.DalleRioLogUtil;

//快速注册
class DalleRioGaeaLoginCenterTwice$10$2$1 implements DalleRio.IInitCallbackListener
{
  final DalleRioGaeaLoginCenterTwice$10$2 outer;

  public void onComplete(int code, String msg)
  {
    DalleRioLogUtil.i("DalleRioGaeaLoginCenterTwice", "快速注册unionconfig：code=" + code + ";msg:" + msg);
  }

  public void onFailed(int errorCode, String errorStr)
  {
  }

  DalleRioGaeaLoginCenterTwice$10$2$1(DalleRioGaeaLoginCenterTwice$10$2 outer)
  {
    this.outer = outer;
  }
}
