/*
 * Wraps native ad views in an inner FrameLayout built from the given attributes, while the outer
 * frame gets none of them. Every child added after the inner frame goes into it. attachContainer
 * can place a caller's ViewGroup between the outer and inner frames, and removeAllViews and
 * removeView undo that wrapping. Once attached to a window, a posted task marks the view selected
 * after a delay of 2000.
 */
package com.velvovik.internal.impl

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.velvovik.internal.AdUtils
import com.velvovik.sdk.base.CASHandler
import com.velvovik.sdk.nativead.NativeAdContent

import java.lang.ref.WeakReference

abstract class NativeAdContainer(
    context: Context,
    attrs: AttributeSet?,
    defStyle: Int,
    defRes: Int
) : FrameLayout(context, null) {

    private var innerFrame: FrameLayout = FrameLayout(context, attrs, defStyle, defRes)
    internal var pendingAd: WeakReference<NativeAdContent>? = null
    
    init {
        super.addView(innerFrame)
    }

    /**
     * The first child of the outer frame, or the inner frame itself, goes straight to the outer
     * frame. All other children land in innerFrame.
     */
    final override fun addView(child: View, index: Int, params: ViewGroup.LayoutParams) {
        if (super.getChildCount() == 0 || innerFrame == child) {
            super.addView(child, index, params)
        } else {
            innerFrame.addView(child, index, params)
        }
    }

    /**
     * Builds the chain this → container → innerFrame. The container leaves its old parent, the
     * outer frame is emptied and the inner frame fills the container. The container is added
     * through super so the routing in addView does not send it into innerFrame.
     */
    fun attachContainer(container: ViewGroup) {
        AdUtils.removeFromParent(container)
        container.addView(
            detachContainer(),
            -1,
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
        super.addView(container, -1, generateDefaultLayoutParams())
    }

    fun detachContainer(): ViewGroup {
        setOnClickListener(null)
        super.removeAllViews()
        AdUtils.removeFromParent(innerFrame)
        return innerFrame
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        CASHandler.post(2000) { setSelectedDeferred(this) }
    }

    /**
     * Clears the ad views. If attachContainer wrapped innerFrame, the wrapper is dropped and
     * innerFrame becomes the direct child again.
     */
    final override fun removeAllViews() {
        setOnClickListener(null)
        innerFrame.removeAllViews()
        if (indexOfChild(innerFrame) < 0) {
            super.removeAllViews()
            AdUtils.removeFromParent(innerFrame)
            addView(innerFrame, -1, generateDefaultLayoutParams())
        }
    }

    /**
     * Other views are removed from innerFrame. innerFrame is removed directly, or if it is
     * wrapped, it is taken out of the wrapper and the wrapper is removed; with no parent, nothing
     * happens.
     */
    final override fun removeView(view: View) {
        if (view !== innerFrame) {
            innerFrame.removeView(view)
        } else {
            val parent = view.parent as? ViewGroup ?: return
            if (parent === this) {
                super.removeView(view)
            } else {
                parent.removeView(view)
                super.removeView(parent)
            }
        }
    }

    /**
     * WRAP_CONTENT in either dimension is logged as an error, but the params are still applied.
     */
    override fun setLayoutParams(params: ViewGroup.LayoutParams?) {
        if (params != null && (params.height == LayoutParams.WRAP_CONTENT || params.width == LayoutParams.WRAP_CONTENT)) {
            val error = Error()
            Log.e("CAS.AI", "Native View does not support LayoutParams.WRAP_CONTENT size.: " + error.javaClass.name, error)
        }
        super.setLayoutParams(params)
    }

    private companion object {
        private fun setSelectedDeferred(container: NativeAdContainer) {
            container.isSelected = true
        }
    }
}
