// Stand-in for Google Mobile Ads NativeAd: a placeholder ad with a plain headline and no images.
package com.google.android.gms.ads.nativead;

import android.net.Uri;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;

/**
 * Gives the fixed texts "Ad" and "Open", an empty body and no icon, and destroy does nothing.
 */
public class NativeAd {
    public String getHeadline() {
        return "Ad";
    }

    public String getBody() {
        return "";
    }

    public String getCallToAction() {
        return "Open";
    }

    public Image getIcon() {
        return null;
    }

    public ResponseInfo getResponseInfo() {
        return new ResponseInfo();
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {}

    public void destroy() {}

    public abstract static class Image {
        public abstract Uri getUri();
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
