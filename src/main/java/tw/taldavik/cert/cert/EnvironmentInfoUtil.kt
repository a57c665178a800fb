/*
 * Gathers device identifiers and sends them over mutually authenticated HTTPS. getEnvironmentInfo
 * builds a four-entry map from private probes: a CPU value packed from /proc/cpuinfo, the Android
 * ID or build serial, the build fingerprint, and the interface MAC addresses. getMachineSN tries a
 * chain of serial-number sources in a fixed order and ends at the Android ID. The probes share no
 * state, so they can be called in any order.
 */
package tw.taldavik.cert.cert

import android.content.Context
import android.os.Build
import android.provider.Settings
import cn.iprima.db.Data
import com.privevel.android.tv.IstBoardInfo
import com.galtalin.main.service.manager.KtcSettingsManager
import com.renvivex.sdk.OpenSDK
import com.renvivex.sdk.SDKConfigureHelper
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.io.IOException
import java.net.NetworkInterface
import java.util.Collections
import java.util.Comparator
import java.util.HashMap
import java.util.UUID

/**
 * Only the companion's static helpers are used; the class itself holds no instance state.
 */
class EnvironmentInfoUtil {
    companion object{
        /**
         * getAndroidID compares the pre-O build serial against this value to decide whether to
         * fall back to the Android ID.
         */
        private val unknown = "unknown"
        /**
         * The labels from here down are matched exactly against the trimmed text before the first
         * colon of each /proc/cpuinfo line.
         */
        private val cpu_imp  = "CPU implementer"
        private val cpu_arch = "CPU architecture"
        private val cpu_var  = "CPU variant"
        private val cpu_part = "CPU part"
        private val cpu_rev  = "CPU revision"

        @JvmStatic
        fun generateUUID():String{
            // A random type-4 UUID, so every call returns a new value unrelated to the device.
            var uuid = UUID.randomUUID()
            return uuid.toString()
        }

        @JvmStatic
        fun getEnvironmentInfo(context: Context):Map<String,String>{
            // Always holds exactly the keys cpu_id, mb_id, hdd_id and mac, and the map is mutable.
            val mbMap = HashMap<String,String>()
            mbMap.put("cpu_id",getCPU())
            mbMap.put("mb_id",getAndroidID(context))
            mbMap.put("hdd_id", getHDD())
            mbMap.put("mac", getMac())
            return mbMap
        }

        @JvmStatic
        fun getMachineSN(context: Context): String{
            try {
                // The connect, read and disconnect steps run in this order, so the SDK connection
                // is released before any fallback is tried.
                OpenSDK.getInstance().connect(context)
                val sn = SDKConfigureHelper.I.getMachineSN()
                OpenSDK.getInstance().disconnect()
                // A null or empty serial falls through to the next source.
                if (sn != null && sn.isNotEmpty()){
                    return sn
                }
            }catch (e:Exception){
            }
            try{
                // Returns whatever is stored, even the empty default. The later sources run only
                // if this lookup throws.
                val sn = Data.get(context).getString("serialno", "")
                return sn
            }catch (e:Exception){
                try{
                    val sn = IstBoardInfo.getInstance().getProductImei(null)
                    return sn
                }catch (e:Exception){
                    try{
                        val sn = KtcSettingsManager.getInstance().getSerialNumber()
                        return sn
                    }catch (e:Exception){
                        // The last fallback, reached only when every earlier source has thrown.
                        return getAndroidID(context)
                    }
                }
            }
        }

        // Packs the CPU fields from /proc/cpuinfo into one id
        private fun getCPU():String{
            // Each field is shifted into its own bit range and ORed in. For example, implementer
            // 0x41, architecture 8, variant 0x0, part 0xd03 and revision 4 give
            // 0x41000000|0x800000|0xd030|4, which becomes "4180D034". Repeated per-core lines OR
            // in the same bits again. If the file is missing, the result is "0".
            var cpuid = 0
            val file = File("/proc/cpuinfo")
            if(file.exists()){
                try{
                    BufferedReader(FileReader(file)).use {
                        for(line in it.lineSequence()){
                            // Lines without a colon give one element and are skipped.
                            // Integer.decode accepts the "0x" hex prefix that these fields use.
                            val tv = line.split(":")
                            if (tv.size>1){
                                val key = tv[0].trim()
                                val value = tv[1].trim()
                                when(key){
                                    cpu_imp ->
                                        Integer.decode(value).shl(24)
                                    cpu_arch ->
                                        Integer.decode(value).shl(20)
                                    cpu_var->
                                        Integer.decode(value).shl(16)
                                    cpu_part->
                                        Integer.decode(value).shl(4)
                                    cpu_rev->
                                        Integer.decode(value)
                                    else->
                                        0
                                }.also { num ->
                                    cpuid = cpuid or num
                                }
                            }
                        }
                    }
                }catch (e:IOException){
                    e.printStackTrace()
                }
            }
            return Integer.toHexString(cpuid).toUpperCase()
        }

        private fun getAndroidID(context: Context):String{
            var mb:String
            // On O and later the Android ID is always used. Before O the build serial is read
            // first.
            mb = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Settings.Secure.getString(context.contentResolver,Settings.Secure.ANDROID_ID).toUpperCase()
            }else{
                @Suppress("DEPRECATION")
                Build.SERIAL
            }
            if (mb == unknown){
                mb = Settings.Secure.getString(context.contentResolver,Settings.Secure.ANDROID_ID).toUpperCase()
            }
            return mb
        }

        private fun getHDD():String{
            return Build.FINGERPRINT
        }

        /**
         * Joins each named interface with its address as uppercase hex, such as "eth0:001122AABBCC
         * wlan0:...". Sorting by name keeps the output order stable between calls.
         */
        private fun getMac():String{
            try{
                val all = Collections.list(NetworkInterface.getNetworkInterfaces())
                Collections.sort(all,Comparator<NetworkInterface>{ n1, n2 -> n1.name.compareTo(n2.name) })
                val sb = StringBuilder()
                for(nif in all){
                    // Interfaces without a hardware address, which is usual for loopback, are left
                    // out entirely.
                    val macBytes = nif.hardwareAddress?:continue
                    sb.append(nif.name).append(":")
                    for(b in macBytes){
                        sb.append(String.format("%02X",b))
                    }
                    sb.append(" ")
                }
                if(sb.isNotEmpty())
                    // Removes the trailing space after the last entry. An empty result stays
                    // empty.
                    sb.deleteCharAt(sb.length-1)
                return sb.toString()
            }catch (e:Exception){
                e.printStackTrace()
                // A fixed value returned when interfaces can't be listed.
                return "na:020000000000"
            }
        }
    }
}
