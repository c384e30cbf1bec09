package android.support.v4.app;

import android.app.Activity;

/**
 * Stand-in for the Android support library's FragmentActivity: a plain Activity.
 */
public class FragmentActivity extends Activity {
}
