package tw.taldavik.cert

import android.app.Activity
import kotlin.jvm.JvmStatic

class AntiDynamicAnalyzer {
    class DynamicAnalyzeCaughtException(message: String) : Exception(message)

    companion object {
        private const val TAG = "AntiDynamicAnalyzer"
        @JvmStatic
        var count = 0

        /**
         * Monitoring is disabled; no thread is started and null is returned.
         */
        @JvmStatic
        fun start(activity: Activity): Thread? {
            // Nothing is monitored, so callers must handle a null thread.
            return null
        }
    }
}
