// Stand-in for Google's User Messaging Platform (consent service client): request parameters.
package com.google.android.ump;

public class ConsentRequestParameters {
    /**
     * Unread here; the real platform treats a tagged user as under the age of consent.
     */
    final boolean underAgeOfConsent;
    final ConsentDebugSettings debugSettings;

    private ConsentRequestParameters(Builder builder) {
        underAgeOfConsent = builder.underAgeOfConsent;
        debugSettings = builder.debugSettings;
    }

    public static class Builder {
        private boolean underAgeOfConsent;
        private ConsentDebugSettings debugSettings;

        public Builder setTagForUnderAgeOfConsent(boolean underAge) {
            underAgeOfConsent = underAge;
            return this;
        }

        public Builder setConsentDebugSettings(ConsentDebugSettings settings) {
            debugSettings = settings;
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters(this);
        }
    }
}
