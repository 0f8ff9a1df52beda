/*
 * A view group for the publisher's native layout, with one settable field per asset slot plus a
 * list of clickable views. setNativeAd switches the shown ad: it releases the previous one and,
 * when the new one is a MediationNativeAdContent, calls bindView with this view so the ad can fill
 * the slots. Nothing in this class fills the slots itself. The setters only store references, and
 * binding happens only inside setNativeAd. Other NativeAdContent types are kept and released but
 * never bound.
 */
package com.velvovik.sdk.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvovik.internal.impl.NativeAdContainer;
import com.velvovik.mediation.MediationNativeAdContent;

import java.util.ArrayList;
import java.util.List;

/** The publisher's native ad layout: the asset views it names get the ad's assets. */
public class CASNativeView extends NativeAdContainer {
    private NativeAdContent nativeAd;
    private TextView headlineView;
    private TextView bodyView;
    private Button callToActionView;
    private ImageView iconView;
    private TextView advertiserView;
    private TextView storeView;
    private TextView priceView;
    private View starRatingView;
    private TextView adLabelView;
    private TextView reviewCountView;
    private ViewGroup mediaView;
    private ViewGroup adChoicesView;
    /**
     * This list is never replaced, and getClickableViews hands out this same instance, so callers
     * add views to it directly.
     */
    private final List<View> clickableViews = new ArrayList<>();

    public CASNativeView(Context context) {
        this(context, null);
    }

    public CASNativeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CASNativeView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    /**
     * The shorter constructors chain down to this one, passing null attributes and 0 for the style
     * and resource.
     */
    public CASNativeView(Context context, AttributeSet attrs, int defStyle, int defRes) {
        super(context, attrs, defStyle, defRes);
    }

    public NativeAdContent getNativeAd() {
        return nativeAd;
    }

    /** Keeps the ad shown in this view, bound to its asset views; the previous one is released. */
    public void setNativeAd(NativeAdContent ad) {
        // Setting the same instance again does nothing, so the ad being shown is not released and
        // rebound.
        if (nativeAd == ad) return;
        // The old ad is released before the field changes. Passing null releases the current ad
        // and leaves the view holding none.
        if (nativeAd != null) nativeAd.release();
        nativeAd = ad;
        // Ads of any other NativeAdContent type are stored but never bound to the slots.
        if (ad instanceof MediationNativeAdContent) ((MediationNativeAdContent) ad).bindView(this);
    }

    public TextView getHeadlineView() {
        return headlineView;
    }

    /**
     * This only stores the reference and does not rebind the current ad; binding runs only when
     * setNativeAd receives a different ad. The same holds for every slot setter below.
     */
    public void setHeadlineView(TextView view) {
        headlineView = view;
    }

    public TextView getBodyView() {
        return bodyView;
    }

    public void setBodyView(TextView view) {
        bodyView = view;
    }

    public Button getCallToActionView() {
        return callToActionView;
    }

    public void setCallToActionView(Button view) {
        callToActionView = view;
    }

    public ImageView getIconView() {
        return iconView;
    }

    public void setIconView(ImageView view) {
        iconView = view;
    }

    public TextView getAdvertiserView() {
        return advertiserView;
    }

    public void setAdvertiserView(TextView view) {
        advertiserView = view;
    }

    public TextView getStoreView() {
        return storeView;
    }

    public void setStoreView(TextView view) {
        storeView = view;
    }

    public TextView getPriceView() {
        return priceView;
    }

    public void setPriceView(TextView view) {
        priceView = view;
    }

    public View getStarRatingView() {
        return starRatingView;
    }

    public void setStarRatingView(View view) {
        starRatingView = view;
    }

    public TextView getAdLabelView() {
        return adLabelView;
    }

    public void setAdLabelView(TextView view) {
        adLabelView = view;
    }

    public TextView getReviewCountView() {
        return reviewCountView;
    }

    public void setReviewCountView(TextView view) {
        reviewCountView = view;
    }

    /** The slot that gets the ad's media view as its first child. */
    public ViewGroup getMediaView() {
        return mediaView;
    }

    public void setMediaView(ViewGroup view) {
        // Like the other slot setters, this does not rebind the current ad.
        mediaView = view;
    }

    /** The slot that gets the network's AdChoices view as its first child. */
    public ViewGroup getAdChoicesView() {
        return adChoicesView;
    }

    public void setAdChoicesView(ViewGroup view) {
        adChoicesView = view;
    }

    /** Views that open the ad when clicked. */
    public List<View> getClickableViews() {
        return clickableViews;
    }
}
