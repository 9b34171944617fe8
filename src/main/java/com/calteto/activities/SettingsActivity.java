/*
 * Puts a SettingsFragment into the activity's content view after the base class has applied the
 * chosen language.
 */
package com.calteto.activities;

import android.os.Bundle;

import com.calteto.fragments.SettingsFragment;

/**
 * Hosts the settings: language, FAQ and ad consent.
 */
public class SettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the existing fragment, so adding one here
        // would stack a second copy.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
        }
    }
}
