// Stand-in for Google Play services' exception (play-services-basement): Play services is not
// available on this device. Declared by the advertising id client stand-in.
package com.google.android.gms.common;

public final class GooglePlayServicesNotAvailableException extends Exception {
}
