// Stand-in for Facebook's ad SDK, an ad service that is not rebuilt here: the error an ad reports.
package com.facebook.ads;

/**
 * Empty here, while the SDK's class also carries an error code and an error message.
 */
public class AdError {
}
