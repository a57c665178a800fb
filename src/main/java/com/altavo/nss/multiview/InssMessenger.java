/*
 * Binder interface that a service implements by subclassing Stub. Stub registers itself under
 * DESCRIPTOR and, in onTransact, turns each incoming transaction code into a call on the matching
 * method. It reads the arguments from data and writes an exception header and then the result to
 * reply. Callers must write each argument in the same order and type that onTransact reads them.
 */
package com.altavo.nss.multiview;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The annotator's binder interface to the messenger service.
 */
public interface InssMessenger extends IInterface {
    void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString) throws RemoteException;
    boolean Register() throws RemoteException;
    boolean AnnotatorRequestOver() throws RemoteException;
    boolean AnnotatorDismissOver() throws RemoteException;
    byte[] DoScreenShot(String path) throws RemoteException;
    boolean IsProjecting() throws RemoteException;

    /**
     * Transaction codes are FIRST_CALL_TRANSACTION plus each method's position, so both sides must
     * use the same numbering. Reordering the constants breaks existing callers.
     */
    abstract class Stub extends Binder implements InssMessenger {
        private static final String DESCRIPTOR = "com.altavo.nss.multiview.InssMessenger";
        static final int TRANSACTION_basicTypes = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_Register = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_AnnotatorRequestOver = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_AnnotatorDismissOver = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_DoScreenShot = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_IsProjecting = IBinder.FIRST_CALL_TRANSACTION + 5;

        public Stub() {
            // attachInterface lets queryLocalInterface(DESCRIPTOR) return this object directly to
            // callers in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    // The descriptor query is answered without enforceInterface, so any caller can
                    // ask which interface this binder speaks.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_basicTypes: {
                    // enforceInterface must be the first read: it consumes the interface token the
                    // caller wrote and throws SecurityException when it is not DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    // The boolean arrives as an int, where any nonzero value means true. The reads
                    // follow the parameter order exactly.
                    basicTypes(data.readInt(), data.readLong(), data.readInt() != 0, data.readFloat(),
                            data.readDouble(), data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_Register: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean bresult = Register();
                    reply.writeNoException();
                    // Booleans go back as 1 or 0 after the no-exception header, so the caller
                    // reads the status first and then the int.
                    reply.writeInt(bresult ? 1 : 0);
                    return true;
                }
                case TRANSACTION_AnnotatorRequestOver: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean bresult = AnnotatorRequestOver();
                    reply.writeNoException();
                    reply.writeInt(bresult ? 1 : 0);
                    return true;
                }
                case TRANSACTION_AnnotatorDismissOver: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean bresult = AnnotatorDismissOver();
                    reply.writeNoException();
                    reply.writeInt(bresult ? 1 : 0);
                    return true;
                }
                case TRANSACTION_DoScreenShot: {
                    data.enforceInterface(DESCRIPTOR);
                    byte[] screenShot = DoScreenShot(data.readString());
                    reply.writeNoException();
                    // writeByteArray writes the length and then the bytes; a null screenshot is
                    // written as length -1.
                    reply.writeByteArray(screenShot);
                    return true;
                }
                case TRANSACTION_IsProjecting: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean bresult = IsProjecting();
                    reply.writeNoException();
                    reply.writeInt(bresult ? 1 : 0);
                    return true;
                }
            }
            // Unknown codes fall through to Binder.onTransact, which handles the system codes and
            // returns false for the others.
            return super.onTransact(code, data, reply, flags);
        }
    }
}
