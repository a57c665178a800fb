package zenbemex

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.Socket
import java.net.SocketException
import java.nio.charset.Charset
import org.json.JSONArray
import org.json.JSONException

class i3LicenseManager {
    companion object {
        val TAG = "i3LicenseManager"
        internal val LMip = "127.0.0.1"
        internal val LMport = 6000
        internal val CHARSET = "UTF-8"
        internal val ClientId = "YOUR_CLIENT_ID"
        internal val SecretKey = "YOUR_SECRET_KEY"
        /**
         * Each request ends with the "/f" marker and CRLF; replies carry the same "/f" marker,
         * which LMRecvResponse strips.
         */
        internal val CheckLiceseFmt = "{\"ClientId\":\"%s\",\"SecretKey\":\"%s\",\"CommandName\":\"CheckLicense\"}/f\r\n"
        internal val GetLicenseFmt = "{\"CommandName\":\"GetLicenses\"}/f\r\n"
        internal val ResponseType = "ResponseType"
        internal val Message = "Message"
        internal val License = "License"
        internal var LicenseSerialNumber = "SerialNumber"
        internal val LicenseClientId = "ClientId"
        internal var LicenseClientSecret = "ClientSecret"
        internal var LicenseValidUntil = "ValidUntil"
        internal var LicenseIsGracePeriodActivated = "IsGracePeriodActivated"
        internal var LicenseGracePeriodCounter = "GracePeriodCounter"

        /**
         * Connect to the LicenseManager service.
         * This service listen on port 6000 at loopback interface (127.0.0.1) by default.
         */
        fun LMConnect(): Socket? {
            // Up to six connection attempts are made, with a 500 ms pause after each refused one,
            // so about three seconds pass before null is returned.
            var tc = 6
            while (tc-- > 0) {
                var s: Socket? = null
                try {
                    s = Socket(LMip, LMport)
                } catch (e: SocketException) {
                    Thread.sleep(500)
                }

                // s is non-null only when the constructor succeeded; otherwise the loop retries.
                if (s != null && s.isConnected) {
                    return s
                }
            }
            return null
        }
        /**
         * Disconnect from the LicenseManager service.
         *
         * @param sock is a active connected Socket object.
         */
        fun LMDisconnect(sock: Socket) {
            // Output is shut down before input and close; any exception is swallowed, so
            // disconnecting never throws.
            try {
                sock.shutdownOutput()
                sock.shutdownInput()
                sock.close()
            } catch (e: Exception) {
                // errors while closing are ignored
            }
        }

        /**
         * Receive response from LicenseManager service.
         * This function should be invoked interactively with LMCheckLicense request.
         *
         * @param s is a active connected Socket object.
         */
        @Throws(IOException::class)
        fun LMRecvResponse(s: Socket): String {
            val br = BufferedReader(InputStreamReader(s.inputStream))
            var resp = br.readLine()
            // Only one line is read as the whole reply, and a trailing "/f" is cut, e.g. "{...}/f"
            // becomes "{...}".
            if (resp.endsWith("/f"))
                resp = resp.substring(0, resp.length - 2)
            return resp
        }
        /**
         * Sending CheckLicense request to LicenseManager service.
         * See:
         *     LMResponse
         *     LMLicense
         *
         * @param s is an active connected Socket object.
         */
        @Throws(IOException::class, JSONException::class)
        fun LMCheckLicense(s: Socket): LMResponse {
            val command = String.format(CheckLiceseFmt, ClientId, SecretKey)
            val cmd = command.toByteArray(Charset.forName(CHARSET))
            val os = s.outputStream
            os.write(cmd)
            os.flush()
            val resp = LMRecvResponse(s)
            // The socket is closed after one exchange, so every request needs a fresh LMConnect.
            LMDisconnect(s)
            return LMResponse(resp)
        }

        /**
         * Request HS Serial Number from LicenseManager service.
         * See:
         *    LMResponse
         *    LMLicense
         *
         * @param s is an active connected Socket object.
         */
        fun LMGetLicense(s: Socket): String? {
            val command = GetLicenseFmt
            val cmd = command.toByteArray(Charset.forName(CHARSET))
            val os = s.outputStream
            os.write(cmd)
            os.flush()
            val resp = LMRecvResponse(s)
            LMDisconnect(s)
            val lmr = LMResponse(resp)
            val license = lmr.License
            //get all entry of license
            val allLicense = JSONArray(license)
            val sz = allLicense.length()
            for (i in 0..sz - 1) {
                val firstObj = allLicense.getJSONObject(i)
                //create lincense obj
                val l = LMLicense(firstObj.toString())
                //check ClientId and SecretKey
                if (l.ClientId == ClientId &&
                        l.ClientSecret == SecretKey) {
                    return l.SerialNumber
                }
            }
            return null
        }
    }
}
