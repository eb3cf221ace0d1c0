// Stand-in for the ads SDK's full-screen content callback.
package ads;

import adcore.AdError;

public abstract class FullScreenContentCallback {
    /** Dismissed. */
    public abstract void onAdDismissedFullScreenContent();

    /** Failed to show. */
    public abstract void onAdFailedToShowFullScreenContent(AdError error);
}
