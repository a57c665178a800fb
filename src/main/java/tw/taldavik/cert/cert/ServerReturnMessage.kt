/*
 * Parses a server's JSON reply into a numeric result code, an info message and three optional
 * fields, all set once in the constructor.
 */
package tw.taldavik.cert.cert

import android.util.Log
import org.json.JSONException
import org.json.JSONObject

class ServerReturnMessage @Throws(JSONException::class)
constructor(response: String) {

    var result: Int = 1

    lateinit var info: String
        private set
    lateinit var appParam: String
        private set
    lateinit var hwParam: String
        private set
    lateinit var availableTime: String
        private set

    init {
        val jsonObject = JSONObject(response)
        val tempcode = jsonObject.getString("result")
        // Throws NumberFormatException if "result" is not integer text, so "0" gives 0 but "ok"
        // fails the whole construction.
        result = Integer.parseInt(tempcode)
        info = jsonObject.getString("info")
        // optString gives an empty string for a missing key, so these properties are always
        // initialized after construction succeeds.
        appParam = jsonObject.optString("app_param")
        hwParam = jsonObject.optString("hw_param")
        availableTime = jsonObject.optString("available_time")
        Log.d("parseJSON", "" + result + '/' + info + '/' + appParam + '/' + hwParam + '/' + availableTime)
    }
}
