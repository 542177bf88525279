/*
 * On browse completion, shows the printer-selecting dialog when the activity's intent still
 * carries data.
 */
package com.renriro.view

import io.reactivex.functions.Action

internal class BrowseCompletionAction(private val activity: MainActivity) : Action {

    override fun run() {
        if (activity.intent.data != null) {
            activity.showPrinterSelectingDialogIfNeeded()
        }
    }
}
