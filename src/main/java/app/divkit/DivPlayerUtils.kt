/*
 * Extension functions on DivPlayer for playback, mute, seek, release and observers; every body is
 * empty, so calls have no effect.
 */
package app.divkit

import com.yandex.div.core.player.DivPlayer

fun DivPlayer.play() {
}

fun DivPlayer.pause() {
}

fun DivPlayer.setMuted(isMuted: Boolean) {
}

fun DivPlayer.seekTo(positionMs: Long) {
}

fun DivPlayer.release() {
}

fun DivPlayer.addObserver(observer: DivPlayer.Observer) {
}
