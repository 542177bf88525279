/*
 * Shows a long toast with the builder's text as it stands when run, not when constructed.
 */
package com.renriro.view

import android.widget.Toast

internal class ToastMessageRunnable(private val activity: MainActivity, private val stringBuilder: StringBuilder) : Runnable {
    override fun run() {
        Toast.makeText(activity, stringBuilder.toString(), Toast.LENGTH_LONG).show()
    }
}
