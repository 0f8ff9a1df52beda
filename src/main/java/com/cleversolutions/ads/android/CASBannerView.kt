/*
 * A banner view that is built either from layout XML, with a default style of 0, or in code with
 * an optional manager.
 */
package com.cleversolutions.ads.android

import android.content.Context
import android.util.AttributeSet
import com.cleversolutions.ads.MediationManager
import com.velvovik.internal.impl.AdContainer

open class CASBannerView : AdContainer {
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0)
    constructor(context: Context, manager: MediationManager?) : super(context, manager)
}
