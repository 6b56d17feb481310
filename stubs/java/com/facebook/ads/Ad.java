/* Stand-in for Facebook Audience Network's Ad: an empty marker interface. */
package com.facebook.ads;

public interface Ad {
}
