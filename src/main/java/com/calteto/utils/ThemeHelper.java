package com.calteto.utils;

import android.app.Activity;

import swmr.lgbt.pro.R;

/**
 * The manifest starts MainActivity on a plain launch theme; this switches it to the app theme
 * before its views are made.
 */
public class ThemeHelper {

    public static void applyTheme(Activity activity) {
        activity.setTheme(R.style.AppTheme);
    }
}
