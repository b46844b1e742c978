// Stand-in for Google Play services' "repairable" error
// (com.google.android.gms.common.GooglePlayServicesRepairableException): the status code and the
// intent that lets the user fix Play services.
package com.google.android.gms.common;

import android.content.Intent;

public class GooglePlayServicesRepairableException extends Exception {
    private final int connectionStatusCode;
    private final Intent intent;

    public GooglePlayServicesRepairableException(int connectionStatusCode, String message, Intent intent) {
        super(message);
        this.connectionStatusCode = connectionStatusCode;
        this.intent = intent;
    }
}
