// Stand-in for the Singular SDK's config (not on Maven Central).
package com.singular.sdk;

public class SingularConfig {

    public final String apiKey;
    public final String secret;
    public String facebookAppId;

    public SingularConfig(String apiKey, String secret) {
        this.apiKey = apiKey;
        this.secret = secret;
    }

    public SingularConfig withFacebookAppId(String facebookAppId) {
        this.facebookAppId = facebookAppId;
        return this;
    }
}
