// Stand-in for Google's consent SDK, which no registry here serves. The status is kept in memory
// and there is no location lookup, so the location always counts as in the EEA or unknown. An
// update fails when no publisher id is given; answers come on the main thread, as the SDK's do.
package com.google.ads.consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {

    private static ConsentInformation instance;

    private ConsentStatus consentStatus = ConsentStatus.UNKNOWN;

    public static synchronized ConsentInformation getInstance(Context context) {
        if (instance == null) {
            instance = new ConsentInformation();
        }
        return instance;
    }

    public void addTestDevice(String deviceId) {
        // No ads are served by the stand-ins, so a test device needs nothing.
    }

    public void setDebugGeography(DebugGeography debugGeography) {
        // Without a location lookup every request already counts as in the EEA or unknown.
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return true;
    }

    public void setConsentStatus(ConsentStatus consentStatus) {
        this.consentStatus = consentStatus;
    }

    public void requestConsentInfoUpdate(final String[] publisherIds, final ConsentInfoUpdateListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (publisherIds == null || publisherIds.length == 0 || publisherIds[0].isEmpty()) {
                    listener.onFailedToUpdateConsentInfo("No publisher id given");
                } else {
                    listener.onConsentInfoUpdated(consentStatus);
                }
            }
        });
    }
}
