/*
 * Offers one-shot AES encryption and decryption in CBC mode with PKCS5 padding, using a key and IV
 * from the caller.
 */
package unnamed

import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class MyAES {
    companion object {

        fun decrypt(iv: ByteArray, key: ByteArray, text: ByteArray): ByteArray? {
            val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
            // Key length picks AES-128, 192 or 256; other lengths make init throw.
            val skeySpec = SecretKeySpec(key, "AES")
            // CBC needs a 16-byte IV, or init throws.
            val ivSpec = IvParameterSpec(iv)

            cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivSpec)

            // Throws BadPaddingException when the key or IV does not match the encrypted data.
            return cipher.doFinal(text)
        }

        fun encrypt(iv: ByteArray, key: ByteArray, text: ByteArray): ByteArray? {
            val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
            val skeySpec = SecretKeySpec(key, "AES")
            val ivSpec = IvParameterSpec(iv)

            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivSpec)
            return cipher.doFinal(text)
        }
    }
}
