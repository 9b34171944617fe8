/*
 * Tests how the app decides on ads and consent, with and without a billing service. Each test
 * serves the station list, may install a StandInBillingService, and starts MainActivity. It then
 * answers the consent dialog through chooseInConsentForm, which returns the AdMob network extras
 * of the AdView's last request. One test signs purchases with a generated RSA key to check that
 * BillingHelper keeps only those whose signature matches the given public key. Another drives the
 * consent entry of SettingsActivity.
 */
package com.calteto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.util.Base64;
import android.view.View;
import android.widget.ListView;

import com.android.vending.billing.StandInBillingService;
import com.calteto.activities.MainActivity;
import com.calteto.activities.SettingsActivity;
import com.calteto.billing.BillingHelper;
import com.calteto.billing.Inventory;
import com.calteto.utils.AdPersonalization;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

import swmr.lgbt.pro.R;

public class BillingTest extends AppTest {

    /** An option of -1 closes the form without a choice. */
    private static Bundle chooseInConsentForm(int option, Activity activity) {
        // Cancelling runs the dialog's cancel listener, which in the ConsentForm stub reports
        // UNKNOWN.
        if (option < 0) {
            ShadowDialog.getLatestDialog().cancel();
        } else {
            // The stub lists the enabled options in the order personalized, non-personalized,
            // ad-free; in these tests 0 leads to personalized requests and 1 to non-personalized
            // ones.
            shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(option);
        }
        settle();
        AdView adView = activity.findViewById(R.id.adView);
        // Null when there is no AdView, or when the last request carried no AdMob extras, as for
        // personalized ads; a non-personalized request carries "npa" = "1".
        return adView == null ? null : adView.getRequest().getNetworkExtrasBundle(AdMobAdapter.class);
    }

    @Test
    public void withoutBillingServiceAdsAreEnabledAndTheConsentFormShows() throws Exception {
        serve(STATIONS);
        MainActivity activity = start();
        // With no billing service to bind, no purchase can be found, and ads are turned on.
        assertTrue(AdPersonalization.areAdsEnabled());
        assertEquals("1", chooseInConsentForm(1, activity).getString("npa"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
        // resetApp is called by hand to clear the static state mid-test, so the next start shows
        // the consent form again; cancelling it also ends with non-personalized requests.
        resetApp();
        assertEquals("1", chooseInConsentForm(-1, start()).getString("npa"));
    }

    @Test
    public void standInStoreSellsNothingAndAKnownConsentSkipsTheForm() throws Exception {
        serve(STATIONS);
        installPlayStore(new StandInBillingService());
        MainActivity activity = start();
        ((ListView) activity.findViewById(R.id.activity_main_navigation_drawer_listView)).performItemClick(null, 1, 1);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertNull(ShadowToast.getLatestToast());
        assertTrue(AdPersonalization.areAdsEnabled());
        // Option 0 gives personalized requests, so there is no extras bundle.
        assertNull(chooseInConsentForm(0, activity));

        // The second start must not open a new form: the status saved by the first choice is now
        // known, so the latest dialog is still the same object.
        Dialog form = ShadowDialog.getLatestDialog();
        MainActivity second = start();
        assertSame(form, ShadowDialog.getLatestDialog());
        assertEquals(View.VISIBLE, second.findViewById(R.id.adView).getVisibility());
        // The PERSONALIZED choice is still in effect after the restart.
        assertTrue(AdPersonalization.personalizedAds);
    }

    @Test
    public void onlyPurchasesSignedWithTheAppKeyCount() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // A fresh 1024-bit RSA pair on each run. Its public key reaches BillingHelper
        // Base64-encoded in the X.509 form that getEncoded gives for RSA public keys.
        generator.initialize(1024);
        KeyPair keys = generator.generateKeyPair();
        String purchase = "{\"productId\":\"remove_ads_new\"}";
        // SHA1withRSA over the UTF-8 bytes of the purchase JSON, Base64-encoded, is the signature
        // the helper accepts for this key.
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(keys.getPrivate());
        signer.update(purchase.getBytes(StandardCharsets.UTF_8));
        String signature = Base64.encodeToString(signer.sign(), Base64.DEFAULT);
        StandInBillingService store = new StandInBillingService();
        store.recordPurchase(purchase, signature);
        // The forged purchase reuses the signature of different data, so it fails verification and
        // is left out of the inventory.
        store.recordPurchase("{\"productId\":\"forged\"}", signature);
        installPlayStore(store);

        BillingHelper helper = new BillingHelper(RuntimeEnvironment.getApplication(), Base64.encodeToString(keys.getPublic().getEncoded(), Base64.DEFAULT));
        // startSetup binds to the installed store; settle delivers the service connection before
        // the inventory is queried.
        helper.startSetup(result -> { });
        settle();
        Inventory[] queried = new Inventory[1];
        // A one-element array lets the lambda hand the inventory out; the asserts right after rely
        // on the callback having already run.
        helper.queryInventory((result, inventory) -> queried[0] = inventory);
        assertTrue(queried[0].hasPurchase("remove_ads_new"));
        assertFalse(queried[0].hasPurchase("forged"));
        // With no purchase flow started, the helper does not claim this activity result.
        assertFalse(helper.handleActivityResult(1, Activity.RESULT_OK, null));

        // MainActivity's key is a placeholder: with it no purchase passes.
        serve(STATIONS);
        start();
        assertTrue(AdPersonalization.areAdsEnabled());
    }

    @Test
    public void settingsConsentEntryAsksAgain() {
        // Drives the settings screen on its own, with no MainActivity.
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        PreferenceFragment fragment = (PreferenceFragment) controller.get().getFragmentManager().findFragmentById(android.R.id.content);
        // Both the non-personalized choice (1) and cancelling (-1) must turn personalizedAds off;
        // resetting it to true before each round keeps the rounds independent.
        for (int option : new int[]{1, -1}) {
            AdPersonalization.personalizedAds = true;
            // Clicking the "ads" preference asks for a consent update and then shows the form;
            // settle lets that happen before the dialog is answered.
            fragment.findPreference("ads").getOnPreferenceClickListener().onPreferenceClick(null);
            settle();
            chooseInConsentForm(option, controller.get());
            assertFalse(AdPersonalization.personalizedAds);
        }
        // Leaving before the consent update answers must not crash.
        fragment.findPreference("ads").getOnPreferenceClickListener().onPreferenceClick(null);
        // Tearing the activity down while the update is pending, then settling, delivers the
        // answer after destroy; the test passes as long as nothing throws.
        controller.pause().stop().destroy();
        settle();
    }
}
