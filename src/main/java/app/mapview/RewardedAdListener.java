/*
 * Records the result of loading a rewarded ad on the activity. A failure prints the error message,
 * clears rewardAdLoading and drops any stored ad; a success stores the ad, clears the flag and
 * then calls showWatchAdPrompt.
 */
package app.mapview;

import com.arlean.maps.MainActivity;

import adcore.AdLoadError;
import ads.RewardedAdHandle;
import ads.RewardedLoadCallback;
import kotlin.jvm.internal.Intrinsics;

public final class RewardedAdListener extends RewardedLoadCallback {

    public final MainActivity activity;

    public RewardedAdListener(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onLoadFailed(AdLoadError loadAdError) {
        System.out.println("Rewarded ad loading error:" + loadAdError.message);
        this.activity.rewardAdLoading = false;
        this.activity.rewardedAd = null;
    }

    @Override
    public final void onLoaded(Object ad) {
        // The cast runs first, so a null ad passes it and then fails the parameter check with an
        // exception.
        RewardedAdHandle rewardAd = (RewardedAdHandle) ad;
        Intrinsics.checkNotNullParameter(rewardAd, "ad");

        System.out.println("Rewarded ad was loaded");
        this.activity.rewardedAd = rewardAd;
        this.activity.rewardAdLoading = false;
        this.activity.showWatchAdPrompt();
    }
}
