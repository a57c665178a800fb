/*
 * Parses a license JSON string into mutable fields in the constructor, looking up each value by a
 * key constant from i3LicenseManager. optString yields an empty string for a missing key, so the
 * string fields are always initialized.
 */
package zenbemex

import org.json.JSONException
import org.json.JSONObject

class LMLicense @Throws(JSONException::class)
constructor(json: String): Any() {

    lateinit var SerialNumber: String
    lateinit var ClientId: String
    lateinit var ClientSecret: String
    lateinit var ValidUntil: String
    var IsGracePeriodActivated: Boolean = false
    var GracePeriodCounter: Int = 0

    init {
        val obj = JSONObject(json)
        this.SerialNumber = obj.optString(i3LicenseManager.LicenseSerialNumber)
        this.ClientId = obj.optString(i3LicenseManager.LicenseClientId)
        this.ClientSecret = obj.optString(i3LicenseManager.LicenseClientSecret)
        this.ValidUntil = obj.optString(i3LicenseManager.LicenseValidUntil)
        // Only "true", in any letter case, gives true; any other text, including the empty string
        // from a missing key, gives false.
        this.IsGracePeriodActivated = obj.optString(i3LicenseManager.LicenseIsGracePeriodActivated).toBoolean()
        // A missing key or non-integer text makes toInt throw NumberFormatException out of the
        // constructor.
        this.GracePeriodCounter = obj.optString(i3LicenseManager.LicenseGracePeriodCounter).toInt()
    }
}
