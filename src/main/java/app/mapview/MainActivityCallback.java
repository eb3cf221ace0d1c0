/*
 * Initialization-complete listener that only stores the given MainActivity in a final field.
 */
package app.mapview;

import com.arlean.maps.MainActivity;

import ads.OnInitializationCompleteListener;

public final class MainActivityCallback implements OnInitializationCompleteListener {
    public final MainActivity activity;

    public MainActivityCallback(MainActivity mainActivity) {
        this.activity = mainActivity;
    }
}
