// Stand-in for the ads SDK's rewarded ad, with no ad network: only a test can hand in an ad.
package ads;

import android.app.Activity;
import android.content.Context;

import adcore.AdLoadError;

public final class RewardedAdHandle {
    private static RewardedAdHandle testAd;
    public static OnInitializationCompleteListener initListener;
    public FullScreenContentCallback callback;
    public boolean shown;

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // The listener is stored but never called, where the SDK calls it once initialization
        // completes.
        initListener = listener;
    }

    /** Tests only: the next load hands this ad over, once. */
    public static void setTestAd(RewardedAdHandle ad) {
        testAd = ad;
    }

    public static void load(Context context, String adUnitId, RewardedLoadCallback callback) {
        RewardedAdHandle ad = testAd;
        testAd = null;
        if (ad == null) {
            callback.onLoadFailed(new AdLoadError("no fill"));
        } else {
            callback.onLoaded(ad);
        }
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /** There is no ad UI, so showing ends at once in the dismissed callback. */
    public void show(Activity activity) {
        shown = true;
        if (callback != null) {
            callback.onAdDismissedFullScreenContent();
        }
    }
}
