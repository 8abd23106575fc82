// Stand-in for the store's billing service, which can't be had here: it takes the purchase with the app's
// key and always answers unpaid, on the main looper.
package billing;

import android.app.Activity;
import android.os.Handler;

public class Billing {
    public interface Callback {
        void onResult(boolean paid);
    }

    /** Nothing in the app sets it; only a test may. */
    private static boolean paid = false;

    public static void purchase(Activity activity, String key, final Callback callback) {
        new Handler(activity.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(paid);
            }
        });
    }
}
