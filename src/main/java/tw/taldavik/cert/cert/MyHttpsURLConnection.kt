/*
 * Performs one HTTPS GET with a client certificate and a single pinned trust anchor.
 * sendHttpURLConnection encodes the parameter map into a query string and opens the connection. It
 * installs an SSL context built by getSettledSSLContext from the two caller-supplied streams,
 * which must be ready to read before the call. A 200 response body is wrapped in
 * ServerReturnMessage, and any other status or I/O failure is turned into a CertExceptions type.
 */
package tw.taldavik.cert.cert

import android.util.Log
import java.io.IOException
import java.io.InputStream
import java.net.MalformedURLException
import java.net.URL
import java.net.URLEncoder
import java.nio.charset.Charset
import java.security.KeyStore
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory
import org.json.JSONException
import tw.taldavik.cert.util.InputStreamToString

object MyHttpsURLConnection {
    private const val charset = "UTF-8"
    private const val TAG = "MyHttpsURLConnection"

    @Throws(
        MalformedURLException::class,
        IllegalArgumentException::class,
        JSONException::class,
        CertExceptions.HttpReturnNot200Exception::class,
        CertExceptions.NetworkConnectionIOException::class,
        CertExceptions.GetSettledSSLContextException::class,
        Throwable::class
    )
    fun sendHttpURLConnection(
        urlString: String,
        map: Map<String, String>,
        clientInputStream: InputStream,
        trustServerInputStream: InputStream):ServerReturnMessage {
        // Builds the query. For example, {"a":"1","b":"x y"} becomes "?a=1&b=x+y" because
        // URLEncoder turns a space into "+". An empty map adds nothing, and urlString is used
        // unchanged.
        val sb = StringBuilder()
        var isFirst = true
        for ((key, value) in map) {
            if (isFirst){
                sb.append("?")
                isFirst = false
            }else{
                sb.append("&")
            }
            sb.append(URLEncoder.encode(key,charset)).append("=")
                .append(URLEncoder.encode(value,charset))
        }
        // The query is appended directly, so urlString must not already carry one.
        val url = URL("$urlString$sb")
        Log.d(TAG,url.toString())
        try{
            val httpsURLConnection = url.openConnection() as HttpsURLConnection
            httpsURLConnection.sslSocketFactory =
                getSettledSSLContext(
                    clientInputStream,
                    trustServerInputStream
                ).socketFactory
            // Reading the response code is what actually performs the request and the TLS
            // handshake. Handshake and network errors therefore surface here as IOException.
            val responseCode = httpsURLConnection.responseCode
            Log.d(TAG,"ResponseCode:$responseCode")
            if (responseCode == HttpsURLConnection.HTTP_OK){
                val returnMsg = InputStreamToString.changeInputStream(httpsURLConnection.inputStream, Charset.forName("UTF-8"))
                return ServerReturnMessage(returnMsg)
            }else{
                // The error body is read as UTF-8 and becomes the message of the thrown exception.
                val errorMsg = InputStreamToString.changeInputStream(httpsURLConnection.errorStream, Charset.forName("UTF-8"))
                Log.d(TAG,errorMsg)
                throw CertExceptions.HttpReturnNot200Exception(errorMsg)
            }
        }catch (e: IOException){
            // The original exception is not attached. Only its message, or this fallback text, is
            // kept.
            throw CertExceptions.NetworkConnectionIOException(e.message?:"NetworkConnectionIOException")
        }
    }

    @Throws(CertExceptions.GetSettledSSLContextException::class)
    private fun getSettledSSLContext(
        clientInputStream:InputStream,
        trustServerInputStream: InputStream):SSLContext{
        try{
            val sslContext = SSLContext.getInstance("TLS")

            val keyManagerFactory = KeyManagerFactory.getInstance("X509")
            val kmKeyStore = KeyStore.getInstance("PKCS12")
            // The same password opens the PKCS12 store and unlocks its private key, so both must
            // have been created with it.
            kmKeyStore.load(clientInputStream,"KEYSTORE_PASSWORD".toCharArray())
            keyManagerFactory.init(kmKeyStore,"KEYSTORE_PASSWORD".toCharArray())
            val keyManager = keyManagerFactory.keyManagers

            val trustManagerFactory = TrustManagerFactory.getInstance("X509")
            val tmKeyStore = KeyStore.getInstance(KeyStore.getDefaultType())
            // Loading with null creates an empty store. It then holds only the one certificate
            // added below, so only server chains ending at that certificate are accepted.
            tmKeyStore.load(null,null)

            val cxc = CertificateFactory.getInstance("X.509")
            // use closes the trust stream after parsing. The client stream is left for the caller
            // to close.
            val certificate = trustServerInputStream.use {
                cxc.generateCertificate(it)
            } as X509Certificate

            tmKeyStore.setCertificateEntry("ca",certificate)
            trustManagerFactory.init(tmKeyStore)
            val tm = trustManagerFactory.trustManagers

            // A null SecureRandom lets the provider pick its default source.
            sslContext.init(keyManager,tm,null)
            return sslContext

        } catch (e: Exception){
            // Any failure above is reported with this fixed message, and the cause is dropped.
            throw CertExceptions.GetSettledSSLContextException("getSettledSSLContext")
        }
    }
}
