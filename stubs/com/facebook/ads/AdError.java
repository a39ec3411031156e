// Stand-in for the Facebook Audience Network ad error passed to onError (never sent here).
package com.facebook.ads;

public class AdError {
}
