package app.mapview;

import com.arlean.maps.MainActivity;

/**
 * Only keeps a reference to the activity and adds no behaviour of its own.
 */
public final class MainActivityCallback implements q5.d_2 {
    public final MainActivity activity;

    public MainActivityCallback(MainActivity mainActivity) {
        this.activity = mainActivity;
    }
}
