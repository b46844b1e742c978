package com.dw.Unity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

/**
 * Host for tests and the console while the launcher's base (xGameBase) waits for the WLAN link:
 * like it, it shows a UnityPlayer and hands activity results to SysServerMgr.
 */
public class UnityHostActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new UnityPlayer(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        SysServerMgr.onActivityResult(requestCode, resultCode, data);
    }
}
