package com.calteto.activities;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import swmr.lgbt.pro.R;

/**
 * Base of every screen: applies the language chosen in the settings and can close the whole app.
 */
public class BaseActivity extends AppCompatActivity {

    private static final List<Activity> openActivities = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // An empty "language" means the system's language.
        String language = PreferenceManager.getDefaultSharedPreferences(this).getString("language", "");
        Configuration configuration = new Configuration(getResources().getConfiguration());
        configuration.locale = language.isEmpty() ? Resources.getSystem().getConfiguration().locale : new Locale(language);
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());

        super.onCreate(savedInstanceState);
        openActivities.add(this);
    }

    @Override
    protected void onDestroy() {
        openActivities.remove(this);
        super.onDestroy();
    }

    public void setToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }

    /**
     * Closes every screen of the app, after a short toast when the sleep timer ran out.
     */
    public void exitApp(boolean fromSleepTimer) {
        if (fromSleepTimer) {
            Toast.makeText(getApplicationContext(), R.string.sleep_timer_finished, Toast.LENGTH_SHORT).show();
        }
        for (Activity activity : new ArrayList<>(openActivities)) {
            activity.finish();
        }
    }
}
