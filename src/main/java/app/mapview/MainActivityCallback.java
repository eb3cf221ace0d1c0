package app.mapview;

import ads.OnInitializationCompleteListener;
import com.arlean.maps.MainActivity;

/**
 * Only keeps a reference to the activity and adds no behaviour of its own.
 */
public final class MainActivityCallback implements OnInitializationCompleteListener {
    public final MainActivity activity;

    public MainActivityCallback(MainActivity mainActivity) {
        this.activity = mainActivity;
    }
}
