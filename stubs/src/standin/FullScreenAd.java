/*
 * Part of the ad SDK stand-ins in stubs/ (not the real SDK): what the Google Mobile Ads stand-in's
 * full-screen ads (interstitial, app-open) share. Showing one shows nothing: it reports shown, then
 * dismissed.
 */
package standin;

import android.app.Activity;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public class FullScreenAd {
    private FullScreenContentCallback callback;

    protected static <T> void load(String adUnitId, AdLoadCallback<T> loadCallback, T ad) {
        Ads.answer(adUnitId, () -> loadCallback.onAdLoaded(ad),
                () -> loadCallback.onAdFailedToLoad(new LoadAdError("No fill")));
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        if (callback != null) {
            callback.onAdShowedFullScreenContent();
            Ads.post(callback::onAdDismissedFullScreenContent);
        }
    }
}
