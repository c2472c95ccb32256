/*
 * Mirrors android.util.Log's i, e, d, v and w calls but forwards them only when the LOG flag is
 * true; with it false, as here, every call does nothing.
 */
package in.hlt.utils;

/**
 * Logging helper class.
 * 
 * to enable/disable logging just set the static boolean value to the required 
 * state.
 * 
 * @category Utils
 */
public class Log {
    /**
     * As a static final constant it lets the compiler drop the guarded calls entirely.
     */
    static final boolean LOG = false;
    
    public static void i(String TAG, String string) {
        if (LOG)
        android.util.Log.i(TAG, string);
    }
    
    public static void e(String TAG, String string) {
        if (LOG) {
            android.util.Log.e(TAG, string);
        }
    }
    
    public static void d(String TAG, String string) {
        if (LOG)
        android.util.Log.d(TAG, string);
    }
    
    public static void v(String TAG, String string) {
        if (LOG)
            android.util.Log.v(TAG, string);
    }
    
    public static void w(String TAG, String string) {
        if (LOG)
        android.util.Log.w(TAG, string);
    }
    
    public static void e(String TAG, String string, Throwable e) {
        if (LOG) {
            android.util.Log.e(TAG, string, e);
            // The throwable variant also prints the stack trace to standard error as well as
            // logging it.
            e.printStackTrace();
        }
    }
}
