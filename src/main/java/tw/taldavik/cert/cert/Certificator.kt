/*
 * Registers a product, requests key generation and unregisters it against a remote HTTPS service,
 * using a client key file and a server trust certificate read from the app's assets. Each of reg,
 * genkey and unreg opens both asset streams and posts the given map to a path under the current
 * hostname through MyHttpsURLConnection.sendHttpURLConnection. Each then either hands the
 * ServerReturnMessage to the CertCallback or turns its result code into a CertExceptions type, and
 * closes both streams in finally. The hostname and trust certificate name are shared mutable
 * companion state, so use_i3Hostname must run before any request meant for the second server, and
 * it changes every later call.
 */
package tw.taldavik.cert.cert

import android.content.Context
import android.util.Log
import java.io.IOException
import java.io.InputStream

class Certificator {

    companion object
    {
        private const val TAG = "Certificator"

        @JvmStatic
        val serverDebugStatus = false

        // Host inserted into every request URL; it starts at the primary host and only
        // use_i3Hostname changes it.
        @JvmStatic
        private var serverHostname = "cert.primary.example"
        // Asset name of the certificate used to trust the server; use_i3Hostname changes it
        // together with serverHostname.
        @JvmStatic
        private var serverSSL = "RegimeServerSSLKey-and-RegimeCA.crt"

        @JvmStatic
        @Throws(
            CertExceptions.ReadingAssetsException::class,
            IOException::class,
            CertExceptions.NetworkConnectionIOException::class,
            CertExceptions.NotNetworkConnectionIOException::class)
        // Sends a registration request and maps the result code: 0 goes to the callback, -4 also
        // goes to the callback after being rewritten to 0, and -6 through -1 and any other value
        // each throw a distinct CertExceptions type. Those exceptions are thrown inside the try,
        // so they pass through the catch clauses below before reaching the caller.
        fun reg(context: Context, certCallback: CertCallback, map: Map<String, String>)
        {
            lateinit var clientInputStream: InputStream
            lateinit var trustServerInputStream: InputStream
            var serverReturnMessage : ServerReturnMessage?
            try
            {
                // Both files are opened again on every call and handed to sendHttpURLConnection;
                // finally closes them whichever path is taken.
                clientInputStream = context.resources.assets.open("RegimeClientSSLKey.p12")
                trustServerInputStream = context.resources.assets.open(serverSSL)

                serverReturnMessage = MyHttpsURLConnection.sendHttpURLConnection(
                    String.format("https://%s/product/reg",serverHostname), map, clientInputStream, trustServerInputStream)
                when (serverReturnMessage.result)
                {
                    -6 ->
                        throw CertExceptions.RegInfoNotMatch("Unauthorized machine")

                    -5 ->
                        throw CertExceptions.DuplicatedUUID("Dupilicated UUID")

                    // reported to the callback as a success
                    -4 ->
                    {
                        // After this rewrite the callback cannot tell this case apart from a plain
                        // 0 by looking at result.
                        serverReturnMessage.result = 0
                        certCallback.onCertResult(serverReturnMessage)
                    }

                    -3 ->
                        throw CertExceptions.ProductKeyIsDisabledException("This serial number is disabled")

                    -2 ->
                        throw CertExceptions.ProductKeyNotExistsException("This serial number is not exist")

                    -1 ->
                        throw CertExceptions.ParameterErrorException("Parameter error")

                    0 ->
                        certCallback.onCertResult(serverReturnMessage)

                    else ->
                        throw CertExceptions.CertServerExceptions("Service error")
                }
            }
            catch (e: IOException)
            {
                // Any IOException raised in the try lands here because this clause is checked
                // first, whether it came from opening an asset or from the request. It is reported
                // with a fixed message and without the original cause.
                Log.e(TAG, "error reading assets")
                throw CertExceptions.ReadingAssetsException("error reading assets")
            }
            catch (ex: CertExceptions.NetworkConnectionIOException)
            {
                // Network failures are rethrown unchanged, so the caller sees their original type.
                throw ex
            }
            catch (ex: Exception)
            {
                // Any other exception is rewrapped with its own message, or with "other exception"
                // when that message is null.
                throw CertExceptions.NotNetworkConnectionIOException(ex.message ?: "other exception")
            }
            finally
            {
                try
                {
                    // If an open above failed before this variable was assigned, reading the
                    // lateinit variable throws. The empty catch absorbs that as well as any close
                    // failure, so the second stream is still closed and the exception from the try
                    // is the one that propagates.
                    clientInputStream.close()
                }
                catch (ex: Exception) {}
                try
                {
                    trustServerInputStream.close()
                }
                catch (ex: Exception) {}
            }
        }

        @JvmStatic
        @Throws(
            CertExceptions.ReadingAssetsException::class,
            IOException::class,
            CertExceptions.NetworkConnectionIOException::class,
            CertExceptions.NotNetworkConnectionIOException::class)
        // Requests key generation. Results -1 and 0 both reach the callback unchanged, so the
        // callback must check result itself, and any other code throws CertServerExceptions.
        fun genkey(context: Context, certCallback: CertCallback, map: Map<String, String>)
        {
            lateinit var clientInputStream: InputStream
            lateinit var trustServerInputStream: InputStream
            var serverReturnMessage : ServerReturnMessage?
            try
            {
                clientInputStream = context.resources.assets.open("RegimeClientSSLKey.p12")
                trustServerInputStream = context.resources.assets.open(serverSSL)

                serverReturnMessage = MyHttpsURLConnection.sendHttpURLConnection(
                    String.format("https://%s/product/genkey",serverHostname), map, clientInputStream, trustServerInputStream)

                when (serverReturnMessage.result)
                {
                    -1 ->
                        certCallback.onCertResult(serverReturnMessage)
                    0 ->
                        certCallback.onCertResult(serverReturnMessage)
                    else ->
                        throw CertExceptions.CertServerExceptions("Service error")
                }
            }
            catch (e: IOException)
            {
                Log.e(TAG, "error reading assets")
                throw CertExceptions.ReadingAssetsException("error reading assets")
            }
            catch (ex: CertExceptions.NetworkConnectionIOException)
            {
                throw ex
            }
            catch (ex: Exception)
            {
                throw CertExceptions.NotNetworkConnectionIOException(ex.message ?: "other exception")
            }
            finally
            {
                try
                {
                    clientInputStream.close()
                }
                catch (ex: Exception) {}
                try
                {
                    trustServerInputStream.close()
                }
                catch (ex: Exception) {}
            }
        }

        @JvmStatic
        fun use_i3Hostname()
        {
            // Switches host and trust certificate together for all later requests; this class has
            // no method to switch back.
            serverHostname = "cert.secondary.example"
            serverSSL = "i3allsyncServerSSLKey-and-i3allsyncCA.crt"
        }

        @JvmStatic
        @Throws(
            CertExceptions.ReadingAssetsException::class,
            IOException::class,
            CertExceptions.NetworkConnectionIOException::class,
            CertExceptions.NotNetworkConnectionIOException::class)
        // Unlike reg and genkey, passes every ServerReturnMessage to the callback whatever its
        // result; only thrown exceptions are translated here.
        fun unreg(context: Context, certCallback : CertCallback, map: Map<String, String>)
        {
            lateinit var clientInputStream: InputStream
            lateinit var trustServerInputStream: InputStream
            try
            {
                clientInputStream = context.resources.assets.open("RegimeClientSSLKey.p12")
                trustServerInputStream = context.resources.assets.open(serverSSL)

                val serverReturnMessage = MyHttpsURLConnection.sendHttpURLConnection(
                    String.format("https://%s/product/unreg",serverHostname), map, clientInputStream, trustServerInputStream)
                certCallback.onCertResult(serverReturnMessage)
            }
            catch (e: IOException)
            {
                Log.e(TAG, "error reading assets")
                throw CertExceptions.ReadingAssetsException("error reading assets")
            }
            catch (ex: CertExceptions.NetworkConnectionIOException)
            {
                throw ex
            }
            catch (ex: Exception)
            {
                throw CertExceptions.NotNetworkConnectionIOException(ex.message ?: "other exception")
            }
            finally
            {
                try
                {
                    // Same close pattern as in reg: failures here are ignored, including reading a
                    // stream that was never assigned.
                    clientInputStream.close()
                }
                catch (ex: Exception) {}
                try
                {
                    trustServerInputStream.close()
                }
                catch (ex: Exception) {}
            }
        }
    }

    /**
     * Receives outcomes from the companion methods. onCertResult is called at most once per
     * request and only on paths that do not throw, and the code here never calls onProgress.
     */
    interface CertCallback
    {
        fun onProgress(progress: String)
        fun onCertResult(serverReturnMessage: ServerReturnMessage)
    }
}
