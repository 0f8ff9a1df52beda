/*
 * Hosts one banner ad view as its only laid-out child and runs its loading cycle in response to
 * changes in size, manager, visibility and autoload. A load starts in loadNextAd, which sets
 * inLoadedState and posts a ManagerTask. Results come back through onAdLoaded or onLoadError, and
 * each posts a BannerResultTask that later calls onAdReady or the listener on the handler.
 * loadedContent holds the shown ad, and loadInProgress marks a delivered ad that is not yet ready.
 * checkAutoLoad shows, hides or reloads the ad whenever visibility changes or a new ad arrives,
 * while onMeasure and onLayout size and place the first child by gravity.
 */
package com.velvovik.internal.impl

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.annotation.WorkerThread

import com.velvovik.internal.ErrorLog
import com.velvovik.internal.bidding.AdLogger
import com.velvovik.internal.content.ContentCallback
import com.velvovik.internal.lastpagead.LastPageAgent
import com.velvovik.internal.mediation.MediationController
import com.velvovik.internal.services.AdServices
import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.MediationBannerAgent
import com.velvovik.sdk.android.R
import com.velvovik.sdk.base.CASHandler
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.AdViewListener
import com.cleversolutions.ads.MediationManager
import com.cleversolutions.ads.android.CAS
import com.cleversolutions.ads.android.CASBannerView

import java.util.concurrent.atomic.AtomicBoolean

import kotlin.math.max

abstract class AdContainer(
    context: Context,
    attrs: AttributeSet?,
    defStyle: Int
) : ViewGroup(context, attrs, defStyle) {

    /**
     * Current ad content. It is set only in onAdReady and cleared by destroyAd, so a non-null
     * value means an ad is ready to show.
     */
    private var loadedContent: ContentCallback? = null
    /**
     * True from loadNextAd until onAdReady or onLoadError. While it is set, loadIfNeeded skips new
     * requests.
     */
    internal var inLoadedState = false
        private set
    /**
     * Updated by onWindowVisibilityChanged; checkAutoLoad hides the ad while it is false.
     */
    private var isWindowVisible = true
    /**
     * Atomic because onAdLoaded sets it on a worker thread and onAdReady clears it in the posted
     * task.
     */
    private val loadInProgress = AtomicBoolean(false)
    private var size: AdSize? = null
    private var manager: MediationManagerImpl? = null

    open var adListener: AdViewListener? = null

    /**
     * Autoload is on unless the global loading mode is 5. setAutoloadEnabled overrides it for this
     * container.
     */
    private var autoloadEnabled = CAS.settings.loadingMode != 5

    /**
     * Volatile so that a value set on one thread is seen by getRefreshInterval on another. -1
     * means no value is set for this view.
     */
    @Volatile
    private var refreshInterval: Int = -1

    /**
     * Only the first child is positioned by this value, and each change runs layout again.
     */
    var gravity: Int = Gravity.CENTER
        set(value) {
            field = value
            requestLayout()
        }

    open fun getSize(): AdSize {
        return size ?: AdSize.BANNER
    }

    /**
     * A different size destroys the current ad with code 1001 and reloads only when autoload is
     * on. Setting the same size just starts a load if nothing is shown or loading. Because the
     * comparison uses the previous getSize(), setting BANNER on a new view counts as unchanged.
     */
    open fun setSize(newSize: AdSize) {
        val previousSize = getSize()
        size = newSize
        if (previousSize != newSize) {
            destroyAd(1001, isAutoloadEnabled())
        } else if (!hasAdOrLoading() && isAutoloadEnabled()) {
            if (AdServices.isDebugMode())
                AdLogger.log("BannerView" + getSize(), ": Try load ad after Size changed", Log.VERBOSE, "CAS.AI")
            loadIfNeeded()
        }
    }

    /**
     * Values under 5, negatives included, become 0, so 3 stores 0 and 10 stores 10. Once this is
     * called, the global fallback in getRefreshInterval no longer applies.
     */
    open fun setRefreshInterval(seconds: Int) {
        refreshInterval = if (seconds < 5)
            0
        else seconds
    }

    open fun getRefreshInterval(): Int {
        // Negative means not set here, so CAS.settings.getBannerRefreshInterval() is used.
        return if (refreshInterval < 0) CAS.settings.getBannerRefreshInterval() else refreshInterval
    }

    /**
     * True while content is shown or while a delivered ad waits for onAdReady. inLoadedState is
     * not counted.
     */
    open fun hasAdOrLoading(): Boolean {
        return loadedContent != null || loadInProgress.get()
    }

    open fun isAutoloadEnabled(): Boolean {
        return autoloadEnabled
    }

    open fun setAutoloadEnabled(enabled: Boolean) {
        autoloadEnabled = enabled
    }

    open fun getManager(): MediationManager? {
        // Falls back to CAS.lastManager only when it is a MediationManagerImpl, and caches it so
        // later calls keep that instance.
        return manager ?: (CAS.lastManager as? MediationManagerImpl)
            ?.also { manager = it }
    }

    /**
     * A swap is refused once a manager is held and an ad is shown or pending; this logs an Error
     * and throws nothing. A new non-null manager starts a load when the view is idle and autoload
     * is on.
     */
    open fun setManager(value: MediationManager?) {
        if (manager == value) return
        if (manager != null && hasAdOrLoading()) {
            val error = Error("Changing the Mediation Manager after the ad has been loaded is not allowed")
            Log.e("CAS.AI", "BannerView: " + error.javaClass.name, error)
            return
        }
        // Any other manager type clears the field, so getManager falls back to CAS.lastManager.
        if (value !is MediationManagerImpl?) {
            manager = null
            return
        }
        if (manager != value) {
            manager = value
            if (value != null && !hasAdOrLoading() && isAutoloadEnabled()) {
                if (AdServices.isDebugMode())
                    AdLogger.log(
                        "BannerView" + getSize(),
                        ": Try load ad after Mediation manager changed",
                        Log.VERBOSE,
                        "CAS.AI"
                    )
                loadIfNeeded()
            }
        }
    }

    /**
     * A manager that is not a MediationManagerImpl is stored as null, so getManager falls back to
     * CAS.lastManager.
     */
    constructor(context: Context, manager: MediationManager?) : this(context, null, 0) {
        this.manager = manager as? MediationManagerImpl
    }

    init {
        if (attrs != null) {
            // The styled array is recycled right after reading. A missing attribute reads as index
            // 0, which maps to null.
            val a = context.obtainStyledAttributes(attrs, R.styleable.a, defStyle, 0)
            val sizeIndex = a.getInt(R.styleable.a_bannerSize, 0)
            a.recycle()

            // Maps the layout attribute index to a size. Any other index leaves size null, and
            // getSize then returns AdSize.BANNER. In the layout editor, index 3 uses AdSize.BANNER instead
            // of the context-based size.
            size = when (sizeIndex) {
                1 -> AdSize.getSmartBanner(context)
                2 -> AdSize.BANNER
                3 -> if (isInEditMode) AdSize.BANNER else AdSize.getAdaptiveBannerInScreen(context)
                4 -> AdSize.LEADERBOARD
                5 -> AdSize.MEDIUM_RECTANGLE
                else -> null
            }
        }

        // Layout editor preview only. The stub uses the screen width when size2.isAdaptive is true.
        if (isInEditMode) {
            val stubText = TextView(context)
            stubText.setBackgroundColor(Color.rgb(0, 196, 147))
            stubText.setTextColor(Color.BLACK)
            stubText.text = "CAS Banner View"
            stubText.gravity = Gravity.CENTER

            val size2 = size ?: AdSize.BANNER
            val width = if (size2.isAdaptive) context.resources.displayMetrics.widthPixels else size2.widthPixels(context)
            addView(stubText, width, size2.heightPixels(context))
        }
    }

    /**
     * Prevents duplicate requests: while a request is outstanding, this only logs.
     */
    private fun loadIfNeeded() {
        if (inLoadedState) {
            if (AdServices.isDebugMode())
                AdLogger.log("BannerView" + getSize(), ": Already loading", Log.VERBOSE, "CAS.AI")
        } else {
            loadNextAd()
        }
    }

    /**
     * Works out what the current visibility means for the ad. If the window or the view is hidden,
     * the content is hidden. If it is visible and the manager is missing or has banners enabled,
     * existing content is shown, and otherwise autoload starts a load. If banners are disabled,
     * only the autoload load is tried.
     */
    private fun checkAutoLoad() {
        val localAdContent = loadedContent
        if (!isWindowVisible || !isShown) {
            if (localAdContent != null) {
                localAdContent.hideAd(this)
            }
            return
        }
        val manager = getManager()
        if (manager == null || manager.isEnabled(AdType.Banner)) {
            if (localAdContent != null) {
                localAdContent.showInContainer(this)
            } else if (isAutoloadEnabled()) {
                if (AdServices.isDebugMode())
                    AdLogger.log(
                        "BannerView" + getSize(),
                        ": Try load ad after container view presented but Ad not ready",
                        Log.VERBOSE,
                        "CAS.AI"
                    )
                loadIfNeeded()
            }
        } else if (isAutoloadEnabled()) {
            loadIfNeeded()
        }
    }

    /**
     * Clears loadedContent at once so that hasAdOrLoading turns false. It then posts a task that
     * detaches the old content and either reloads or reports adError to the listener. If there is
     * no content, it reloads directly when asked and reports nothing.
     */
    @WorkerThread
    fun destroyAd(adError: Int, loadNext: Boolean) {
        val localContent = loadedContent
        if (localContent != null) {
            loadedContent = null
            CASHandler.post(BannerResultTask(this, localContent, AdError(adError), loadNext))
        } else if (loadNext) {
            if (AdServices.isDebugMode())
                AdLogger.log("BannerView" + getSize(), ": Try load ad after current ad destroyed", Log.VERBOSE, "CAS.AI")
            loadIfNeeded()
        }
    }

    /**
     * A failure is reported only when no content is shown, so an ad already on screen stays after
     * a failed refresh.
     */
    @WorkerThread
    fun onLoadError(adError: AdError) {
        inLoadedState = false
        if (loadedContent == null) {
            CASHandler.post(BannerResultTask(this, error = adError))
        }
    }

    /**
     * Throws for agents that are not banners or that have no view. loadInProgress is set before
     * posting, and if it was already set and the agent is a LastPageAgent, the result is dropped.
     * Otherwise a ContentCallback bound to this container is posted as fallbackContent for
     * onAdReady.
     */
    @WorkerThread
    internal fun onAdLoaded(agent: MediationAgent, controller: MediationController) {
        if (agent !is MediationBannerAgent) {
            throw Exception("Loaded Agent is not Banner")
        }
        if (agent.getView() == null) {
            throw Exception("Ad View is Null")
        }
        if (loadInProgress.getAndSet(true) && agent is LastPageAgent) {
            return
        }

        val content = ContentCallback(agent, controller)
        content.container = this
        CASHandler.post(BannerResultTask(this, fallbackContent = content))
    }

    /**
     * Returns 1002 and changes no state when no MediationManagerImpl is available. Otherwise it
     * returns -1 after posting the request, and the current loadedContent is passed along with the
     * task.
     */
    fun loadNextAd(): Int {
        val localManager = getManager() as? MediationManagerImpl
            ?: return 1002
        inLoadedState = true
        if (AdServices.isDebugMode())
            AdLogger.log("BannerView" + getSize(), ": Load next ad", Log.VERBOSE, "CAS.AI")
        CASHandler.post(ManagerTask(localManager, ManagerTask.TASK_LOAD_BANNER, this, loadedContent))
        return -1
    }

    final override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val view = getChildAt(0)
        if (view == null || view.visibility == GONE) {
            return
        }

        val measureWidth = view.measuredWidth
        val measureHeight = view.measuredHeight
        val top: Int
        // Bottom: top = height - paddingBottom - child height. Center example: container 100
        // tall, child 50, so top = paddingTop + 25.
        when (gravity and Gravity.VERTICAL_GRAVITY_MASK) {
            Gravity.BOTTOM -> {
                top = b - t - paddingBottom - measureHeight
            }
            Gravity.CENTER_VERTICAL -> {
                val paddedTop = paddingTop
                val height = max(0, b - t - measureHeight)
                top = paddedTop + (height / 2)
            }
            else -> {
                top = paddingTop
            }
        }
        var left = paddingLeft
        // Center example: a container 300 wide with 10 padding on each side and a 200-wide child
        // gives width 80, so left = 10 + 40 = 50. RIGHT uses r - l - measureWidth, and any other
        // horizontal gravity keeps paddingLeft.
        when (gravity and Gravity.HORIZONTAL_GRAVITY_MASK) {
            Gravity.CENTER_HORIZONTAL -> {
                val width = max(0, r - l - left - paddingRight - measureWidth)
                left += width / 2
            }
            Gravity.RIGHT -> {
                left = r - l - measureWidth
            }
        }
        view.layout(left, top, left + measureWidth, top + measureHeight)
    }

    /**
     * Measures the first visible child if there is one. Otherwise it reserves the pixel size from
     * getSize, so an empty view already takes up the banner's space. resolveSize then fits the
     * larger of that size and the suggested minimum into the parent's spec.
     */
    final override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val view = getChildAt(0)
        val viewWidth: Int
        val viewHeight: Int
        if (view != null && view.visibility != GONE) {
            measureChild(view, widthMeasureSpec, heightMeasureSpec)
            viewWidth = view.measuredWidth
            viewHeight = view.measuredHeight
        } else {
            val size = getSize()
            viewWidth = size.widthPixels(context)
            viewHeight = size.heightPixels(context)
        }

        val width = View.resolveSize(
            max(viewWidth, suggestedMinimumWidth),
            widthMeasureSpec
        )
        val height = View.resolveSize(
            max(viewHeight, suggestedMinimumHeight),
            heightMeasureSpec
        )
        setMeasuredDimension(width, height)
    }

    final override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        // The visibility is stored before checkAutoLoad reads it.
        isWindowVisible = visibility == VISIBLE
        checkAutoLoad()
    }

    final override fun onVisibilityChanged(changedView: View, newVisibility: Int) {
        super.onVisibilityChanged(changedView, newVisibility)
        checkAutoLoad()
    }

    /**
     * Overridden without calling super, so alpha changes are ignored and only logged.
     */
    override fun setAlpha(alpha: Float) {
        Log.w("CAS.AI", "The Banner Ad View does not support changing alpha")
    }

    companion object {
        /**
         * Runs on the handler through BannerResultTask. Earlier content with the same agent is
         * cancelled and unlinked, and earlier content with a different agent is detached from the
         * container. The new content is then stored, both pending flags are cleared, onReady is
         * called and the listener is told, with the container cast to CASBannerView. If the
         * listener throws, the error is logged so that checkAutoLoad still runs.
         */
        @JvmStatic
        internal fun onAdReady(container: AdContainer, content: ContentCallback) {
            container.loadInProgress.set(false)

            val local = container.loadedContent
            if (local != null && local != content) {
                if (local.getAgent() == content.getAgent()) {
                    local.cancel()
                    local.container = null
                } else {
                    local.detachFromContainer(container)
                }
            }
            container.loadedContent = content
            container.inLoadedState = false
            content.onReady()
            try {
                container.adListener?.onAdViewLoaded(container as CASBannerView)
            } catch (t: Throwable) {
                ErrorLog.log(t, "BannerView On Banner ready: ", "CAS.AI", t)
            }
            container.checkAutoLoad()
        }

        /**
         * Lets BannerResultTask read the private content when it was given no fallbackContent.
         */
        @JvmStatic
        internal fun getLoadedContent(container: AdContainer): ContentCallback? {
            return container.loadedContent
        }
    }
}
