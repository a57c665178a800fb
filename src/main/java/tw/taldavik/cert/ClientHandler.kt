/*
 * Serves one client socket on a background thread: it reads a single JSON command line, answers on
 * the same socket and then closes the connection. A check-license command makes two HTTPS calls
 * through webAPI. The first exchanges the machine serial number and the client's id and secret for
 * an access token. The second fetches licenses with that token in a header. send reports each
 * outcome to the client, and the resulting array or null goes to the callback; get-licenses echoes
 * the array given to run, and any other name gets a not-exist reply.
 */
package tw.taldavik.cert

import android.util.Log

import java.io.BufferedReader
import java.io.DataOutputStream
import java.io.InputStreamReader
import java.io.OutputStream
import java.net.Socket
import java.net.URL
import java.nio.charset.Charset
import java.util.Scanner

import javax.net.ssl.HttpsURLConnection

import org.json.JSONArray
import org.json.JSONObject

/**
 * Handles one exchange on mSocket; the worker thread started by run closes the socket after a
 * reply is sent or a failure is logged.
 */
class ClientHandler(private val mSocket: Socket) {
    /**
     * Set inside the worker thread before any command is handled, so send, which is only called
     * from that thread, finds it set; a null writer makes send write nothing.
     */
    private var mWriter: OutputStream? = null

    /**
     * Encodes with LicenseService.CHARSET and flushes at once, so the client gets each reply while
     * the socket is still open.
     */
    private fun send(data: String) {
        if (mWriter != null) {
            mWriter!!.write(data.toByteArray(Charset.forName(LicenseService.CHARSET)))
        }
        mWriter?.flush()
    }

    /**
     * Returns at once and does the work on a new thread, so callback.updateLicense runs on that
     * thread, not on the caller's.
     */
    fun run(machineSN: String?, license: JSONArray?, callback: LicenseCallback) {
        val mThread: Thread = Thread(object : Runnable {
            override fun run() {
                val mScanner: Scanner = Scanner(mSocket.getInputStream())
                mWriter = DataOutputStream(mSocket.getOutputStream())

                // The unconditional break at the end makes the body run exactly once: one command
                // per connection, whether it succeeded or threw.
                while (true) {
                    try {
                        // Throws if the stream ends with no line to read, and JSONCommand throws
                        // on non-JSON text; both go to the catch below, which only logs, so the
                        // client then gets no reply.
                        val line: String = mScanner.nextLine()
                        val jsonCommand: JSONCommand = JSONCommand(line)

                        when (jsonCommand.CommandName) {
                            // The callback is reached on every check-license command, including
                            // failures, where processCheckLicense has already sent its own error
                            // reply and returns null.
                            LicenseService.cmdCheckLicense -> callback.updateLicense(
                                processCheckLicense(
                                    jsonCommand,
                                    machineSN
                                )
                            )
                            LicenseService.cmdGetLicenses -> processGetLicense(license)
                            else -> {
                                processUnknown()
                            }
                        }
                    } catch (e: Exception) {
                        Log.e(LicenseService.TAG, Log.getStackTraceString(e))
                    }
                    break
                }
                // Reached after success or after a logged exception, so the socket is closed in
                // both cases.
                mSocket.close()
            }
        })
        mThread.start()
    }

    /**
     * Returns a one-element license array only when both HTTPS calls answer 200; every other path
     * sends an error object to the client and returns null. Response type 0 is sent on success, 3
     * on a server or credential failure, 10001 for a missing serial number.
     */
    private fun processCheckLicense(jsonCommand: JSONCommand, machineSN: String?): JSONArray? {
        // Null and empty serial numbers are both rejected before any network call.
        if (machineSN.isNullOrEmpty()) {
            val jsonResponseNoSN = JSONObject()
            jsonResponseNoSN.put(LicenseService.responseType, 10001)
            jsonResponseNoSN.put(LicenseService.responseMessage, LicenseService.responseEmptySN)
            send(jsonResponseNoSN.toString() + LicenseService.responseEnding)
            return null
        }

        // The serial number fills the first two placeholders of accessTokenFmt, followed by the
        // client's secret key and then its id.
        val row: String = String.format(LicenseService.accessTokenFmt, machineSN, machineSN, jsonCommand.SecretKey, jsonCommand.ClientId)
        val ret: Pair<Int, String?> = webAPI(       // Check credentials
            LicenseService.accessTokenMethod,
            LicenseService.accessTokenURL,
            LicenseService.CHARSET,
            LicenseService.accessTokenMime,
            null,
            row
        )

        // Only 200 and 401 are told apart; any other code, including -2 from webAPI's own failure,
        // falls to the last branch.
        if (ret.first == 200) {     // Credentials OK
            val jsonAccessToken1: JSONAccessToken

            try {
                // ret.second is the body webAPI read from the 200 reply; if it is not a JSON
                // object the parse throws and the client gets type 3 naming the exception class.
                jsonAccessToken1 = JSONAccessToken(ret.second!!)
            } catch (e: Exception) {
                val jsonResponseException = JSONObject()
                jsonResponseException.put(LicenseService.responseType, 3)
                jsonResponseException.put(
                    LicenseService.responseMessage,
                    "Unable to make a connection to the server: \"license.example\" (" + e.javaClass.simpleName + ")"
                )
                send(jsonResponseException.toString() + LicenseService.responseEnding)
                return null
            }

            // The one header value joins token type and access token through licenseHeaderFmt;
            // fields absent from the token reply arrive here as empty strings.
            val header = arrayOf(
                Pair(
                    LicenseService.licenseHeader,
                    String.format(
                        LicenseService.licenseHeaderFmt,
                        jsonAccessToken1.token_type,
                        jsonAccessToken1.access_token
                    )
                )
            )

            val pair: Pair<Int, String?> = webAPI(  // Get licenses
                LicenseService.licenseMethod,
                LicenseService.licenseURL,
                LicenseService.CHARSET,
                null,
                header,
                null
            )

            // The license reply's body is not read: success only yields a type 0 reply with an
            // empty message and a record built locally.
            if (pair.first == 200) {    // Licenses OK
                val jsonResponseNoError = JSONObject()
                jsonResponseNoError.put(LicenseService.responseType, 0)
                jsonResponseNoError.put(LicenseService.responseMessage, "")
                send(jsonResponseNoError.toString() + LicenseService.responseEnding)

                // The record carries the caller's serial number and credentials, an empty
                // valid-until date, grace period off and a counter of 0.
                val json = JSONObject()              //  AddGrace
                json.put(LicenseService.licenseSerialNumber, machineSN)
                json.put(LicenseService.licenseClientId, jsonCommand.ClientId)
                json.put(LicenseService.licenseClientSecret, jsonCommand.SecretKey)
                json.put(LicenseService.licenseValidUntil, "")
                json.put(LicenseService.licenseIsGracePeriodActivated, false)
                json.put(LicenseService.licenseGracePeriodCounter, 0)

                return JSONArray()
                                    .put(json)
            } else {                    // Some errors
                val jsonResponseException = JSONObject()
                jsonResponseException.put(LicenseService.responseType, 3)
                // The server's error text is forwarded as the message, e.g. a 404 reply yields
                // type 3 with that reply's body.
                jsonResponseException.put(LicenseService.responseMessage, pair.second)
                send(jsonResponseException.toString() + LicenseService.responseEnding)
            }
        } else if (ret.first == 401) {      // Credentials align failed (errors)
            val jsonAccessTokenError: JSONAccessTokenError
            try {
                jsonAccessTokenError = JSONAccessTokenError(ret.second!!)
            } catch (e: Exception) {
                val jsonResponseException = JSONObject()
                jsonResponseException.put(LicenseService.responseType, 3)
                jsonResponseException.put(
                    LicenseService.responseMessage,
                    "Unable to make a connection to the server: \"license.example\" (" + e.javaClass.simpleName + ")"
                )
                send(jsonResponseException.toString() + LicenseService.responseEnding)
                return null
            }

            val jsonResponseException = JSONObject()
            jsonResponseException.put(LicenseService.responseType, 3)

            when (jsonAccessTokenError.err) {
                LicenseService.err_product -> jsonResponseException.put(
                    LicenseService.responseMessage,
                    LicenseService.err_product_wording
                )
                LicenseService.err_key -> jsonResponseException.put(
                    LicenseService.responseMessage,
                    LicenseService.err_key_wording
                )
                LicenseService.err_date -> jsonResponseException.put(
                    LicenseService.responseMessage,
                    LicenseService.err_date_wording
                )
                else -> jsonResponseException.put(
                    LicenseService.responseMessage,
                    jsonAccessTokenError.err_desc
                )
            }
            send(jsonResponseException.toString() + LicenseService.responseEnding)
        } else {    // Some errors
            val jsonResponseException = JSONObject()
            jsonResponseException.put(LicenseService.responseType, 3)
            // ret.second is either the server's error text or webAPI's connection message.
            jsonResponseException.put(LicenseService.responseMessage, ret.second)
            send(jsonResponseException.toString() + LicenseService.responseEnding)
        }

        return null
    }

    /**
     * Always answers type 0; when license is null the license key is omitted rather than sent as
     * null.
     */
    private fun processGetLicense(license: JSONArray?) {
        var jsonLicense: JSONObject = JSONObject()

        if (license != null) {
            jsonLicense.put(LicenseService.responseLicense, license)
        }

        jsonLicense.put(LicenseService.responseType, 0)
        jsonLicense.put(LicenseService.responseMessage, "")
        send(jsonLicense.toString() + LicenseService.responseEnding)
    }

    /**
     * Unlike the other replies this one has no response type, only the not-exist message and an
     * empty exception field.
     */
    private fun processUnknown() {
        val json = JSONObject()
        json.put(LicenseService.responseMessage, LicenseService.responseNotExist)
        json.put(LicenseService.responseException, "")
        send(json.toString() + LicenseService.responseEnding)
    }

    /**
     * Returns the HTTP status with the reply text, or -2 with a fixed message when a step inside
     * the try throws, such as a timeout or an unreadable stream. charset only encodes the request
     * body; replies are always decoded as UTF-8.
     */
    private fun webAPI(
        method: String, url: String, charset: String,
        mime: String?, header: Array<Pair<String, String>>?, body: String?
    ): Pair<Int, String?> {
        val url_: URL = URL(url)
        var ret: Pair<Int, String?>
        var result: Boolean = false

        try {
            var connection: HttpsURLConnection = url_.openConnection() as HttpsURLConnection
            connection.requestMethod = method
            // Only connecting is limited, to 5000 ms; no read timeout is set here.
            connection.connectTimeout = 5000
            connection.doInput = true
            connection.doOutput = true
            var data: ByteArray? = null;
            var length: Int = 0;

            connection.setRequestProperty("Charset", charset)
            // Content-Type is only sent when there is a body for it to describe.
            if (body != null) {
                data = body.toByteArray(Charset.forName(charset))
                length = data.size
                connection.setRequestProperty("Content-Lenghth", length.toString())
                if (mime != null) {
                    connection.setRequestProperty("Content-Type", mime)
                }
            } else {
                length = 0;
                connection.setRequestProperty("Content-Lenghth", length.toString())
            }
            if (header != null) {
                for (head in header) {
                    connection.setRequestProperty(head.first, head.second)
                }
            }

            connection.sslSocketFactory = HttpsURLConnection.getDefaultSSLSocketFactory()

            // The body is written before responseCode is read, because reading the code sends the
            // request and ends the output phase.
            if (data != null) {
                connection.outputStream.write(data)
                connection.outputStream.flush()
            }

            // Any status other than 200 reads errorStream instead, e.g. a 401 returns (401, error
            // JSON) for processCheckLicense to parse.
            result = !(connection.responseCode != 200)
            if (result) {
                val content = BufferedReader(InputStreamReader(connection.inputStream, Charsets.UTF_8)).readText()

                ret = Pair(connection.responseCode, content)
            } else {
                val error = BufferedReader(InputStreamReader(connection.errorStream, Charsets.UTF_8)).readText()

                ret = Pair(connection.responseCode, error)
            }
        } catch (e: Exception) {
            ret = Pair(
                -2,
                "Unable to make a connection to the server: \"license.example\" (" + e.javaClass.simpleName + ")"
            )
        }

        return ret
    }
}
