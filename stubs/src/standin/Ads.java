/*
 * Part of the ad SDK stand-ins in stubs/ (not the real SDKs): answers every load on the main thread,
 * as the SDKs do, without touching the network. A non-empty ad unit id loads, an empty one fails.
 */
package standin;

import android.os.Handler;
import android.os.Looper;

public final class Ads {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private Ads() {
    }

    public static void answer(String adUnitId, Runnable loaded, Runnable failed) {
        post(adUnitId != null && !adUnitId.isEmpty() ? loaded : failed);
    }

    public static void post(Runnable runnable) {
        MAIN.post(runnable);
    }
}
