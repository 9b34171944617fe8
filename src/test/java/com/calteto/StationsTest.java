/*
 * Checks how the served station list reaches the screen: the first load, failures and retry, a
 * refresh from the menu, and the groups tab that regroups stations by genre and by location. Each
 * test serves JSON from AppTest's local server, starts MainActivity and matches the flattened
 * screen texts.
 */
package com.calteto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.TabLayout;
import android.view.View;

import com.calteto.activities.MainActivity;
import com.calteto.tasks.StationLoader;

import org.junit.Test;
import org.robolectric.annotation.Config;

import swmr.lgbt.pro.R;

public class StationsTest extends AppTest {

    @Test
    public void startShowsTheServedStationsAndTheTabs() throws Exception {
        serve(STATIONS);
        MainActivity activity = start();
        String screen = texts(activity.getWindow().getDecorView());
        // The group title, then each station's name, followed by its genres and location joined by
        // " · ".
        assertTrue(screen, screen.contains("Top\nWave FM\nPop, Dance · Lisbon\nAlpha Jazz\n"));
        assertTrue(screen, screen.contains("Stations\nGroups\nAdd station\n"));
    }

    @Test
    public void failedLoadShowsTheErrorAndRetryLoads() throws Exception {
        // An empty array and unparsable text both count as failed loads.
        for (String badList : new String[]{"[]", "not json"}) {
            serve(badList);
            MainActivity activity = start();
            assertTrue(texts(activity.getWindow().getDecorView()).contains("could not be loaded"));
            // On a failed load the bottom navigation is hidden.
            assertEquals(View.GONE, activity.findViewById(R.id.activity_main_bottom_navigation_view).getVisibility());
            // Stopped by hand so that the next round's serve does not leave this server running.
            stopServer();
        }
        // The test relies on nothing listening on port 1, so this load fails. The retry button
        // then reads the URL that the following serve sets.
        StationLoader.stationsUrl = "http://localhost:1/stations.json";
        MainActivity activity = start();
        serve(STATIONS);
        activity.findViewById(R.id.fragment_error_retry_button).performClick();
        waitForLoad(activity);
        String screen = texts(activity.getWindow().getDecorView());
        assertTrue(screen, screen.contains("Wave FM") && !screen.contains("could not be loaded"));
    }

    @Test
    public void refreshLoadsTheListAgain() throws Exception {
        serve(STATIONS);
        MainActivity activity = start();
        // The second serve repoints stationsUrl, so the refresh reads the list in which Wave FM is
        // renamed Tide FM.
        serve(STATIONS.replace("Wave FM", "Tide FM"));
        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        waitForLoad(activity);
        String screen = texts(activity.getWindow().getDecorView());
        assertTrue(screen, screen.contains("Tide FM") && !screen.contains("Wave FM"));
    }

    @Test
    @Config(qualifiers = "h1000dp")
    public void groupsTabRegroupsByEachGenreAndByLocation() throws Exception {
        serve(STATIONS);
        MainActivity activity = start();
        ((BottomNavigationView) activity.findViewById(R.id.activity_main_bottom_navigation_view)).setSelectedItemId(R.id.action_groups);
        settle();
        String screen = texts(activity.getWindow().getDecorView());
        // Genres are split at commas, so Wave FM appears under both Dance and Pop. Groups are
        // ordered by name: Dance, Jazz, Pop, then Lisbon, Oslo.
        assertTrue(screen, screen.contains("Groups\nGenre\nLocation\nDance\nWave FM\n"));
        assertTrue(screen, screen.contains("Jazz\nAlpha Jazz\nJazz · Oslo\nPop\nWave FM\n"));
        assertTrue(screen, screen.contains("Lisbon\nWave FM\nPop, Dance · Lisbon\nOslo\nAlpha Jazz\n"));
        TabLayout tabs = activity.findViewById(R.id.fragment_grouped_stations_tabLayout);
        // Both tabs carry an icon besides their label.
        assertNotNull(tabs.getTabAt(0).getIcon());
        assertNotNull(tabs.getTabAt(1).getIcon());
    }
}
