/*
 * Toggles whether a window accepts touch input and produces a time-based token string.
 */
package com.nortarel.nwgfantasyprediction1.Utility

import android.view.Window
import android.view.WindowManager

class Utils{

    fun disableWindowTouch(window: Window) {
        // Passing the flag as both value and mask sets only that bit.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )
    }

    fun enableWindowTouch(window: Window) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }
    // Derives a token from the current Unix time in seconds.
    fun getSecureURLToken():String{
        // Integer division drops the milliseconds first, so 1000 seconds gives 1000*17-16 = 16984.
        return (System.currentTimeMillis() / 1000 * 17 - 16).toString()
    }
}
