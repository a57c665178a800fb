/*
 * Parses a response JSON string into a numeric type, a message and the license as unparsed text,
 * all in the constructor.
 */
package zenbemex

import org.json.JSONException
import org.json.JSONObject

class LMResponse @Throws(JSONException::class)
constructor(json: String): Any() {

    var ResponseType: Int = 0
    lateinit var Message: String
    lateinit var License: String

    init {
        val obj = JSONObject(json)
        val responseTypeStr = obj.optString(i3LicenseManager.ResponseType)
        // Empty or non-integer text throws NumberFormatException here.
        this.ResponseType = responseTypeStr.toInt()
        this.Message = obj.optString(i3LicenseManager.Message)
        this.License = obj.optString(i3LicenseManager.License)
    }
}
