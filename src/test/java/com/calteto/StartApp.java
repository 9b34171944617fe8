package com.calteto;

import com.android.vending.billing.StandInBillingService;
import com.calteto.activities.MainActivity;

import org.junit.Test;

/**
 * The README's start: launches MainActivity against the default station URL, with the stand-in
 * Play Store billing service, and prints the texts that the screen then shows.
 */
public class StartApp extends AppTest {

    @Test
    public void launch() {
        installPlayStore(new StandInBillingService());
        MainActivity activity = start();
        System.out.println(texts(activity.getWindow().getDecorView()));
    }
}
