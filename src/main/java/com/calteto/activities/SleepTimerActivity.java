/*
 * Lets the user pick 1 to 120 minutes (30 at first) and, on start, posts a delayed task on a
 * Handler that calls exitApp(true) to finish every open screen. The one pending task is the only
 * state: start replaces it, and onDestroy removes it.
 */
package com.calteto.activities;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.Toast;

import swmr.lgbt.pro.R;

/**
 * Closes the app after the chosen minutes. The timer runs while this screen is open; cancelling
 * or leaving the screen stops it.
 */
public class SleepTimerActivity extends BaseActivity {

    /**
     * Created during construction on the main thread, so the exit task runs on the main thread.
     */
    private final Handler handler = new Handler();

    private final Runnable exitRunnable = new Runnable() {
        @Override
        public void run() {
            exitApp(true);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sleep_timer);

        final NumberPicker minutesPicker = findViewById(R.id.sleep_timer_minutes);
        minutesPicker.setMinValue(1);
        minutesPicker.setMaxValue(120);
        minutesPicker.setValue(30);

        findViewById(R.id.sleep_timer_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removing first makes a second press restart the countdown rather than queue a
                // second exit.
                handler.removeCallbacks(exitRunnable);
                // The multiplication is done in long; for example, 30 minutes gives 1,800,000 ms.
                handler.postDelayed(exitRunnable, minutesPicker.getValue() * 60000L);
                Toast.makeText(SleepTimerActivity.this, R.string.sleep_timer_started, Toast.LENGTH_SHORT).show();
            }
        });
        findViewById(R.id.sleep_timer_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Without this the posted exit would still fire after the screen is gone and close the
        // app.
        handler.removeCallbacks(exitRunnable);
        super.onDestroy();
    }
}
