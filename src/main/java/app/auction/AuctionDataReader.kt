/*
 * Builds the auction JSON by passing a fixed key list to globalDataReader.a, using the overload
 * that takes adUnit when adUnit is non-null. It then replaces the "md" object with the result of
 * d_2.b whenever that result is non-null.
 */
package app.auction

import com.ironsource.environment.globaldata.a_2.a_3
import com.ironsource.environment.globaldata.c_2
import com.ironsource.environment.globaldata.d_2
import org.json.JSONObject

class AuctionDataReader(private val adUnit: a_3?) {
    private val keyList = ArrayList(AuctionKeyList().keys)
    private val globalDataReader = c_2()

    private fun decodeMetaData(tokenData: JSONObject): JSONObject {
        d_2.b(tokenData.optJSONObject("md"))?.let { tokenData.put("md", it) }
        return tokenData
    }

    fun getAuctionData(): JSONObject {

        val tokenData = adUnit?.let { globalDataReader.a(keyList, it) } ?: globalDataReader.a(keyList)

        return decodeMetaData(tokenData)
    }

}
