package com.velvovik.mediation;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

/** The application and its current activity, as the library sees them. */
public interface ContextService {
    Application getApplication();

    Context getContext();

    Context getContextOrNull();

    Activity getCurrent();

    /**
     * Same as getCurrent unless an implementation overrides it.
     */
    default Activity getActivity() {
        return getCurrent();
    }
}
