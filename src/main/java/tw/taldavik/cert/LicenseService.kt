/*
 * Android service that, when started with extras, stores the MachineSN extra in a LicenseDaemon,
 * starts that daemon's loopback server on PORT and stops it when destroyed; binding is refused.
 * The companion object holds shared constants: command names, JSON keys for requests and
 * responses, endpoints and body templates for the token and license HTTP calls, and server error
 * codes paired with user-facing messages.
 */
package tw.taldavik.cert

import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.util.Log

class LicenseService:Service()
{
    companion object
    {
        internal val TAG = "LicenseService"
        internal val PORT = 6000
        internal val CHARSET = "UTF-8"

        val MachineSN = "MachineSN"
        internal val commandName = "CommandName"

        internal val cmdCheckLicense = "CheckLicense"
        internal val cmdGetLicenses = "GetLicenses"

        internal val accessTokenMethod = "POST"
        internal val accessTokenURL = "https://license.vendor.example/api/oauth/access_token"
        // Four %s placeholders are filled in order as code, device_identifier, client_secret and
        // client_id; device_description stays empty.
        internal val accessTokenFmt = "{\"code\":\"%s\",\"grant_type\":\"license_key\",\"device_identifier\":\"%s\",\"device_description\":\"\",\"client_secret\":\"%s\",\"scope\":\"licensing\",\"client_id\":\"%s\"}"

        internal val accessTokenMime = "application/json"
        internal val access_token = "access_token"
        internal val token_type = "token_type"
        internal val expires_in = "expires_in"
        internal val refresh_token = "refresh_token"

        internal val licenseMethod = "GET"
        internal val licenseURL = "https://license.vendor.example/api/license/"
        internal val licenseHeader = "Authorization"
        internal val licenseHeaderFmt = "%s %s"

        internal val licenseSerialNumber = "SerialNumber"
        internal val licenseClientId = "ClientId"
        internal val licenseSecretKey = "SecretKey"
        internal val licenseClientSecret = "ClientSecret"
        internal val licenseValidUntil = "ValidUntil"
        internal val licenseIsGracePeriodActivated = "IsGracePeriodActivated"
        internal val licenseGracePeriodCounter = "GracePeriodCounter"

        internal val responseLicense = "License"
        internal val responseType = "ResponseType"
        internal val responseMessage = "Message"
        internal val responseException = "ExceptionType"
        internal val responseEnding = "/f"

        internal val responseNotExist = "Command doesn't exist"
        internal val responseEmptySN = "Failed to read machine serial number"

        internal val err = "error"
        internal val err_desc = "error_description"

        // license error codes
        internal val err_product = "invalid_license_for_product"
        internal val err_key = "invalid_license_key"
        internal val err_date = "invalid_license_date_until"

        // Each wording pairs by name with the error code of the same suffix above.
        internal val err_product_wording = "Your license key might have been configured incorrectly on our side. Please contact your support contact."
        internal val err_key_wording = "Device has not been registered in our license server. Please contact your support contact."
        internal val err_date_wording = "The license key has expired. Please contact your support contact for further steps."
    }

    /**
     * One daemon lives as long as this service instance.
     */
    private val mDaemon = LicenseDaemon(PORT)

    override fun onCreate()
    {
        super.onCreate()
    }

    override fun onStartCommand(intent:Intent?, flags:Int, startId:Int):Int
    {
        // A null intent, or one without extras, leaves the daemon untouched and unstarted.
        intent?.extras?.let{

            val machineSN = it.getString(MachineSN)
            // Overwritten on every start command, even with null if the extra is missing; a
            // running daemon picks up the new value for its next connection.
            mDaemon.mMachineSN = machineSN

            Log.i(TAG, String.format("onStartCommand(MachineSN=%s)", machineSN))
            mDaemon.run() // the server is only started when extras are supplied
        }

        return super.onStartCommand(intent, flags, startId)
    }

    override fun onDestroy()
    {
        // Only sets the stop flag; the loop ends after its current accept returns.
        mDaemon.stop()
        super.onDestroy()
    }

    override fun onBind(intent:Intent):IBinder?
    {
        // we don't support binding
        return null
    }
}
