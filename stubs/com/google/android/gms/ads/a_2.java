// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): the ad listener,
// whose a() is called when an ad has loaded.
package com.google.android.gms.ads;

public abstract class a_2 {
    public abstract void a();
}
