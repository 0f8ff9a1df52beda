package com.nortavo.player;

import android.content.Context;

/**
 * Looks up the text of a string resource, app or framework (android.R.string.*) alike.
 */
public final class StringProvider {
    private StringProvider() {
    }

    public static String get(Context context, int resId) {
        // Throws Resources.NotFoundException for an id that has no string.
        return context.getString(resId);
    }
}
