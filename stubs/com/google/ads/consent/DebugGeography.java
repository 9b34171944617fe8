// Stand-in for Google's consent SDK, which no registry here serves: the location to pretend.
package com.google.ads.consent;

public enum DebugGeography {
    DEBUG_GEOGRAPHY_EEA
}
