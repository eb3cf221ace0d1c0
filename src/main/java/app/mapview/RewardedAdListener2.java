package app.mapview;

import android.widget.Toast;

import adcore.AdError;
import ads.FullScreenContentCallback;
import com.arlean.maps.MainActivity;

public final class RewardedAdListener2 extends FullScreenContentCallback {
    public final MainActivity activity;

    public RewardedAdListener2(MainActivity mainActivity) {
        super();
        this.activity = mainActivity;
    }

    @Override
    public final void onAdDismissedFullScreenContent() {
        System.out.println("Rewarded ad was dismissed");
        MainActivity activity = this.activity;
        activity.rewardedAd = null;
        activity.premiumLayout.setVisibility(4);
        Toast.makeText(this.activity.getApplicationContext(), "You have access to all maps and routes", 1).show();
    }

    @Override
    public final void onAdFailedToShowFullScreenContent(AdError error) {
        System.out.println("Rewarded ad failed to show");
        MainActivity activity = this.activity;
        activity.rewardedAd = null;
        activity.premiumLayout.setVisibility(4);
        // A failed show retries after 7,200,000 ms, which is two hours.
        this.activity.scheduleRewardAvailable(7200000L);
    }
}
