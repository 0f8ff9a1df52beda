/*
 * Stores values with c_2.put and checks what each reader returns. EventsDataReader's result holds
 * only asid. InitDataReader's result holds lat but not other. AuctionDataReader prefers a value
 * stored for its own a_3 over the global one, and reads md as a JSON object: a Base64 text under
 * data is decoded, and an object without data comes back as stored.
 */
package app

import android.util.Base64
import app.auction.AuctionDataReader
import app.events.EventsDataReader
import app.init.InitDataReader
import com.ironsource.environment.globaldata.a_2.a_3
import com.ironsource.environment.globaldata.c_2
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GlobalDataReadersTest {
    @Test
    fun readersReturnTheEntriesStoredForTheirKeys() {
        c_2.put("asid", "id-1", null)
        c_2.put("lat", true, null)
        c_2.put("other", 5, null)
        assertEquals("{\"asid\":\"id-1\"}", EventsDataReader().getEventsData().toString())
        val init = InitDataReader().getInitData()
        assertEquals(true, init.get("lat"))
        assertFalse(init.has("other"))
    }

    @Test
    fun auctionDataIsReadPerUnitAndItsMetadataDecoded() {
        c_2.put("asid", "global", null)
        // The same key stored with a_3.BANNER as the third argument sits beside the global value,
        // and a banner reader gets this one.
        c_2.put("asid", "banner-only", a_3.BANNER)
        val encoded = Base64.encodeToString("{\"k\":1}".toByteArray(), Base64.NO_WRAP)
        // The metadata is wrapped as Base64 text under a data field; the reader decodes it, so
        // md.k reads 1.
        c_2.put("md", JSONObject().put("data", encoded), null)
        val banner = AuctionDataReader(a_3.BANNER).getAuctionData()
        assertEquals("banner-only", banner.get("asid"))
        assertEquals(1, banner.getJSONObject("md").get("k"))
        // With no data field, the object is returned unchanged; a reader built with null sees only
        // the global asid.
        c_2.put("md", JSONObject().put("raw", 2), null)
        val global = AuctionDataReader(null).getAuctionData()
        assertEquals("global", global.get("asid"))
        assertEquals(2, global.getJSONObject("md").get("raw"))
    }
}
