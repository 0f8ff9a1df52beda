// Stand-in for Google's User Messaging Platform (consent service client): debug settings.
package com.google.android.ump;

import android.content.Context;
import java.util.ArrayList;
import java.util.List;

public class ConsentDebugSettings {
    /** 1 puts the device in the EEA, where consent is required. */
    final int debugGeography;
    final boolean forceTesting;
    /**
     * Unread here, so the debug geography applies on any device; the real platform applies it only
     * to listed test devices.
     */
    final List<String> testDeviceIds;

    private ConsentDebugSettings(Builder builder) {
        debugGeography = builder.debugGeography;
        forceTesting = builder.forceTesting;
        testDeviceIds = builder.testDeviceIds;
    }

    public static class Builder {
        private int debugGeography;
        private boolean forceTesting;
        private final List<String> testDeviceIds = new ArrayList<>();

        public Builder(Context context) {
        }

        public Builder setDebugGeography(int geography) {
            debugGeography = geography;
            return this;
        }

        public Builder setForceTesting(boolean force) {
            forceTesting = force;
            return this;
        }

        public Builder addTestDeviceHashedId(String id) {
            testDeviceIds.add(id);
            return this;
        }

        public ConsentDebugSettings build() {
            return new ConsentDebugSettings(this);
        }
    }
}
