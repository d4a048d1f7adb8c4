// Stand-in for the Audience Network SDK (its 5.x views need the old support library): a load fills with a placeholder ad.
package com.facebook.ads;

public interface Ad {
}
