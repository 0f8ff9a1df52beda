package com.velvovik.mediation;

import android.view.View;
import android.view.ViewGroup;

import com.cleversolutions.ads.AdSize;
import com.velvovik.internal.mediation.BidderListener;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A banner ad. sizeId 0 is a 320x50 banner, 1 a leaderboard and 2 a medium rectangle; a
 * refreshable agent is reloaded by the container on its refresh interval.
 */
public abstract class MediationBannerAgent extends MediationAgent {
    private boolean refreshable = true;
    /**
     * One shared flag: holders of getRefreshPaused see later setRefreshTimerPause calls.
     */
    private final AtomicBoolean refreshPaused = new AtomicBoolean(false);

    public MediationBannerAgent(String placementId) {
        super(placementId);
    }

    public abstract View getView();

    public AdSize getSize() {
        BidderListener manager = getManager();
        AdSize size = manager != null ? manager.getAdSize() : null;
        // Without a manager or its size, the agent is a 320x50 banner.
        return size != null ? size : AdSize.BANNER;
    }

    public int getSizeId() {
        int height = getSize().getHeight();
        // Height 250 gives 2, 90 gives 1, and 50 gives 0.
        if (height > 249) return 2;
        if (height > 89) return 1;
        return 0;
    }

    public boolean getRefreshable() {
        return refreshable;
    }

    public void setRefreshable(boolean value) {
        refreshable = value;
    }

    public AtomicBoolean getRefreshPaused() {
        return refreshPaused;
    }

    /** Layout params of the ad's size in pixels. */
    public ViewGroup.LayoutParams createLayoutParams() {
        AdSize size = getSize();
        // Both sides are converted to pixels with the agent's context.
        return new ViewGroup.LayoutParams(size.widthPixels(getContext()), size.heightPixels(getContext()));
    }

    /** Layout params that fill the container's width, for an ad that sizes itself. */
    public ViewGroup.LayoutParams createAdaptiveLayout() {
        // Only the height is fixed; the width follows the container.
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getSize().heightPixels(getContext()));
    }

    public void setRefreshTimerPause(boolean paused) {
        refreshPaused.set(paused);
    }

    public void create() {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void impressionComplete() {
    }
}
