// Stand-in for the mediation host's banner size type (the host can't be had here).
package com.google.ads;

/**
 * Empty here, unlike the library's AdSize, which carries a width and height.
 */
public class AdSize {
}
