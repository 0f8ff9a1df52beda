package com.velvovik.internal.integration

import android.app.Activity
import android.app.AlertDialog
import com.cleversolutions.ads.AdType
import com.velvovik.internal.impl.MediationManagerImpl

/** Integration mode: instead of an ad, a report of the manager's setup on the given activity. */
internal class ActivityIntegration(private val activity: Activity, private val manager: MediationManagerImpl) {
    /**
     * The dialog has no buttons, so onClosed runs on any dismissal, such as a back press or a
     * touch outside.
     */
    fun show(onClosed: () -> Unit) {
        // AdType.None is left out, and only types the manager has enabled are listed.
        val types = AdType.values().filter { it != AdType.None && manager.isEnabled(it) }
        AlertDialog.Builder(activity)
            .setTitle("Integration")
            .setMessage("ID: ${manager.getManagerID()}\nConfig: ${manager.configName}\nEnabled: ${types.joinToString()}")
            .setOnDismissListener { onClosed() }
            .show()
    }
}
