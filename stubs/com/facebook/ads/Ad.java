// Stand-in for Facebook's ad SDK, an ad service that is not rebuilt here: an ad the listener is told about.
package com.facebook.ads;

/**
 * Empty here, while the SDK's interface declares methods such as destroy.
 */
public interface Ad {
}
