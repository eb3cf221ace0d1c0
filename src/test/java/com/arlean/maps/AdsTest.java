/*
 * Robolectric tests of the rewarded-ad flow through MainActivity. The prompt stays hidden without
 * an ad, and a loaded ad shows the prompt and ends up cleared after a click. A failed show hides
 * the prompt, and the next load happens only after the full delay. RewardedAdHandle.setTestAd
 * supplies the ad that later loads hand back.
 */
package com.arlean.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import adcore.AdError;
import ads.RewardedAdHandle;
import app.mapview.RewardedAdShowListener;

@RunWith(RobolectricTestRunner.class)
public class AdsTest extends MapsTest {
    @Test
    public void withNoAdThePromptStaysHidden() {
        assertNull(activity.rewardedAd);
        assertFalse(activity.rewardAdLoading);
        assertEquals(View.INVISIBLE, activity.premiumLayout.getVisibility());
    }

    @Test
    public void loadedAdIsPromptedShownAndDismissed() {
        RewardedAdHandle ad = new RewardedAdHandle();
        RewardedAdHandle.setTestAd(ad);
        // A new activity is built after setTestAd so that its onCreate load picks up this ad.
        MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertSame(ad, screen.rewardedAd);
        assertEquals(View.VISIBLE, screen.premiumLayout.getVisibility());
        // The assertions that follow expect the show and its dismissal callback to have run by the
        // time the click returns.
        screen.findViewById(R.id.watch_ad).performClick();
        assertTrue(ad.shown);
        assertTrue(ad.callback instanceof RewardedAdShowListener);
        // onAdDismissedFullScreenContent clears the handle, and it also hides the prompt and shows
        // the toast checked below.
        assertNull(screen.rewardedAd);
        assertEquals(View.INVISIBLE, screen.premiumLayout.getVisibility());
        assertEquals("You have access to all maps and routes", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failureToShowHidesThePromptAndLoadsAgainAfterTwoHours() {
        activity.premiumLayout.setVisibility(View.VISIBLE);
        new RewardedAdShowListener(activity).onAdFailedToShowFullScreenContent(new AdError("internal error"));
        assertEquals(View.INVISIBLE, activity.premiumLayout.getVisibility());
        // The test ad is set only after the failure, so only the delayed load can pick it up.
        RewardedAdHandle ad = new RewardedAdHandle();
        RewardedAdHandle.setTestAd(ad);
        // 7,199,999 ms is one short of the scheduled delay, so nothing may load yet; the next 1 ms
        // reaches 7,200,000 and runs the load.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7_199_999));
        assertNull(activity.rewardedAd);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertSame(ad, activity.rewardedAd);
        assertEquals(View.VISIBLE, activity.premiumLayout.getVisibility());
    }
}
