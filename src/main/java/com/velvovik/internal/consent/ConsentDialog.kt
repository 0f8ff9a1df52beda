package com.velvovik.internal.consent

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window

/**
 * The consent dialog used when Material's bottom sheet is not linked: a sheet at the bottom of
 * the screen, with behavior standing in for the sheet's behavior.
 */
internal class ConsentDialog(context: Context) : Dialog(context) {
    var noClosedCallbackCall = false
    val behavior = Behavior()

    init {
        // Must run before content is set, as Dialog.requestWindowFeature requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
    }

    override fun onStart() {
        super.onStart()
        window?.apply {
            setGravity(Gravity.BOTTOM)
            // Only the expanded state 3 gets a height. Any other state, including the initial 4,
            // gives a height of 0.
            val height = if (behavior.state == 3) ViewGroup.LayoutParams.WRAP_CONTENT else 0
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, height)
        }
    }

    /** State 3 is expanded; a sheet that is not draggable stays in its state. */
    class Behavior {
        var isDraggable = true
        var state = 4
            private set

        /**
         * Sets the state whatever isDraggable holds.
         */
        fun reserve(state: Int) {
            this.state = state
        }
    }
}
