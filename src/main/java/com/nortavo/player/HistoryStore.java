package com.nortavo.player;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The watch history: one entry per watched video, kept in its own preferences file.
 */
public final class HistoryStore {
    static final String FILE = "watch_history";

    private final SharedPreferences store;

    private HistoryStore(Context context) {
        store = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static HistoryStore getInstance(Context context) {
        // The application context avoids holding an activity. Each call wraps the same preferences
        // file.
        return new HistoryStore(context.getApplicationContext());
    }

    public void clear() {
        store.edit().clear().apply();
    }
}
