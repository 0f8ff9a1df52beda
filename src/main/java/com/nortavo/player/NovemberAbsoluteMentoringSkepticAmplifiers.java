package com.nortavo.player;

import android.content.SearchRecentSuggestionsProvider;

/**
 * Recent search suggestions; SettingsFragment clears them with the same authority and mode.
 */
public class NovemberAbsoluteMentoringSkepticAmplifiers extends SearchRecentSuggestionsProvider {
    public NovemberAbsoluteMentoringSkepticAmplifiers() {
        // The authority and mode must match those SettingsFragment uses to clear the suggestions.
        setupSuggestions("com.nortavo.player.NovemberAbsoluteMentoringSkepticAmplifiers", DATABASE_MODE_QUERIES);
    }
}
