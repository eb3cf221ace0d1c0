/*
 * Drives the app from start to finish. It prints the view tree, searches the departure and then
 * the destination, and waits for the route. It then picks the second POI type and waits for the
 * result toast. Each step waits on a change of state instead of a fixed delay, because the
 * searches and fetches run on background threads.
 */
package com.arlean.maps;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start in its host (README): launches MainActivity against the stand-in web services,
 * prints what the screen holds, then searches a departure and a destination and the cafes around.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart extends MapsTest {
    @Test
    public void start() throws Exception {
        System.out.println("MainActivity " + (activity.isResumed() ? "resumed" : "not resumed"));
        print(activity.getWindow().getDecorView(), "");
        // The from and to system properties override the default place names.
        activity.searchText.setText(System.getProperty("from", "Louvre"));
        activity.findViewById(R.id.search_departure).performClick();
        await(() -> activity.departureMarker != null);
        activity.searchText.setText(System.getProperty("to", "Panthéon"));
        activity.findViewById(R.id.search_destination).performClick();
        // The route appears only after the second search, because GeocodeResultRunnable requests
        // it once both ends are set.
        await(() -> activity.roads != null);
        System.out.println("Route " + activity.roads[0].length + " km, " + activity.roads[0].duration + " s, "
                + activity.roads[0].nodes.size() + " steps");
        activity.findViewById(R.id.poi_button).performClick();
        // Position 1 is the second entry of the POI type array that the click just listed.
        shadowOf(activity.list).performItemClick(1);
        // The wait ends at the first toast containing that word, so an earlier toast without it
        // does not end the wait.
        await(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("found"));
        System.out.println(ShadowToast.getTextOfLatestToast() + ": " + activity.poiOverlay.items.size() + " markers");
    }

    /**
     * Prints one line per view, indented two spaces per level, with its resource name, its text if
     * it is a TextView, and a hidden mark when it is not visible; for example, a hidden child of
     * the root prints two spaces, its class name and (hidden).
     */
    static void print(View view, String indent) {
        // Views without an id return -1, so the positive check skips them before
        // getResourceEntryName could throw.
        String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + " " + id + text
                + (view.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
