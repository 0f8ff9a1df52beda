/*
 * Shows a consent dialog built by ConsentFactory, fills in its message, policy link and benefit
 * rows, and reports the user's choice through the inherited notifyResult. showForm closes any open
 * dialog and binds the new one's views. The dialog is kept only after show succeeds. A click on
 * either bound view disables that view and passes 1 or 2 to notifyResult, which dismisses the
 * dialog first. The status getter works out the platform status from AdServices privacy state and
 * stored vendor consents.
 */
package com.velvovik.internal.consent

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.text.Html
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.velvovik.internal.services.AdServices
import com.velvovik.sdk.android.R

internal class DialogConsentPlatform : ConsentPlatform(), View.OnClickListener {

    companion object {
        /**
         * Builds one row with a start-side icon. The 5 dp gap is converted to pixels with
         * rounding: for example, density 2.0 gives 10.5, which truncates to 10 px.
         */
        private fun createTextRow(context: Context, text: String, drawable: Int): TextView {
            return TextView(context).apply {
                this.text = text
                setTextColor(Color.BLACK)
                val labelDensity = context.resources.displayMetrics.density
                compoundDrawablePadding = (labelDensity * 5 + 0.5f).toInt()
                setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, 0, 0, 0)
            }
        }
    }

    private var dialog: Dialog? = null

    private fun bindDialogViews(dialog: Dialog, context: Context) {
        dialog.findViewById<TextView>(R.id.c)?.apply {
            val title = context.packageManager.getApplicationLabel(context.applicationInfo)
            // A null or empty configured policy URL falls back to a fixed address, so the link
            // target is never blank.
            val privacyPolicy = getPrivacyPolicyUrl()?.takeIf { it.isNotEmpty() }
                    ?: "https://policy.example/privacy-policy.html"
            val message = "$title personalizes your advertising experience by showing you ads that our partners believe are more relevant and useful to you. Refer to our <a href=\"$privacyPolicy\">Privacy Policy</a> for details."

            // The flagged fromHtml overload exists only from API 24, so older releases use the
            // single-argument form. LinkMovementMethod below makes the anchor tappable.
            text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Html.fromHtml(message, Html.FROM_HTML_SEPARATOR_LINE_BREAK_BLOCKQUOTE)
            } else {
                Html.fromHtml(message)
            }

            movementMethod = LinkMovementMethod.getInstance()
        }

        // Unlike the other lookups, this one uses !!. A layout without this button therefore
        // throws, and showForm catches that and turns it into notifyResult(10).
        dialog.findViewById<Button>(R.id.a)!!.apply {
            setOnClickListener(this@DialogConsentPlatform)
            backgroundTintList = null
        }

        dialog.findViewById<TextView>(R.id.d)?.apply {
            setOnClickListener(this@DialogConsentPlatform)

            // Under the ccpa regulation, the label comes from a string resource instead of the
            // layout's own text.
            if (AdServices.privacy.regulation == "ccpa") {
                text = resources.getText(R.string.b)
            }
        }


        dialog.findViewById<LinearLayout>(R.id.b)?.apply {
            addView(createTextRow(context, "You would like a personalized ad experience", R.drawable.m))
            addView(createTextRow(context, "You help to keep our content free for everyone", R.drawable.b))
            if (AdServices.privacy.regulation == "ccpa") {
                addView(createTextRow(context, "You authorize the sale or sharing of device information", R.drawable.a))
            } else {
                addView(createTextRow(context, "You authorize the store or access to device information", R.drawable.a))
            }
        }
    }

    override fun notifyResult(result: Int) {
        // The dialog is dismissed before the base handler runs. A null dialog, as left by a failed
        // showForm, is simply skipped.
        dialog?.dismiss()
        super.notifyResult(result)
    }

    override fun showForm(activity: Activity) {
        dialog?.dismiss()
        dialog = null

        // The field is set only after show returns, so any failure while creating, binding or
        // showing leaves it null.
        try {
            val newDialog = ConsentFactory.createConsentDialog(activity)
            bindDialogViews(newDialog, activity)
            newDialog.show()
            dialog = newDialog
        } catch (e: Throwable) {
            Log.e("CAS.AI", "Create GDPR dialog failed: ${e.javaClass.name}", e)
            notifyResult(10)
        }
    }

    override val status: Int
        get() = if (AdServices.privacy.consentStatus == 1) {
            5
        } else if (isForced) {
            0
        } else if (ConsentPreferences.hasVendorConsents) {
            3
        } else if (!AdServices.privacy.isGdprEnabled()
                && !AdServices.privacy.isCcpaEnabled()
                && !AdServices.isTestMode()) {
            4
        } else {
            if (AdServices.privacy.statusOverride != 0) {
                AdServices.privacy.statusOverride
            } else {
                0
            }
        }

    override fun onClick(view: View?) {
        val status: Int

        when (view?.id) {
            R.id.a -> {
                status = 1
            }
            R.id.d -> {
                status = 2
            }
            else -> return
        }

        // The view is disabled before reporting, so a second tap cannot report again while the
        // dialog closes.
        view?.isEnabled = false
        notifyResult(status)
    }
}
