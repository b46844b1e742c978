// Stand-in for the Android support library's FragmentActivity (android.support.v4.app.FragmentActivity),
// which Maven Central serves only inside an AAR: an Activity, as the project's screens use it.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
