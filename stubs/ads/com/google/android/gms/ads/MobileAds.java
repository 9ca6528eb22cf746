// Stand-in for the ad SDK's MobileAds (an ad service, not rebuilt here): only the member that
// MainActivity calls, and it serves no ads.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds
{
    /**
     * Does nothing here, while the real call initializes the ads SDK.
     */
    public static void initialize(Context context, String appId)
    {
    }
}
