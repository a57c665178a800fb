/*
 * Parses the token request's error reply into its code and description.
 */
package tw.taldavik.cert

import org.json.JSONObject

class JSONAccessTokenError(json: String) {
    lateinit var err: String

    lateinit var err_desc: String

    /**
     * Missing keys become empty strings, so neither field is left unset.
     */
    init {
        val jsonObject: JSONObject = JSONObject(json)
        err = jsonObject.optString(LicenseService.err)
        err_desc = jsonObject.optString(LicenseService.err_desc)
    }
}
