/*
 * Checks that thin helpers pass calls on to library objects. ImageLoadHelper must call the
 * DivImageLoader method that matches its own, with the same URL. TypefaceHelper.regularTypeface
 * must return exactly what its provider lambda gives. PlaylistItemHelper must give the shared
 * EMPTY_DESCRIPTION and the NORMAL type for an extractor that overrides nothing.
 */
package app

import android.graphics.Typeface
import app.font.TypefaceHelper
import app.image.ImageLoadHelper
import app.playlist.PlaylistItemHelper
import com.yandex.div.core.images.DivImageDownloadCallback
import com.yandex.div.core.images.DivImageLoader
import com.yandex.div.core.images.LoadReference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.schabi.newpipe.extractor.playlist.PlaylistInfo
import org.schabi.newpipe.extractor.playlist.PlaylistInfoItemExtractor
import org.schabi.newpipe.extractor.stream.Description

@RunWith(RobolectricTestRunner::class)
class LibraryHandOnTest {
    @Test
    fun imageAndFontHelpersHandOnToTheDivKitProviders() {
        val calls = mutableListOf<String>()
        val loader = object : DivImageLoader {
            // Each override records which method ran and with which URL, so the test can check
            // both the routing and the order of the calls.
            override fun loadImage(imageUrl: String, callback: DivImageDownloadCallback) =
                object : LoadReference {}.also { calls += "image $imageUrl" }
            override fun loadImageBytes(imageUrl: String, callback: DivImageDownloadCallback) =
                object : LoadReference {}.also { calls += "bytes $imageUrl" }
        }
        val callback = object : DivImageDownloadCallback {}
        ImageLoadHelper.loadImage(loader, "u1", callback, 3)
        ImageLoadHelper.loadImageBytes(loader, "u2", callback, 3)
        assertEquals(listOf("image u1", "bytes u2"), calls)
        // assertSame requires the very Typeface instance from the lambda, not an equal one.
        assertSame(Typeface.MONOSPACE, TypefaceHelper.regularTypeface { Typeface.MONOSPACE })
    }

    @Test
    fun playlistItemsAreNormalWithAnEmptyDescription() {
        // The extractor overrides nothing, so the helpers' results cannot come from the
        // extractor's own data.
        val extractor = object : PlaylistInfoItemExtractor {}
        assertSame(Description.EMPTY_DESCRIPTION, PlaylistItemHelper.placeholderDescription(extractor))
        assertEquals(PlaylistInfo.PlaylistType.NORMAL, PlaylistItemHelper.normalPlaylistType(extractor))
    }
}
