/*
 * Keeps one session id per app run in a singleton. The id is created lazily as a random UUID.
 * doingback schedules a new id to be created 30 minutes after the app goes to the background, and
 * onResume cancels that timer, so a return within 30 minutes keeps the same session.
 */
package com.welbetec.android.gaeasdkbase.util;

import android.text.TextUtils;

import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * 生成 session
 */
public class GAEASessionUtil {
    /**
     * 30 minutes in milliseconds, which is 1,800,000.
     */
    private static final int taskTime = 30*60*1000; //退出游戏30分钟后算一次会话
    private static GAEASessionUtil sessionUtil;
    private Timer timer;
    private String session;

    public static synchronized GAEASessionUtil getSessionInstall(){
        if(sessionUtil == null){
            sessionUtil = new GAEASessionUtil();
        }
        return sessionUtil;
    }

    public String getSession(){
        // The id is created on first read, so every caller sees the same value until the timer or
        // setSession replaces it.
        if(TextUtils.isEmpty(session)){
            session = UUID.randomUUID().toString();
        }
        return  session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public void doingback(){
       // Each call creates a new Timer and overwrites the field. onResume can cancel only the most
       // recent one.
       timer = new Timer();
       timer.schedule(new TimerTask() {
           @Override
           public void run() {
               session = UUID.randomUUID().toString();
               // Cancels its own timer after one run, so its thread does not stay alive.
               timer.cancel();
           }
       },taskTime);
    }

    public void onResume(){
       if(timer!=null){
           timer.cancel();
       }
    }


}
