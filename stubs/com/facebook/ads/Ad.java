// Stand-in for the Facebook Audience Network ad handle passed to listener callbacks.
package com.facebook.ads;

public interface Ad {
}
