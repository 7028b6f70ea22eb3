// Stand-in for the ad network: it shows no ad.
package com.my.animatedstoryforinsta.ads

import android.app.Activity

class MyBigAd {
    companion object {
        fun show(activity: Activity, onClosed: (() -> Unit)?) {
            onClosed?.invoke()
        }
    }
}
