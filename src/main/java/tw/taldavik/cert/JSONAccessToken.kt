/*
 * Parses the access-token reply into four string fields.
 */
package tw.taldavik.cert

import org.json.JSONObject

class JSONAccessToken(json: String) {
    lateinit var access_token: String

    lateinit var token_type: String

    lateinit var expires_in: String

    lateinit var refresh_token: String

    /**
     * optString yields an empty string for a missing key, so every lateinit field is set once
     * construction ends; text that is not a JSON object throws instead.
     */
    init {
        val jsonObject: JSONObject = JSONObject(json)
        access_token = jsonObject.optString(LicenseService.access_token)
        token_type = jsonObject.optString(LicenseService.token_type)
        expires_in = jsonObject.optString(LicenseService.expires_in)
        refresh_token = jsonObject.optString(LicenseService.refresh_token)
    }
}
