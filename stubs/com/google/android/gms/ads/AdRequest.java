// Stand-in for the ads SDK's AdRequest (the SDK is not served): a request carries nothing here.
package com.google.android.gms.ads;

public class AdRequest {
    AdRequest() {
    }

    /**
     * This builder takes no options, unlike the SDK's builder.
     */
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
