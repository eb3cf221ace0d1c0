// Stand-in for the ads SDK's rewarded ad, with no ad network: only a test can hand in an ad.
package ads;

import android.app.Activity;
import android.content.Context;

import adcore.AdLoadError;
import androidx.fragment.app.s_2;

public final class RewardedAdHandle {
    private static RewardedAdHandle testAd;
    public static q5.d_2 initListener;
    public s_2 callback;
    public boolean shown;

    public static void initialize(Context context, q5.d_2 listener) {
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

    public void setFullScreenContentCallback(s_2 callback) {
        this.callback = callback;
    }

    /** There is no ad UI, so showing ends at once in the dismissed callback. */
    public void show(Activity activity) {
        shown = true;
        if (callback != null) {
            callback.g();
        }
    }
}
