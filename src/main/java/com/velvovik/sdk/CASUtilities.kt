package com.velvovik.sdk

import android.app.ActivityManager
import android.content.Context
import android.os.Process

object CASUtilities {
    /** True when this process carries the application's own name, not a ":service" one. */
    fun isMainProcess(context: Context): Boolean {
        // When the service or the process list is unavailable, the process is taken to be the main
        // one.
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager ?: return true
        val pid = Process.myPid()
        val process = manager.runningAppProcesses?.firstOrNull { it.pid == pid } ?: return true
        // A process named "package:service" differs from packageName and so is not the main one.
        return process.processName == context.packageName
    }
}
