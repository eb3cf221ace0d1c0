/*
 * Reacts to the end of a rewarded ad's full-screen showing. Both outcomes clear the activity's ad
 * handle and hide the prompt, so the watch-ad button does nothing until another ad loads. A
 * dismissal also confirms access with a toast, while a failure schedules the next load.
 */
package app.mapview;

import android.view.View;
import android.widget.Toast;

import com.arlean.maps.MainActivity;

import adcore.AdError;
import ads.FullScreenContentCallback;

public final class RewardedAdShowListener extends FullScreenContentCallback {
    public final MainActivity activity;

    public RewardedAdShowListener(MainActivity mainActivity) {
        super();
        this.activity = mainActivity;
    }

    @Override
    public final void onAdDismissedFullScreenContent() {
        System.out.println("Rewarded ad was dismissed");
        // A null handle is also the condition loadRewardedAd needs before it will start a new
        // load.
        this.activity.rewardedAd = null;
        this.activity.premiumLayout.setVisibility(View.INVISIBLE);
        Toast.makeText(this.activity.getApplicationContext(), "You have access to all maps and routes", Toast.LENGTH_LONG).show();
    }

    @Override
    public final void onAdFailedToShowFullScreenContent(AdError error) {
        System.out.println("Rewarded ad failed to show");
        this.activity.rewardedAd = null;
        this.activity.premiumLayout.setVisibility(View.INVISIBLE);
        // A failed show retries after 7,200,000 ms, which is two hours.
        this.activity.scheduleRewardAvailable(7200000L);
    }
}
