// Stand-in for Google Play services' availability check
// (com.google.android.gms.common.GoogleApiAvailability). Play services are present unless a test
// sets `status` to another ConnectionResult code.
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {
    /** What the device's Play services answer; ConnectionResult.SUCCESS when present and usable. */
    public static int status = ConnectionResult.SUCCESS;
    private static final GoogleApiAvailability instance = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return instance;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return status;
    }

    /** Missing, outdated or disabled Play services can be fixed by the user. */
    public boolean isUserResolvableError(int errorCode) {
        return errorCode == ConnectionResult.SERVICE_MISSING
                || errorCode == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED
                || errorCode == ConnectionResult.SERVICE_DISABLED;
    }
}
