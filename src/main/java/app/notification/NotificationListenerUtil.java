/*
 * Empty notification-state callback: the listener, flags and foreground flag are all ignored, and
 * nothing happens.
 */
package app.notification;

import com.google.android.exoplayer2.ui.PlayerNotificationManager;

public final class NotificationListenerUtil {
  public static void onNotificationStateChanged(
      PlayerNotificationManager.NotificationListener listener, int flags, boolean isForeground) {}
}
