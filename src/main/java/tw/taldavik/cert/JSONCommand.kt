/*
 * Parses one command line from the client into its name, client id and secret key.
 */
package tw.taldavik.cert

import org.json.JSONObject

class JSONCommand(json: String) {
    lateinit var CommandName: String
    lateinit var ClientId: String
    lateinit var SecretKey: String

    /**
     * Absent keys give empty strings, so a missing command name gets the unknown-command reply;
     * non-JSON text throws.
     */
    init {
        val jsonObject: JSONObject = JSONObject(json)
        CommandName = jsonObject.optString(LicenseService.commandName)
        ClientId = jsonObject.optString(LicenseService.licenseClientId)
        SecretKey = jsonObject.optString(LicenseService.licenseSecretKey)
    }
}
