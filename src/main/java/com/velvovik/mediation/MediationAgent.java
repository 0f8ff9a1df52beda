/*
 * Holds one network ad's loaded flag and routes its callbacks. beginRequest clears the flag and
 * calls the adapter's requestAd. The adapter answers with onAdLoaded or onAdFailedToLoad, which
 * set the flag and continue into the unit's request success or failure handling, and
 * onRequestFinished hands the result to the load listener when one is set. Show-time events go
 * only to the content controller and are dropped while it is null. requestMainThread and
 * destroyMainThread move network work onto the main thread, and requestMainThread turns a thrown
 * error into a load failure.
 */
package com.velvovik.mediation;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.cleversolutions.ads.AdsSettings;
import com.cleversolutions.ads.android.CAS;
import com.velvovik.internal.AdUtils;
import com.velvovik.internal.content.AdContentController;
import com.velvovik.internal.mediation.BidResultListener;
import com.velvovik.internal.mediation.BidderListener;
import com.velvovik.internal.services.AdServices;
import com.velvovik.sdk.base.CASHandler;
import com.velvovik.sdk.nativead.NativeAdContent;

/**
 * One ad of a network. The adapter implements requestAd (and showAd for full screen) and reports
 * back through the onAd* calls, which reach the load listener and, once shown, the content.
 */
public abstract class MediationAgent extends MediationUnit {

    /**
     * Reached only through onRequestFinished; while it is null, load outcomes are dropped.
     */
    private BidResultListener loadListener;
    /**
     * Receives the shown, click, completion, revenue, close and show-error events; each of them is
     * skipped while this is null.
     */
    private AdContentController contentListener;
    private boolean showWithoutNetwork = true;
    private boolean waitForPayments = false;
    /**
     * isAdCached reports this flag. Only onAdLoaded sets it, and a new request, dispose, close,
     * load failure or show failure clears it.
     */
    private boolean loaded = false;

    public MediationAgent(String placementId) {
        super(placementId);
    }

    public BidResultListener getLoadListener() {
        return loadListener;
    }

    public void setLoadListener(BidResultListener value) {
        loadListener = value;
    }

    public AdContentController getContentListener() {
        return contentListener;
    }

    public void setContentListener(AdContentController value) {
        contentListener = value;
    }

    public boolean getShowWithoutNetwork() {
        return showWithoutNetwork;
    }

    /**
     * Reads the same flag as getShowWithoutNetwork.
     */
    public boolean isShowWithoutNetwork() {
        return showWithoutNetwork;
    }

    public void setShowWithoutNetwork(boolean value) {
        showWithoutNetwork = value;
    }

    public boolean getWaitForPayments() {
        return waitForPayments;
    }

    public boolean isWaitForPayments() {
        return waitForPayments;
    }

    public void setWaitForPayments(boolean value) {
        waitForPayments = value;
    }

    public ContextService getContextService() {
        return AdServices.INSTANCE.getContextService();
    }

    public Context getContext() {
        BidderListener manager = getManager();
        // The manager's context comes first. With no manager, or one that returns null, the
        // context service's context is used, and that lookup throws IllegalStateException while
        // the library is not initialized.
        Context context = manager != null ? manager.getContext() : null;
        return context != null ? context : getContextService().getContext();
    }

    /** The current activity, null while none is shown. */
    public Activity findActivity() {
        return getContextService().getCurrent();
    }

    public AdsSettings getAdSettings() {
        return CAS.getSettings();
    }

    public String getUserID() {
        return AdServices.INSTANCE.getUserId();
    }

    public void initManager(BidderListener manager, double cpm, MediationInfo info) {
        setManager(manager);
        // The cpm is stored as given, with no range check.
        price = cpm;
        setNetworkInfo(info);
    }

    public abstract void requestAd();

    public void showAd(Activity activity) {
        // Full-screen agents override this; the default throws, so calling it on another kind of
        // agent fails loudly rather than doing nothing.
        throw new kotlin.NotImplementedError("Show is not supported by this ad");
    }

    public boolean isAdCached() {
        return loaded;
    }

    public void disposeAd() {
        loaded = false;
    }

    @Override
    public void beginRequest() {
        super.beginRequest();
        // Cleared after the unit's own setup and before requestAd, so a stale cached state is not
        // reported while the new request runs. An onAdLoaded made synchronously inside requestAd
        // still sets it.
        loaded = false;
        requestAd();
    }

    @Override
    protected void onRequestFinished(boolean loaded) {
        // Read once into a local, so the null check and the call use the same listener even if
        // setLoadListener runs meanwhile.
        BidResultListener listener = loadListener;
        if (listener == null) return;
        // This parameter shadows the field; it is the outcome the unit passes in, not isAdCached.
        if (loaded) listener.onAgentLoaded(this);
        else listener.onAgentFailed(this);
    }

    public final void requestMainThread() {
        // Any throwable from onRequestMainThread becomes a load failure with code 0 instead of
        // escaping into the handler.
        CASHandler.INSTANCE.post(() -> {
            try {
                onRequestMainThread();
            } catch (Throwable e) {
                onAdFailedToLoad(e.toString(), 0);
            }
        });
    }

    /**
     * Empty hook for subclasses that must start their request on the main thread.
     */
    public void onRequestMainThread() {
    }

    /** Hands target to onDestroyMainThread on the main thread; null is skipped. */
    public final void destroyMainThread(Object target) {
        if (target == null) return;
        CASHandler.INSTANCE.post(() -> onDestroyMainThread(target));
    }

    /** A view is taken out of its parent; subclasses release the network's objects. */
    public void onDestroyMainThread(Object target) {
        // Targets that are not views are left to subclass overrides.
        if (target instanceof View) AdUtils.INSTANCE.removeFromParent((View) target);
    }

    /** Native content that this agent does not present only marks the ad as loaded. */
    public void onNativeAdLoaded(NativeAdContent ad) {
        onAdLoaded();
    }

    public final void onAdLoaded() {
        // Set before onRequestSuccess, so any code reached from there that reads isAdCached
        // already sees true.
        loaded = true;
        onRequestSuccess();
    }

    public final void onAdFailedToLoad(int code) {
        // With no message and no delay, the text comes from AdUtils for the code:
        // onAdFailedToLoad(3) becomes onRequestFailed(getErrorMessage(3), 3, -1).
        onAdFailedToLoad(null, code, -1);
    }

    public final void onAdFailedToLoad(String message, int code) {
        onAdFailedToLoad(message, code, -1);
    }

    public final void onAdFailedToLoad(String message, int code, int delayMillis) {
        loaded = false;
        // A non-null message is passed unchanged, and the code's default text is used only when
        // the message is null.
        onRequestFailed(message != null ? message : AdUtils.INSTANCE.getErrorMessage(code), code, delayMillis);
    }

    public final void onAdShown() {
        if (contentListener != null) contentListener.trackShown(this);
    }

    public final void onAdClicked() {
        if (contentListener != null) contentListener.handleClick(this);
    }

    public final void onAdCompleted() {
        if (contentListener != null) contentListener.markCompleted();
    }

    public final void onAdRevenuePaid() {
        if (contentListener != null) contentListener.trackImpression(this);
    }

    public final void onAdRevenuePaid(double revenue, int precision) {
        if (contentListener != null) contentListener.trackRevenue(this, revenue, precision);
    }

    public final void onAdClosed() {
        // Closing clears the flag, so a full-screen ad that was already shown is not reported as
        // cached again.
        loaded = false;
        if (contentListener != null) contentListener.onAdClosed(this);
    }

    public final void onAdFailedToShow(Throwable error) {
        loaded = false;
        if (contentListener != null) contentListener.onError(this, error);
    }

    public final void onAdNotReadyToShow() {
        // Goes through the show-failure path, so it also clears the flag and reaches the content
        // controller's onError.
        onAdFailedToShow(new Error("Ad not ready"));
    }

    public final void log(String message) {
        log(message, false);
    }

    public final void log(String message, boolean verbose) {
        // Verbose lines print only in debug mode, at VERBOSE. Other lines always reach Log.println
        // at DEBUG. Each line is prefixed with the ad type and identifier.
        if (!verbose || AdServices.INSTANCE.isDebugMode())
            Log.println(verbose ? Log.VERBOSE : Log.DEBUG, "CAS.AI", getAdType() + " [" + getIdentifier() + "] " + message);
    }

    public final void warning(String message) {
        Log.println(Log.WARN, "CAS.AI", getAdType() + " [" + getIdentifier() + "] " + message);
    }
}
