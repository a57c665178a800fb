/*
 * Called after each check-license command with a license array on success or null.
 */
package tw.taldavik.cert

import org.json.JSONArray

interface LicenseCallback {
    fun updateLicense(license: JSONArray?)
}
