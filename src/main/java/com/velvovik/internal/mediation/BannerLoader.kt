/*
 * Loads banners for a queue of waiting ad containers held by weak references, so a container can
 * be collected while it waits. tryLoad queues a container whose size and manager match and starts
 * a request, and requestAd loads only while someone is waiting. A finished load goes to the most
 * recently queued valid container in notifyLoaded, while a failure status reports the error to
 * matching containers and keeps only those with autoload. Most passes compact the list in place,
 * dropping cleared references and containers whose manager no longer equals the callback.
 */
package com.velvovik.internal.mediation

import android.util.Log
import com.velvovik.internal.AdRequestData
import com.velvovik.internal.bidding.AdLogger
import com.velvovik.internal.content.ContentCallback
import com.velvovik.internal.impl.AdContainer
import com.velvovik.internal.lastpagead.LastPageAgent
import com.velvovik.internal.services.AdServices
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.AdType
import java.lang.ref.WeakReference

internal class BannerLoader(
    type: AdType,
    data: AdRequestData,
    floors: FloatArray,
    size: AdSize?
) : MediationController(type, data, floors, size) {

    private val loadQueue = ArrayList<WeakReference<AdContainer>>()

    override fun getTypeName(): String {
        return "Banner" + this.adSize
    }

    override fun requestAd() {
        // Two-index compaction: toIndex marks the next kept slot, live matching entries shift left
        // and the tail is cut, so [A, cleared, B] becomes [A, B].
        var toIndex = 0
        for (i in loadQueue.indices) {
            val view = loadQueue[i].get()
            if (view != null && view.getManager() == callback) {
                if (toIndex != i) {
                    loadQueue[toIndex] = loadQueue[i]
                }
                toIndex++
            }
        }
        if (toIndex < loadQueue.size) {
            loadQueue.subList(toIndex, loadQueue.size).clear()
        }

        if (loadQueue.isNotEmpty()) {
            super.requestAd()
        }
    }

    override fun onRetry() {
        requestAd()
    }

    fun tryLoad(container: AdContainer, contentCallback: ContentCallback?) {
        var toIndex = 0
        for (i in loadQueue.indices) {
            val view = loadQueue[i].get()
            // Excluding the container here removes an earlier copy, so queuing it again leaves one
            // entry.
            if (view != null && view.getManager() == callback && view != container) {
                if (toIndex != i) {
                    loadQueue[toIndex] = loadQueue[i]
                }
                toIndex++
            }
        }
        if (toIndex < loadQueue.size) {
            loadQueue.subList(toIndex, loadQueue.size).clear()
        }

        if (container.getSize() != adSize) {
            AdLogger.log(getTypeName(), ": Try load not match ad size", Log.WARN, "CAS.AI")
            return
        }
        val callback = callback
        if (callback == null || container.getManager() != callback) {
            AdLogger.log(getTypeName(), ": Try load not match mediation manager", Log.WARN, "CAS.AI")
            return
        }
        // onLoadStart fires before the enable check, so it also precedes the 1002 error path.
        contentCallback?.onLoadStart()
        loadQueue.add(WeakReference(container))

        if (!callback.isEnabled(AdType.Banner)) {
            container.onLoadError(AdError(1002))
        } else {
            // A null context keeps the previously stored weakContext.
            container.getContext()?.let { weakContext = it }
            resetStatus()
            requestAd()
        }
    }

    fun createNested(data: AdRequestData, floors: FloatArray): BannerLoader {
        val nestedLoader = BannerLoader(adType, data, floors, adSize)
        nestedLoader.setCallback(callback)
        // Hand all waiting containers over to the new loader
        while (true) {
            val reference = loadQueue.removeFirstOrNull() ?: break
            reference.get()?.let { nestedLoader.tryLoad(it, null) }
        }
        clearRequest()
        return nestedLoader
    }

    override fun reload(data: AdRequestData, floors: FloatArray): MediationController {
        return createNested(data, floors)
    }

    override fun setStatus(code: Int, newStatus: Byte) {
        super.setStatus(code, newStatus)
        val error = AdError(code)
        // Example: a matching container of the same size with autoload stays queued after the
        // error; without autoload, or with another size, it is removed, and one with another size
        // gets no error callback.
        var toIndex = 0
        for (i in loadQueue.indices) {
            val view = loadQueue[i].get()
            if (view != null && view.getManager() == callback) {
                var preserve = false
                if (view.getSize() == adSize) {
                    view.onLoadError(error)
                    preserve = view.isAutoloadEnabled()
                }
                if (preserve) {
                    if (toIndex != i) {
                        loadQueue[toIndex] = loadQueue[i]
                    }
                    toIndex++
                }
            }
        }
        if (toIndex < loadQueue.size) {
            loadQueue.subList(toIndex, loadQueue.size).clear()
        }
    }

    override fun notifyLoaded() {
        super.notifyLoaded()
        while (true) {
            if (loadQueue.isEmpty()) {
                if (AdServices.isDebugMode()) {
                    AdLogger.log(getTypeName(), ": Ad Loaded but the Ad Container is not found", Log.DEBUG, "CAS.AI")
                }
                return
            }
            // Taking from the end serves the newest waiter first; cleared references are skipped
            // by continue.
            val foundView = loadQueue.removeAt(loadQueue.lastIndex).get()
                ?.takeIf {
                    if (it.getSize() == adSize && it.getManager() == callback) {
                        return@takeIf true
                    }
                    Log.println(
                        Log.WARN, "CAS.AI",
                        getTypeName() + ": " + "Invalid view removed from queue with size " + it.getSize() +
                            " and manager " + it.getManager()?.getManagerID()
                    )
                    return@takeIf false
                }
                ?: continue
            // Without a best agent, the last-page content is the fallback; without that too, the
            // container is queued again through tryLoad, which starts a fresh request.
            val agent = getBestAgent() ?: let {
                val lastPage = callback?.lastPageAdContent
                if (lastPage == null) {
                    Log.println(Log.WARN, "CAS.AI", getTypeName() + ": Ad Loaded but the agent not found")
                    tryLoad(foundView, null)
                    return
                }
                // If neither the container nor the loader has a context, the method returns with
                // the container already removed from the queue.
                val context = foundView.getContext() ?: weakContext ?: return
                LastPageAgent(context, lastPage, waterfallManager,
                    NetworkConfig("LastPage",
                        if (AdServices.networkState.isConnected()) "WithNet" else "NoNet",
                        12))
            }
            try {
                foundView.onAdLoaded(agent, this)
            } catch (throwable: Throwable) {
                onUnitBanned(agent, throwable)
                tryLoad(foundView, null)
                return
            }

            // Containers still waiting start the next request right away.
            if (loadQueue.isNotEmpty()) {
                resetStatus()
                requestAd()
            }
            return
        }
    }
}
