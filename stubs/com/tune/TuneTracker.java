// Stand-in for the Tune SDK's install referrer receiver (com.tune.TuneTracker): hands the
// referrer of an INSTALL_REFERRER broadcast to the tracker, if Tune was started.
package com.tune;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class TuneTracker extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Tune tune = Tune.getInstance();
        if (tune != null && "com.android.vending.INSTALL_REFERRER".equals(intent.getAction())) {
            tune.setReferralUrl(intent.getStringExtra("referrer"));
        }
    }
}
