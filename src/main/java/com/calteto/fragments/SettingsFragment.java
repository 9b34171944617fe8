/*
 * Builds the settings screen from a preference XML resource and attaches handlers to its language,
 * FAQ and ad consent entries. Changing the language sends a "language_changed" broadcast and
 * recreates the activity. The FAQ entry opens the FAQ URL. The ads entry requests consent status
 * for the publisher id, and when the location is in the EEA or unknown it builds, loads and then
 * shows a consent form. The form's result sets the shared AdPersonalization.personalizedAds flag.
 */
package com.calteto.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.util.Log;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.consent.DebugGeography;

import com.calteto.utils.AdPersonalization;

import java.net.MalformedURLException;
import java.net.URL;

import swmr.lgbt.pro.R;

public class SettingsFragment extends PreferenceFragment {


    /**
     * Stored in a field so the anonymous onConsentFormLoaded callback can reach the same form to
     * show it; each tap on the ads entry replaces it.
     */
    private ConsentForm consentForm;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The preferences must be inflated before findPreference runs; the keys used below have to
        // match keys in this XML.
        addPreferencesFromResource(R.xml.settings);

        ListPreference language = (ListPreference) findPreference("language");
        language.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {

                // Returning true accepts and stores the new value. The broadcast carries only the
                // custom action, so it reaches only receivers registered for "language_changed".
                Intent intent = new Intent();
                intent.setAction("language_changed");

                getActivity().sendBroadcast(intent);
                // recreate() rebuilds the activity and this fragment so the screen is drawn again.
                getActivity().recreate();
                return true;
            }
        });

        Preference faq = findPreference("faq");
        faq.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                String faq = getResources().getString(R.string.faq_url);
                // Opens the FAQ address with ACTION_VIEW in whichever app handles that URI.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(faq));
                startActivity(intent);
                return true;
            }
        });

        Preference adConsent = findPreference("ads");
        adConsent.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Treat the test device as located in the EEA so the consent form can be checked
                ConsentInformation consentInformation = ConsentInformation.getInstance(getActivity());
                consentInformation.addTestDevice("YOUR_TEST_DEVICE_ID");
                consentInformation.setDebugGeography(DebugGeography.DEBUG_GEOGRAPHY_EEA);
                // requestConsentInfoUpdate takes an array of publisher ids; here it holds only the
                // one id from resources.
                String[] publisherIds = {getResources().getString(R.string.publisher_id)};
                // The request is asynchronous, and its result arrives later in exactly one of the
                // two listener methods below.
                ConsentInformation.getInstance(getActivity()).requestConsentInfoUpdate(
                        publisherIds, new ConsentInfoUpdateListener() {
                            @Override
                            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                                Log.e("Consent", "Updated");
                                // The answer may come after the user has left the settings.
                                if (!isAdded()) {
                                    return;
                                }
                                // A form is built only for a location in the EEA or unknown.
                                // Otherwise the update is just logged.
                                if (ConsentInformation.getInstance(getActivity()).isRequestLocationInEeaOrUnknown()) {
                                    // The privacy link given to the form reuses the same FAQ URL
                                    // resource as the FAQ entry.
                                    URL privacyUrl = null;
                                    try {
                                        privacyUrl = new URL(getResources().getString(R.string.faq_url));
                                    } catch (MalformedURLException e) {
                                        e.printStackTrace();
                                    }
                                    // Offers both personalized and non-personalized choices; the
                                    // form is only built here and is shown later, once loading
                                    // completes.
                                    consentForm = new ConsentForm.Builder(getActivity(), privacyUrl)
                                            .withListener(new ConsentFormListener() {
                                                @Override
                                                public void onConsentFormClosed(ConsentStatus consentStatus, Boolean prefersAdFree) {
                                                    // NON_PERSONALIZED and UNKNOWN both clear the
                                                    // flag, while PERSONALIZED sets it. Any other
                                                    // status leaves the flag unchanged.
                                                    switch (consentStatus){
                                                        case NON_PERSONALIZED:
                                                        case UNKNOWN:
                                                            AdPersonalization.personalizedAds = false;
                                                            break;
                                                        case PERSONALIZED:
                                                            AdPersonalization.personalizedAds = true;
                                                            break;
                                                        default:

                                                    }
                                                }

                                                @Override
                                                public void onConsentFormLoaded() {
                                                    // Showing waits for this callback because load()
                                                    // only starts loading and returns at once.
                                                    consentForm.show();
                                                }

                                                @Override
                                                public void onConsentFormOpened() {

                                                }

                                                @Override
                                                public void onConsentFormError(String reason) {
                                                    Log.e("ConsentFormError", reason);
                                                }
                                            })
                                            .withPersonalizedAdsOption()
                                            .withNonPersonalizedAdsOption()
                                            .build();
                                    consentForm.load();
                                }
                            }

                            @Override
                            public void onFailedToUpdateConsentInfo(String reason) {
                                // A failed update is only logged, so the tap ends with no form and
                                // no message to the user.
                                Log.e("Consent", "Failed to update");
                            }
                        });
                // Returns true to mark the click as handled right away, before any consent
                // response arrives.
                return true;
            }
        });
    }
}
