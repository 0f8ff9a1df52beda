/*
 * Opens the library's private preferences file, under one fixed name for the whole app.
 */
package com.velvovik.internal.services

import android.content.Context
import android.content.SharedPreferences

internal object AdPreferences {
    fun getPreferences(context: Context): SharedPreferences =
        context.getSharedPreferences("com.velvovik.ads", Context.MODE_PRIVATE)
}
