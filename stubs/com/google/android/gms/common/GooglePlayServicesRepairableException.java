// Stand-in for Google Play services' exception (play-services-basement): Play services needs an
// update or repair that the user can make. Declared by the advertising id client stand-in.
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
}
