/*
 * Extension functions for attaching, detaching and muting a DivPlayer on a DivVideoAttachable;
 * getAttachedPlayer always returns null, and the rest do nothing.
 */
package app.divkit

import com.yandex.div.core.player.DivPlayer
import com.yandex.div.core.player.DivVideoAttachable

fun DivVideoAttachable.getAttachedPlayer(): DivPlayer? {
  return null
}

fun DivVideoAttachable.attachPlayer(player: DivPlayer) {
}

fun DivVideoAttachable.detachPlayer() {
}

fun DivVideoAttachable.setAttachedMuted(isMuted: Boolean) {
}
