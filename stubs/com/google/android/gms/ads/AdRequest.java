// Stand-in for the Google Mobile Ads SDK class AdRequest: an empty request object;
// no ad server; only the builder and the "no fill" error code.
package com.google.android.gms.ads;

public class AdRequest {

    public static final int ERROR_CODE_NO_FILL = 3;

    AdRequest() {
    }

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
