// Stand-in for the ad SDK's AdRequest (an ad service, not rebuilt here): only the members that
// MainActivity calls.
package com.google.android.gms.ads;

public class AdRequest
{
    public static class Builder
    {
        public AdRequest build()
        {
            return new AdRequest();
        }
    }
}
