/*
 * Wraps an Android SharedPreferences file so that keys and values are stored as Base64 text
 * produced by MyAES with fixed key and IV bytes. The inner Editor turns each value into its class
 * name, a newline and Gson JSON, encrypts that text and stores it with putString under the
 * encrypted key. Reads encrypt the requested key, fetch the stored string, decrypt it and parse
 * the JSON part with Gson, returning the default when nothing usable comes back. getAll decrypts
 * keys and uses each stored class name to rebuild the value.
 */
package tw.taldavik.cert

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import unnamed.MyAES

class ObfuscatedPreferences(context: Context, name: String, mode: Int) :
    SharedPreferences {
    private val sharedPreferences: SharedPreferences = context.getSharedPreferences(name, mode)

    override fun getAll(): Map<String, *> {
        val result = HashMap<String, Any?>()
        // Only string entries are read, because the Editor writes every value type as a string;
        // entries of other types are left out of the result.
        val entries = sharedPreferences.all.filterValues { it is String }
        // Keys are decrypted back to plain text, and each value is rebuilt with the type named
        // before its newline.
        for ((key, value) in entries)result[key.decrypt()] = (value as String?)?.autoDeserialize()
        return result
    }

    /**
     * The plain key is encrypted the same way the Editor encrypts it so the stored entry is found;
     * a missing entry or a null parse result falls back to defValue.
     */
    override fun getString(key: String, defValue: String?) =
        sharedPreferences.getString(key.encrypt(), null)
            ?.deserialize<String>()
            ?: defValue

    override fun getStringSet(key: String, defValues: MutableSet<String>?) =
        sharedPreferences.getString(key.encrypt(), null)
            ?.deserialize<MutableSet<String>>()
            ?: defValues

    override fun getInt(key: String, defValue: Int) =
        sharedPreferences.getString(key.encrypt(), null)
            ?.deserialize<Int>()
            ?: defValue

    override fun getLong(key: String, defValue: Long) =
        sharedPreferences.getString(key.encrypt(), null)
            ?.deserialize<Long>()
            ?: defValue

    override fun getFloat(key: String, defValue: Float) =
        sharedPreferences.getString(key.encrypt(), null)
            ?.deserialize<Float>()
            ?: defValue

    override fun getBoolean(key: String, defValue: Boolean) =
        sharedPreferences.getString(key.encrypt(), null)
            ?.deserialize<Boolean>()
            ?: defValue

    /**
     * Only the encrypted form is checked, so an entry stored under a plain key is not reported.
     */
    override fun contains(key: String) = sharedPreferences.contains(key.encrypt())

    /**
     * Each call gives a new Editor wrapping a fresh underlying editor; nothing is written until
     * commit or apply.
     */
    override fun edit() = Editor()

    //region Helpers
    private inline fun <reified T> Gson.fromJson(json: String): T? =
        this.fromJson(json, object : TypeToken<T>() {}.type)

    // Stored values are "<class name>\n<json>"; the JSON part keeps its leading newline
    private inline fun <reified T> String.deserialize(clazz: Class<T>): T? =
        Gson().fromJson(this.decrypt().let { it.substring(it.indexOf("\n")) })

    /**
     * Gson gets the target type T from the TypeToken, not from the stored class name. For stored
     * text "java.lang.Integer\n5", Gson receives "\n5" and returns 5.
     */
    private inline fun <reified T> String.deserialize(): T? =
        Gson().fromJson(this.decrypt().let { it.substring(it.indexOf("\n")) })

    /**
     * The class name comes from the compile-time type T at the call site, not from the runtime
     * class of the value.
     */
    private inline fun <reified T> T.serialize() = T::class.java.name + "\n" + Gson().toJson(this)

    /**
     * Splits at the first newline: the text before it is loaded with Class.forName and used as
     * Gson's target type, and the rest is the JSON.
     */
    private fun String.autoDeserialize(): Any =
        with(decrypt()) { Gson().fromJson(substring(indexOf("\n")), Class.forName(substring(0, indexOf("\n")))) }


    private val ivAES = "1234567890abcdef"
    private val keyAES = "12345678901234567890123456789012"

    /**
     * trim removes the line break Base64.DEFAULT adds at the end; breaks inside longer output
     * stay.
     */
    private fun String.encrypt(): String {
        val base64 = String(
            Base64.encode(
                MyAES.encrypt(ivAES.toByteArray(), keyAES.toByteArray(), this.toByteArray()),
                Base64.DEFAULT
            )
        )
        return base64.trim()
    }

    /**
     * If MyAES.decrypt returns null, the result is an empty string.
     */
    private fun String.decrypt(): String {
        return String(
            MyAES.decrypt(ivAES.toByteArray(), keyAES.toByteArray(), Base64.decode(this, Base64.DEFAULT))
                ?: ByteArray(0)
        )
    }

    //endregion

    inner class Editor : SharedPreferences.Editor {
        /**
         * Every put, remove and clear is forwarded to this single underlying editor.
         */
        private val editor = sharedPreferences.edit()
        override fun clear(): SharedPreferences.Editor {
            editor.clear()
            return this
        }

        override fun putLong(key: String, value: Long): SharedPreferences.Editor {
            editor.putString(key.encrypt(), value.serialize().encrypt())
            return this
        }

        override fun putInt(key: String, value: Int): SharedPreferences.Editor {
            editor.putString(key.encrypt(), value.serialize().encrypt())
            return this
        }

        override fun remove(key: String): SharedPreferences.Editor {
            editor.remove(key.encrypt())
            return this
        }

        override fun putBoolean(key: String, value: Boolean): SharedPreferences.Editor {
            editor.putString(key.encrypt(), value.serialize().encrypt())
            return this
        }

        override fun putStringSet(
            key: String,
            values: MutableSet<String>?
        ): SharedPreferences.Editor {
            // A null set reaches the underlying editor as a null string, which SharedPreferences
            // treats as removing the key.
            editor.putString(key.encrypt(), values?.serialize()?.encrypt())
            return this
        }

        /**
         * commit writes synchronously and reports success; apply below writes in the background.
         */
        override fun commit() = editor.commit()

        override fun putFloat(key: String, value: Float): SharedPreferences.Editor {
            editor.putString(key.encrypt(), value.serialize().encrypt())
            return this
        }

        override fun apply() {
            editor.apply()
        }

        override fun putString(key: String, value: String?): SharedPreferences.Editor {
            editor.putString(key.encrypt(), value?.serialize()?.encrypt())
            return this
        }
    }

    /**
     * Neither method stores the listener, so no listener is ever notified of changes.
     */
    override fun registerOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener) {}
    override fun unregisterOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener?) {}
}
