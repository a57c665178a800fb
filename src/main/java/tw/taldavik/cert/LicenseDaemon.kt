/*
 * Serves a loopback-only TCP port on one background thread, handing each socket with the current
 * serial number and license to ClientHandler, with the daemon as its LicenseCallback.
 */
package tw.taldavik.cert

import android.util.Log
import java.net.InetAddress
import java.net.ServerSocket
import org.json.JSONArray

class LicenseDaemon(private val mPort: Int): LicenseCallback
{
    var mMachineSN:String? = null
    var mLicense:JSONArray? = null

    private var mStop = true

    fun run()
    {
        // Starts at most one server thread; repeat calls are ignored until stop() resets the flag.
        if (mStop)
        {
            mStop = false

            Thread {
                var serverSocket:ServerSocket? = null

                try
                {
                    serverSocket = ServerSocket(mPort, 50, InetAddress.getLoopbackAddress())

                    while (!mStop)
                    {
                        val socket = serverSocket.accept()
                        // Both fields are reread for each connection; this refers to the daemon,
                        // not the thread.
                        ClientHandler(socket).run(mMachineSN, mLicense, this)
                    }
                }
                catch (ex:Exception)
                {
                    Log.e(LicenseService.TAG, Log.getStackTraceString(ex))
                }
                finally
                {
                    serverSocket?.close()
                }
            }.start()
        }
    }

    fun stop()
    {
        mStop = true
    }

    override fun updateLicense(license:JSONArray?)
    {
        // A null update keeps the previous license.
        if (license != null)
        {
            mLicense = license
        }
    }
}
