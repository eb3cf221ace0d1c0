/*
 * Checks that a freshly launched MainActivity ties its map, map controller and list fields to the
 * laid-out views, and that the route button first reads "OSRM car".
 */
package com.arlean.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends MapsTest {
    @Test
    public void startsWithMapListAndRouteButton() {
        // assertSame requires the field to hold the very view found in the layout, not just an
        // equal one.
        assertSame(activity.findViewById(R.id.map), activity.map);
        assertNotNull(activity.mapController);
        assertSame(activity.findViewById(R.id.list), activity.list);
        assertEquals("OSRM car", ((Button) activity.findViewById(R.id.route_button)).getText().toString());
    }
}
