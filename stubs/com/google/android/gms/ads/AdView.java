// Stand-in for the AdMob banner view: the screens only declare a field of this type.
package com.google.android.gms.ads;

public class AdView {
}
