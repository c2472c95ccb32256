package in.hlt.utils;

import android.app.Activity;

/**
 * Base class of the app's screens.
 */
public class DivumActivity extends Activity {
}
