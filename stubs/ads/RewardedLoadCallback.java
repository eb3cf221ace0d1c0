// Stand-in for the ads SDK's rewarded-ad load callback.
package ads;

import adcore.AdLoadError;

public abstract class RewardedLoadCallback {
    public abstract void onLoadFailed(AdLoadError error);

    public abstract void onLoaded(Object ad);
}
