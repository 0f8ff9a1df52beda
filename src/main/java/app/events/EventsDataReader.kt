/*
 * Returns the JSON that globalDataReader.a produces for the "asid" key alone; each instance builds
 * its own key list and reader.
 */
package app.events

import com.ironsource.environment.globaldata.c_2
import org.json.JSONObject

class EventsDataReader {
    private val keyList = ArrayList(AsidKeyList().keys)
    private val globalDataReader = c_2()

    fun getEventsData(): JSONObject = globalDataReader.a(keyList)

}
