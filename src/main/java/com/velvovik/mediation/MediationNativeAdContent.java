/*
 * Holds a network's native assets as plain fields and can build a default native banner from them.
 * createView lays out an icon, headline, body and call-to-action row. It adds a media slot only
 * for sizes at least 250 high and an AdChoices slot at the end edge, registers these views with a
 * CASNativeView, then posts onAdLoaded to the agent. Subclasses supply the media and feedback
 * content through createMediaView and createFeedbackView, which createView calls, and override
 * bindView and attachContainer for a network's own view. Any throw while building becomes a load
 * failure.
 */
package com.velvovik.mediation;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cleversolutions.ads.AdSize;
import com.velvovik.sdk.nativead.CASNativeView;
import com.velvovik.sdk.nativead.NativeAdContent;

/**
 * A network's native ad: its assets, how it binds to a CASNativeView and the views it makes for
 * the media and AdChoices slots.
 */
public abstract class MediationNativeAdContent extends NativeAdContent {
    private String headlineText;
    private String bodyText;
    private String callToAction;
    private String advertiser;
    private String storeText;
    private String priceText;
    private String adLabelText;
    private String reviewCount;
    /**
     * Boxed, so a missing rating stays null instead of reading as 0.
     */
    private Double starRating;
    private Drawable iconImage;
    private Uri iconUri;
    private Drawable mainImage;
    private Uri mainImageUri;
    /**
     * Stays 0 until set; getMediaAspectRatio returns the same value.
     */
    private float mainAspectRatio;
    private int minHeightPt;
    private boolean hasVideoContent;
    /**
     * Defaults to false. createView does not read it and decides on the media slot by size alone.
     */
    private boolean autoCreateMediaView;

    public String getHeadlineText() {
        return headlineText;
    }

    public void setHeadlineText(String value) {
        headlineText = value;
    }

    public String getBodyText() {
        return bodyText;
    }

    public void setBodyText(String value) {
        bodyText = value;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public void setCallToAction(String value) {
        callToAction = value;
    }

    public String getAdvertiser() {
        return advertiser;
    }

    public void setAdvertiser(String value) {
        advertiser = value;
    }

    public String getStoreText() {
        return storeText;
    }

    public void setStoreText(String value) {
        storeText = value;
    }

    public String getPriceText() {
        return priceText;
    }

    public void setPriceText(String value) {
        priceText = value;
    }

    public String getAdLabelText() {
        return adLabelText;
    }

    public void setAdLabelText(String value) {
        adLabelText = value;
    }

    public String getReviewCount() {
        return reviewCount;
    }

    public void setReviewCount(String value) {
        reviewCount = value;
    }

    public Double getStarRating() {
        return starRating;
    }

    public void setStarRating(Double value) {
        starRating = value;
    }

    public Drawable getIconImage() {
        return iconImage;
    }

    public void setIconImage(Drawable value) {
        iconImage = value;
    }

    public Uri getIconUri() {
        return iconUri;
    }

    public void setIconUri(Uri value) {
        iconUri = value;
    }

    public Drawable getMainImage() {
        return mainImage;
    }

    public void setMainImage(Drawable value) {
        mainImage = value;
    }

    public Uri getMainImageUri() {
        return mainImageUri;
    }

    public void setMainImageUri(Uri value) {
        mainImageUri = value;
    }

    /** Width over height of the media. */
    public float getMainAspectRatio() {
        return mainAspectRatio;
    }

    public void setMainAspectRatio(float value) {
        mainAspectRatio = value;
    }

    public float getMediaAspectRatio() {
        // Delegates rather than reading the field, so a subclass that overrides getMainAspectRatio
        // changes both getters.
        return getMainAspectRatio();
    }

    /** The least height of the media, in points (dp). */
    public int getMinHeightPt() {
        return minHeightPt;
    }

    public void setMinHeightPt(int value) {
        minHeightPt = value;
    }

    /** Pixels in one point (dp) on this screen. */
    public float getScreenPtPerPx() {
        // Uses the system display metrics rather than a context's own, so any per-context density
        // override is ignored.
        return Resources.getSystem().getDisplayMetrics().density;
    }

    public boolean getHasVideoContent() {
        return hasVideoContent;
    }

    public void setHasVideoContent(boolean value) {
        hasVideoContent = value;
    }

    /** Whether a media view is to be made for the ad. */
    public boolean isAutoCreateMediaView() {
        return autoCreateMediaView;
    }

    public void setAutoCreateMediaView(boolean value) {
        autoCreateMediaView = value;
    }

    /** Registers the ad's assets with the publisher's view. */
    public void bindView(CASNativeView view) {
    }

    /** The network's AdChoices (feedback) view. */
    public View createFeedbackView(Context context) {
        // Null means no AdChoices content; createView still adds and registers an empty slot.
        return null;
    }

    /** The view that shows the ad's media; else the main image shows. */
    public View createMediaView(Context context) {
        // A null main image still gives an empty ImageView, so createView adds a child to the
        // media slot by default.
        ImageView view = new ImageView(context);
        view.setImageDrawable(mainImage);
        return view;
    }

    /** Puts the view's asset container into a network's own native ad view. */
    public void attachContainer(ViewGroup container, CASNativeView view) {
        // The default hands the container to the CASNativeView itself.
        view.attachContainer(container);
    }

    /**
     * Makes the native banner view of the agent's size and reports the load to the agent: loaded
     * with the view, or failed when the view can't be made.
     */
    public View createView(MediationBannerAgent agent, AdSize size) {
        try {
            // agent.getContext prefers the manager's context. It throws when neither that nor an
            // initialized library is there, and the catch below turns this into a load failure.
            Context context = agent.getContext();
            CASNativeView view = new CASNativeView(context);
            view.setLayoutParams(new ViewGroup.LayoutParams(size.widthPixels(context), size.heightPixels(context)));
            LinearLayout column = new LinearLayout(context);
            column.setOrientation(LinearLayout.VERTICAL);
            LinearLayout row = new LinearLayout(context);
            ImageView icon = new ImageView(context);
            // The icon is capped at 50 points. At density 3 the cap is 150 px, so a size 150 px
            // high gives a 150 px icon and one 100 px high gives 100 px.
            int iconSize = Math.min(size.heightPixels(context), (int) (50 * getScreenPtPerPx()));
            icon.setImageDrawable(iconImage);
            row.addView(icon, new LinearLayout.LayoutParams(iconSize, iconSize));
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            TextView headline = new TextView(context);
            headline.setText(headlineText);
            texts.addView(headline);
            TextView body = new TextView(context);
            body.setText(bodyText);
            texts.addView(body);
            // Zero width with weight 1 lets the text column take whatever space the icon and
            // button leave in the row.
            row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            Button action = new Button(context);
            action.setText(callToAction);
            row.addView(action);
            column.addView(row);
            FrameLayout media = new FrameLayout(context);
            // Compares the size's reported height with 250. A 250-high rectangle gets a media
            // slot, while a 249-high or shorter size gets none and no media view is set.
            if (size.getHeight() >= 250) {
                View mediaContent = createMediaView(context);
                // A null from createMediaView leaves the frame empty, but it is still added and
                // registered as the media view.
                if (mediaContent != null) media.addView(mediaContent);
                // Zero height with weight 1 makes the media fill the column's height below the
                // row.
                column.addView(media, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
                view.setMediaView(media);
            }
            view.addView(column);
            FrameLayout choices = new FrameLayout(context);
            View choicesContent = createFeedbackView(context);
            if (choicesContent != null) choices.addView(choicesContent);
            // Added after the column so it draws on top, pinned to the top end corner.
            view.addView(choices, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.END));
            view.setIconView(icon);
            view.setHeadlineView(headline);
            view.setBodyView(body);
            view.setCallToActionView(action);
            view.setAdChoicesView(choices);
            // Only the call-to-action button is added to the clickable views here; the icon and
            // texts are assigned as asset views but not added.
            view.getClickableViews().add(action);
            view.setNativeAd(this);
            // Posted through CASHandler rather than called directly, and only after every view is
            // built, so a failure earlier never reports a load.
            com.velvovik.sdk.base.CASHandler.INSTANCE.post(agent::onAdLoaded);
            return view;
        } catch (Throwable e) {
            // Any throwable, including one from a subclass's createMediaView or
            // createFeedbackView, reports a load failure with code 0 and returns null instead of a
            // view.
            agent.onAdFailedToLoad(e.toString(), 0);
            return null;
        }
    }
}
