// Stands in for the consent SDK's consent status; the stand-in only ever reports UNKNOWN.
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN
}
