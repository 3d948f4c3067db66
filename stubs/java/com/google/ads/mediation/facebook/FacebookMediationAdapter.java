// Stand-in for the Facebook mediation adapter (not served): only its class keys the extras bundle.
package com.google.ads.mediation.facebook;

public class FacebookMediationAdapter {
}
