/*
 * Returns the JSON that globalDataReader.a produces for the four keys listed in InitKeyList.
 */
package app.init

import com.ironsource.environment.globaldata.c_2
import org.json.JSONObject

class InitDataReader {
    private val keyList = ArrayList(InitKeyList().keys)
    private val globalDataReader = c_2()
    fun getInitData(): JSONObject = globalDataReader.a(keyList)
}
