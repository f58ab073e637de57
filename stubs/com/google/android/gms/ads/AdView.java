/* Stand-in for Google Mobile Ads' banner view: the app declares it and never uses it. */
package com.google.android.gms.ads;

/**
 * Unlike the library's AdView, which is a ViewGroup, this extends only Object.
 */
public class AdView {
}
