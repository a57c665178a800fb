/*
 * Reads an input stream to its end and decodes all gathered bytes into one string with the given
 * charset.
 */
package tw.taldavik.cert.util

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.nio.charset.Charset

class InputStreamToString {
    companion object {

        private val TAG = "InputStreamToString"

        /**
         * Inputstream轉換為String
         */
        @Throws(IOException::class)
        @JvmStatic
        fun changeInputStream(inputStream: InputStream, charset: Charset): String {

            val byteArrayOutputStream = ByteArrayOutputStream()
            val buffer = ByteArray(1024 * 2)
            var len: Int
            while (true) {
                len = inputStream.read(buffer)
                if (len == -1) {
                    break
                }
                // Writes only the len bytes this read filled, since a read may return fewer than
                // 2048.
                byteArrayOutputStream.write(buffer, 0, len)
            }
            val data = byteArrayOutputStream.toByteArray()
            // Decodes once after all bytes are gathered, so a multibyte character split across two
            // reads stays whole.
            return String(data, charset)
        }
    }
}
