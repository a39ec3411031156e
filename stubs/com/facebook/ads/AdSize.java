// Stand-in for the Facebook Audience Network banner sizes: only the one the screens ask for.
package com.facebook.ads;

public enum AdSize {
    BANNER_HEIGHT_50
}
