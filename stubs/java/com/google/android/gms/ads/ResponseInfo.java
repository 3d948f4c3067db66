// Stand-in for Google Mobile Ads ResponseInfo: names the stand-in as the serving adapter.
package com.google.android.gms.ads;

public final class ResponseInfo {
    public String getMediationAdapterClassName() {
        return "stand-in";
    }
}
