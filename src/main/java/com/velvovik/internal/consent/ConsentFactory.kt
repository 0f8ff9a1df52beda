/*
 * Builds the consent UI and the consent platform. createConsentDialog first builds a
 * BottomSheetDialog entirely through reflection, making it non-cancelable, animated on dismiss,
 * non-draggable and expanded with the consent_dialog layout. If any step of that throws, it falls
 * back to a ConsentDialog with the same layout. createPlatform constructs UmpConsentPlatform, and
 * ConsentFlowManager calls it inside a try block.
 */
package com.velvovik.internal.consent

import android.app.Dialog
import android.content.Context
import androidx.annotation.DoNotInline
import com.velvovik.sdk.android.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

internal abstract class ConsentFactory {

    companion object {
        fun createConsentDialog(context: Context): Dialog {
            // Catching Throwable rather than Exception also covers linkage errors, such as a
            // missing class or method, so any reflective failure leads to the fallback dialog.
            return try {
                createReflectedDialog(context)
            } catch (e: Throwable) {
                ConsentDialog(context).apply {
                    setCancelable(false)
                    noClosedCallbackCall = true
                    setContentView(R.layout.consent_dialog)
                    behavior.isDraggable = false
                    behavior.reserve(BottomSheetBehavior.STATE_EXPANDED)
                }
            }
        }

        private fun createReflectedDialog(context: Context): Dialog {
            /* Create BottomSheetDialog for user consent if possible */
            // Loads the BottomSheetDialog class before the reflective calls
            BottomSheetDialog::class.java
            val dialogCall = BottomSheetDialog::class.java.getConstructor(Context::class.java)
                .newInstance(context)
            val dialog = dialogCall as Dialog
            BottomSheetDialog::class.java.getMethod(
                "setCancelable", Boolean::class.javaPrimitiveType
            ).invoke(dialog, false)
            BottomSheetDialog::class.java.getMethod(
                "setDismissWithAnimation", Boolean::class.javaPrimitiveType
            ).invoke(dialog, true)

            BottomSheetDialog::class.java.getMethod(
                "setContentView",
                Int::class.javaPrimitiveType
            ).invoke(dialog, R.layout.consent_dialog)

            // The runtime class of the returned behavior is used for the next lookups, so
            // setDraggable and setState resolve on that object; a null behavior throws at the !!
            // and sends the caller to the fallback.
            val behavior = BottomSheetDialog::class.java.getMethod("getBehavior")
                .invoke(dialog)
            val behaviorClass = behavior!!.javaClass
            behaviorClass.getMethod(
                "setDraggable", Boolean::class.javaPrimitiveType
            ).invoke(behavior, false)
            behaviorClass.getMethod(
                "setState",
                Int::class.javaPrimitiveType
            ).invoke(behavior, BottomSheetBehavior.STATE_EXPANDED)
            return dialog
        }

        @DoNotInline
        fun createPlatform(context: Context): ConsentPlatform {
            return UmpConsentPlatform(context)
        }
    }
}
