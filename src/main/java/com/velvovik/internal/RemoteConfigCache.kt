package com.velvovik.internal

import android.content.Context
import android.util.Log
import com.google.gson.Gson
import java.io.File

/**
 * The last configuration from the server, saved as a file and a backup copy; the backup serves
 * when the file is missing or unreadable.
 */
object RemoteConfigCache {
    /**
     * Both copies live in the app's private files directory, under the same name, the backup with
     * ".bak".
     */
    fun load(context: Context, fileName: String) = read(File(context.filesDir, fileName))

    fun loadBackup(context: Context, fileName: String) = read(File(context.filesDir, "$fileName.bak"))

    /** Writes the backup first, so one copy stays whole if writing the other fails. */
    fun save(context: Context, fileName: String, json: String) {
        File(context.filesDir, "$fileName.bak").writeText(json)
        File(context.filesDir, fileName).writeText(json)
    }

    private fun read(file: File): AdRequestData? {
        // A missing file gives null without logging. Unparsable content is logged and also gives
        // null.
        if (!file.exists()) return null
        return try {
            Gson().fromJson(file.readText(), AdRequestData::class.java)
        } catch (e: Exception) {
            Log.w("CAS.AI", "Configuration cache ${file.name} unreadable: $e")
            null
        }
    }
}
