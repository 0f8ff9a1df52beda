/*
 * Always returns null as the current content text without reading the adapter or the player, so
 * callers must handle a null result.
 */
package app.notification;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerNotificationManager;

public final class NotificationDescriptionUtil {
  public static @Nullable CharSequence getCurrentContentText(
      PlayerNotificationManager.MediaDescriptionAdapter adapter, Player player) {
    return null;
  }
}
