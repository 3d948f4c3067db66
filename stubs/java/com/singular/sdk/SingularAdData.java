// Stand-in for the Singular SDK's ad revenue record (not on Maven Central).
package com.singular.sdk;

public class SingularAdData {

    private final String adPlatform;
    private final String currency;
    private final double revenue;
    private String adType;
    private String adUnitId;
    private String networkName;

    public SingularAdData(String adPlatform, String currency, double revenue) {
        this.adPlatform = adPlatform;
        this.currency = currency;
        this.revenue = revenue;
    }

    public SingularAdData withAdType(String adType) {
        this.adType = adType;
        return this;
    }

    public SingularAdData withAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
        return this;
    }

    public SingularAdData withNetworkName(String networkName) {
        this.networkName = networkName;
        return this;
    }

    @Override
    public String toString() {
        return adPlatform + " " + networkName + " " + adType + " " + adUnitId + " " + revenue + " " + currency;
    }
}
