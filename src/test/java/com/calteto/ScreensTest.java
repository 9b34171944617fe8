/*
 * Drives the screens reached from MainActivity. It covers the add-station form, with its
 * validation, saving and optional mail to the developer, and every navigation drawer entry with
 * the intent or dialog it gives. It also covers the FAQ and language preferences of
 * SettingsActivity, and SleepTimerActivity. Each test serves the station list first, since
 * MainActivity loads it on start. Results are read from started intents, toasts, dialogs and the
 * flattened screen texts.
 */
package com.calteto;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.TextInputLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.calteto.activities.MainActivity;
import com.calteto.activities.SettingsActivity;
import com.calteto.activities.SleepTimerActivity;
import com.calteto.data.StationRepository;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import swmr.lgbt.pro.R;

public class ScreensTest extends AppTest {

    @Test
    public void addStationChecksTheFormThenSavesAndShowsIt() throws Exception {
        serve(STATIONS);
        MainActivity activity = start();
        ((BottomNavigationView) activity.findViewById(R.id.activity_main_bottom_navigation_view)).setSelectedItemId(R.id.action_add);
        settle();
        ((TextView) activity.findViewById(R.id.fragment_add_station_url_textInputEditText)).setText("ftp://x");
        // An empty name and an ftp address must both fail: both layouts show an error and nothing
        // is stored.
        activity.findViewById(R.id.fragment_add_station_save_button).performClick();
        assertNotNull(((TextInputLayout) activity.findViewById(R.id.fragment_add_station_name_textInputLayout)).getError());
        assertNotNull(((TextInputLayout) activity.findViewById(R.id.fragment_add_station_url_textInputLayout)).getError());
        assertTrue(StationRepository.getStations(activity).isEmpty());

        // A valid name and http address, with the mail box ticked, saves the station and moves the
        // stations pager to page 2, which holds the user's own stations.
        saveWithEmail(activity, "Kitchen Radio", "http://kitchen.example/live");
        settle();
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.fragment_stations_viewPager)).getCurrentItem());
        Intent mail = shadowOf(activity).getNextStartedActivity();
        // The mail body lists the station as a "Name : …" line followed by a "URL : …" line.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Name : Kitchen Radio\nURL : http://kitchen.example/live"));

        // A fresh MainActivity shows the saved station, so it was stored beyond the first
        // activity.
        MainActivity restarted = start();
        ((ViewPager) restarted.findViewById(R.id.fragment_stations_viewPager)).setCurrentItem(2);
        settle();
        assertTrue(texts(restarted.getWindow().getDecorView()).contains("My stations\nKitchen Radio\n"));

        // Without a mail app the station is still saved; an https address is accepted too.
        shadowOf(restarted.getApplication()).checkActivities(true);
        ((BottomNavigationView) restarted.findViewById(R.id.activity_main_bottom_navigation_view)).setSelectedItemId(R.id.action_add);
        settle();
        saveWithEmail(restarted, "Attic Radio", "https://attic.example/live");
        // With activity checks on, Robolectric refuses starts that no activity can handle, and the
        // app answers with the no_email_app toast instead of failing the save.
        assertEquals(restarted.getString(R.string.no_email_app), ShadowToast.getTextOfLatestToast());
        // Two stored stations: Kitchen Radio from before and Attic Radio now.
        assertEquals(2, StationRepository.getStations(restarted).size());
    }

    private static void saveWithEmail(MainActivity activity, String name, String url) {
        ((TextView) activity.findViewById(R.id.fragment_add_station_name_textInputEditText)).setText(name);
        ((TextView) activity.findViewById(R.id.fragment_add_station_url_textInputEditText)).setText(url);
        // performClick toggles the check box, so this helper assumes the box starts unticked.
        activity.findViewById(R.id.fragment_add_station_email_developer_checkBox).performClick();
        activity.findViewById(R.id.fragment_add_station_save_button).performClick();
    }

    @Test
    public void drawerEntriesDoWhatTheirNamesSay() throws Exception {
        serve(STATIONS);
        MainActivity activity = start();
        ListView drawer = activity.findViewById(R.id.activity_main_navigation_drawer_listView);
        // Entry 0 is the title "Radio Dial"; the loop starts at 2, leaving entries 0 and 1
        // unclicked.
        assertEquals("Radio Dial", drawer.getAdapter().getItem(0));
        // For each position, the text its started intent must contain, or null where nothing may
        // be started. Position 7 opens the About dialog instead, and position 9, past the array,
        // is handled at the end.
        String[] expected = {null, null, "SleepTimerActivity", "SettingsActivity", "mailto:", "market://details?id=swmr.lgbt.pro",
                "android.intent.action.SEND", null, "market://search?q=pub:Example Radio Apps"};
        for (int position = 2; position < expected.length; position++) {
            drawer.performItemClick(null, position, position);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            // The share entry is wrapped in a chooser; unwrapping it lets the inner SEND intent be
            // matched.
            if (intent != null && Intent.ACTION_CHOOSER.equals(intent.getAction())) {
                intent = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            }
            // Component, action and data are joined into one string, so a single contains check
            // matches whichever part identifies the entry, e.g. "mailto:" in the data of entry 4.
            String started = intent == null ? null : intent.getComponent() + intent.getAction() + intent.getDataString();
            assertTrue(position + ": " + started, expected[position] == null ? started == null : started.contains(expected[position]));
        }
        shadowOf(activity.getApplication()).checkActivities(true);
        // With activity checks on, the mail entry finds no mail app and shows a toast.
        drawer.performItemClick(null, 4, 4);
        assertEquals(activity.getString(R.string.no_email_app), ShadowToast.getTextOfLatestToast());
        // Entry 7 starts nothing but shows a dialog whose texts include "About".
        drawer.performItemClick(null, 7, 7);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("About"));
        // Entry 9 asks for confirmation; its positive button finishes MainActivity.
        drawer.performItemClick(null, 9, 9);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void faqOpensItsPageAndSpanishRestartsMainActivityInSpanish() throws Exception {
        serve(STATIONS);
        // MainActivity is built by hand so it can be stopped now and restarted after the language
        // change.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        waitForLoad(main.get());
        main.pause().stop();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
        fragment.findPreference("faq").getOnPreferenceClickListener().onPreferenceClick(null);
        // The FAQ preference opens its web page through an intent with that address as data.
        assertEquals("https://example.com/radio-dial/faq", shadowOf(settings).getNextStartedActivity().getDataString());
        ListPreference language = (ListPreference) fragment.findPreference("language");
        // Calls the change listener as the framework would, and stores the value only if the
        // listener accepts it, as ListPreference does when a user picks an entry.
        if (language.getOnPreferenceChangeListener().onPreferenceChange(language, "es")) {
            language.setValue("es");
        }
        settle();
        main.start();
        // On restart the activity notices the new language, finishes itself and starts a new
        // instance of its own component.
        assertTrue(main.get().isFinishing());
        assertEquals(main.getIntent().getComponent(), shadowOf(main.get()).getNextStartedActivity().getComponent());
        String screen = texts(start().getWindow().getDecorView());
        // The fresh activity shows the Spanish labels of the bottom navigation tabs.
        assertTrue(screen, screen.contains("Emisoras\nGrupos\nAñadir emisora\n"));
    }

    @Test
    public void sleepTimerClosesEveryScreenUnlessCancelled() throws Exception {
        serve(STATIONS);
        // Two rounds against the same served list: first with the timer cancelled, then left
        // running.
        for (boolean cancel : new boolean[]{true, false}) {
            MainActivity main = start();
            ActivityController<SleepTimerActivity> timer = Robolectric.buildActivity(SleepTimerActivity.class).setup();
            timer.get().findViewById(R.id.sleep_timer_start).performClick();
            if (cancel) {
                timer.get().findViewById(R.id.sleep_timer_cancel).performClick();
                timer.pause().stop().destroy();
            }
            // Thirty minutes of main-looper time must reach the end of the timer started above.
            shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(30));
            // Only the uncancelled timer finishes MainActivity; the timer screen finishes in both
            // rounds.
            assertEquals(!cancel, main.isFinishing());
            assertEquals(true, timer.get().isFinishing());
        }
    }
}
