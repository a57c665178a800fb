// Stand-in for the Empia USB SDK and the transmitter dongle behind it. open finds the dongle among
// the attached USB devices by vendor and product id and reports on the main thread; the dongle's
// I2C memory keeps what is written (unwritten bytes read 0xFF), so a write reads back.
package com.empia;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class EmpiaSDK {

    public interface Callback {
        void OnOpenCompleted(boolean result);

        void OnError(String error);
    }

    // (slave address << 16 | register address) -> byte
    private static final Map<Integer, Byte> sMemory = new HashMap<>();

    private final Context mContext;
    private final Callback mCallback;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private volatile boolean mOpen = false;

    public EmpiaSDK(Context context, Callback callback) {
        mContext = context;
        mCallback = callback;
    }

    public void open(int vid, int pid) {
        boolean found = false;
        UsbManager usb = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);
        if (usb != null) {
            for (UsbDevice device : usb.getDeviceList().values()) {
                if (device.getVendorId() == vid && device.getProductId() == pid) {
                    found = true;
                }
            }
        }
        mOpen = found;
        final boolean result = found;
        mHandler.post(() -> mCallback.OnOpenCompleted(result));
    }

    public void close() {
        mOpen = false;
    }

    public boolean i2cWrite(int slave, byte[] reg, int regLen, byte[] data, int dataLen) {
        if (!mOpen) {
            return false;
        }
        int addr = address(reg, regLen);
        synchronized (sMemory) {
            for (int i = 0; i < dataLen; i++) {
                sMemory.put(key(slave, addr + i), data[i]);
            }
        }
        return true;
    }

    // flag: the SDK's read option; it makes no difference to this memory.
    public boolean i2cRead(int slave, byte[] reg, int regLen, byte[] data, int dataLen, boolean flag) {
        if (!mOpen) {
            return false;
        }
        int addr = address(reg, regLen);
        synchronized (sMemory) {
            for (int i = 0; i < dataLen; i++) {
                Byte b = sMemory.get(key(slave, addr + i));
                data[i] = b == null ? (byte) 0xFF : b;
            }
        }
        return true;
    }

    // The register address is sent high byte first.
    private static int address(byte[] reg, int regLen) {
        int addr = 0;
        for (int i = 0; i < regLen; i++) {
            addr = (addr << 8) | (reg[i] & 0xFF);
        }
        return addr;
    }

    private static int key(int slave, int addr) {
        return (slave << 16) | (addr & 0xFFFF);
    }
}
