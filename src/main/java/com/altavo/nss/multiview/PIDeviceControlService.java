/*
 * Lets a client query and control an app over Binder: read its version, state and three string
 * values, start, stop or restart it, and read or replace three groups of settings held as maps.
 * Stub.asInterface returns the local object when the service is in the same process, or a Proxy
 * that writes each call into a Parcel and sends it under a numbered transaction code. The service
 * extends Stub, and its onTransact decodes the code, checks the interface token, calls the
 * matching method and writes the reply. For every call, Proxy and Stub must write and read each
 * Parcel in the same order.
 */
package com.altavo.nss.multiview;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

/**
 * Reached through a Proxy, each method is a blocking cross-process call. A RemoteException from
 * the transport, or an exception the service writes into its reply, reaches the caller.
 */
public interface PIDeviceControlService extends IInterface{
    String getAppVersion() throws RemoteException;
    int getAppState() throws RemoteException;
    boolean StartApp() throws RemoteException;
    boolean StopApp() throws RemoteException;
    boolean RestartApp() throws RemoteException;
    /**
     * Maps cross the process boundary with Parcel.writeMap, so keys and values must be types a
     * Parcel can write, and the receiving side gets a HashMap.
     */
    Map GetSettings() throws RemoteException;
    /**
     * Update methods return the service's boolean result. Through a Proxy, they also put the
     * entries of the map the service holds after the call back into the caller's map.
     */
    boolean UpdateSettings(Map data) throws RemoteException;
    String getAppSeriNumber() throws RemoteException;
    String getExpireTime() throws RemoteException;
    String getUpdateMessage() throws RemoteException;
    boolean UpdateLiveSettings(Map data) throws RemoteException;
    Map GetLiveSettings() throws RemoteException;
    boolean UpdateRecordSettings(Map data) throws RemoteException;
    Map GetRecordSettings() throws RemoteException;

    abstract class Stub extends Binder implements PIDeviceControlService {
        /**
         * Every Proxy request writes this token and onTransact checks it, so both sides must use
         * the same string or enforceInterface rejects the call.
         */
        private static final String DESCRIPTOR = "com.altavo.nss.multiview.PIDeviceControlService";
        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION, the first code open to applications; for
         * example, StartApp is FIRST_CALL_TRANSACTION + 2. Client and service must share this
         * numbering, so reordering or renumbering breaks any peer built against the old values.
         */
        static final int TRANSACTION_getAppVersion = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_getAppState = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_StartApp = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_StopApp = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_RestartApp = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_GetSettings = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_UpdateSettings = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_getAppSeriNumber = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_getExpireTime = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_getUpdateMessage = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_UpdateLiveSettings = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_GetLiveSettings = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_UpdateRecordSettings = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_GetRecordSettings = IBinder.FIRST_CALL_TRANSACTION + 13;
        public Stub(){
            // Registering this object under DESCRIPTOR makes queryLocalInterface return it, which
            // lets asInterface skip the Proxy inside the same process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Turns a binder from a service connection into the interface. Null gives null, and a
         * local Stub is returned as is, so its calls run directly without Parcels. A remote binder
         * is wrapped in a new Proxy on each call.
         */
        public static PIDeviceControlService asInterface(IBinder obj){
            if(obj == null)
                return null;
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if(iin!= null && (iin instanceof PIDeviceControlService))
                return (PIDeviceControlService)iin;
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            // The Stub is itself the binder, so the service can hand this object out as its
            // IBinder.
            return this;
        }

        /**
         * Runs on the service side for each incoming call. Each case follows the same order: check
         * the token, call the implementation, write "no exception", then write the result, and the
         * Proxy reads the reply in exactly that order. Returning true marks the code as handled.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code){
                // The framework sends this descriptor query without a token, so it is answered
                // without enforceInterface.
                case INTERFACE_TRANSACTION:{
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_getAppVersion:{
                    data.enforceInterface(DESCRIPTOR);
                    String VersionName = this.getAppVersion();
                    reply.writeNoException();
                    reply.writeString(VersionName);
                    return true;
                }
                case TRANSACTION_getAppState:{
                    data.enforceInterface(DESCRIPTOR);
                    int nAppState = getAppState();
                    reply.writeNoException();
                    reply.writeInt(nAppState);
                    return true;
                }
                case TRANSACTION_StartApp:{
                    data.enforceInterface(DESCRIPTOR);
                    boolean bresult = this.StartApp();
                    reply.writeNoException();
                    // Booleans travel as ints, 1 for true and 0 for false, and the Proxy treats
                    // any non-zero value as true.
                    reply.writeInt(bresult?1:0);
                    return true;
                }
                case TRANSACTION_StopApp:{
                    data.enforceInterface(DESCRIPTOR);
                    boolean bresult = this.StopApp();
                    reply.writeNoException();
                    reply.writeInt(bresult?1:0);
                    return true;
                }
                case TRANSACTION_RestartApp:{
                    data.enforceInterface(DESCRIPTOR);
                    boolean bresult = this.RestartApp();
                    reply.writeNoException();
                    reply.writeInt(bresult?1:0);
                    return true;
                }
                case TRANSACTION_GetSettings:{
                    data.enforceInterface(DESCRIPTOR);
                    // If the implementation returns null, writeMap writes a null marker and the
                    // Proxy's readHashMap gives back null.
                    Map mapResult = GetSettings();
                    reply.writeNoException();
                    reply.writeMap(mapResult);
                    return  true;
                }
                case TRANSACTION_UpdateSettings:{
                    data.enforceInterface(DESCRIPTOR);
                    // The class loader of the concrete Stub subclass resolves any Parcelable or
                    // Serializable values inside the map.
                    Map itemValue = data.readHashMap(getClass().getClassLoader());
                    boolean bresult =  this.UpdateSettings(itemValue);
                    reply.writeNoException();
                    reply.writeInt(bresult?1:0);
                    // The map is written back after the implementation has run, so entries it
                    // added or changed return to the caller. The Proxy reads this map after the
                    // boolean.
                    reply.writeMap(itemValue);
                    return true;
                }
                case TRANSACTION_getAppSeriNumber:{
                    data.enforceInterface(DESCRIPTOR);
                    String seriNumber = getAppSeriNumber();
                    reply.writeNoException();
                    reply.writeString(seriNumber);
                    return true;
                }
                case TRANSACTION_getExpireTime:{
                    data.enforceInterface(DESCRIPTOR);
                    String strExpire = getExpireTime();
                    reply.writeNoException();
                    reply.writeString(strExpire);
                    return true;
                }
                case TRANSACTION_getUpdateMessage:{
                    data.enforceInterface(DESCRIPTOR);
                    String strUpdateMessage = getUpdateMessage();
                    reply.writeNoException();
                    reply.writeString(strUpdateMessage);
                    return true;
                }
                case TRANSACTION_UpdateLiveSettings:{
                    data.enforceInterface(DESCRIPTOR);
                    Map itemValue = data.readHashMap(getClass().getClassLoader());
                    boolean bresult =  this.UpdateLiveSettings(itemValue);
                    reply.writeNoException();
                    reply.writeInt(bresult?1:0);
                    reply.writeMap(itemValue);
                    return true;
                }
                case TRANSACTION_GetLiveSettings:{
                    data.enforceInterface(DESCRIPTOR);
                    Map mapResult = GetLiveSettings();
                    reply.writeNoException();
                    reply.writeMap(mapResult);
                    return  true;
                }
                case TRANSACTION_UpdateRecordSettings:{
                    data.enforceInterface(DESCRIPTOR);
                    Map itemValue = data.readHashMap(getClass().getClassLoader());
                    boolean bresult =  this.UpdateRecordSettings(itemValue);
                    reply.writeNoException();
                    reply.writeInt(bresult?1:0);
                    reply.writeMap(itemValue);
                    return true;
                }
                case TRANSACTION_GetRecordSettings:{
                    data.enforceInterface(DESCRIPTOR);
                    Map mapResult = GetRecordSettings();
                    reply.writeNoException();
                    reply.writeMap(mapResult);
                    return  true;
                }
            }
            // Unknown codes go to Binder's default handling, which covers the framework's own
            // codes and returns false for the rest.
            return super.onTransact(code, data, reply, flags);
        }
        /**
         * Client-side implementation that forwards each method to the remote binder as a
         * transaction and decodes the reply. It keeps no state other than the binder.
         */
        private static class Proxy implements PIDeviceControlService{
            /**
             * Binder of the remote service; every call goes through it, and asBinder returns it.
             */
            private IBinder mRemote;
            Proxy(IBinder remote){
                mRemote = remote;
            }

            @Override
            public IBinder asBinder(){
                return mRemote;
            }

            @Override
            public String getAppVersion() throws RemoteException{
                // Both Parcels come from the shared pool and are recycled in finally, so they go
                // back even when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String strVersion = null;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // With flags set to 0 rather than FLAG_ONEWAY, this call blocks until the
                    // service has written its reply.
                    mRemote.transact(TRANSACTION_getAppVersion, data, reply, 0);
                    // Rethrows an exception the service wrote into the reply. It must be read
                    // before the result because onTransact writes the no-exception marker first.
                    reply.readException();
                    strVersion = reply.readString();
                }finally {
                    reply.recycle();
                    data.recycle();
                }
                return strVersion;
            }

            @Override
            public int getAppState() throws RemoteException{
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                int nStateCode = 0;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getAppState, data, reply, 0);
                    reply.readException();
                    nStateCode = reply.readInt();
                }finally {
                    reply.recycle();
                    data.recycle();
                }
                return nStateCode;
            }

            @Override
            public boolean StartApp() throws RemoteException{
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean bresult = false;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_StartApp, data, reply, 0);
                    reply.readException();
                    // Decodes the 1/0 int written by onTransact; any non-zero value gives true.
                    bresult = reply.readInt()!= 0;
                }finally {
                    reply.recycle();
                    data.recycle();
                }
                return bresult;
            }

            @Override
            public boolean StopApp() throws RemoteException{
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean bresult = false;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_StopApp, data, reply, 0);
                    reply.readException();
                    bresult = reply.readInt()!= 0;
                }finally {
                    reply.recycle();
                    data.recycle();
                }
                return bresult;
            }

            @Override
            public boolean RestartApp() throws RemoteException{
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean bresult = false;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_RestartApp, data, reply, 0);
                    reply.readException();
                    bresult = reply.readInt()!= 0;
                }finally {
                    reply.recycle();
                    data.recycle();
                }
                return bresult;
            }

            @Override
            public Map GetSettings() throws RemoteException{
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                Map mapResult = null;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_GetSettings, data, reply, 0);
                    reply.readException();
                    // Builds a new HashMap from the reply, using the Proxy's class loader to
                    // resolve Parcelable or Serializable values.
                    mapResult = reply.readHashMap(getClass().getClassLoader());
                }finally {
                    reply.recycle();
                    data.recycle();
                }
                return mapResult;
            }

            @Override
            public boolean UpdateSettings(Map data) throws RemoteException{
                Parcel data_send = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean bresult = false;
                try {
                    data_send.writeInterfaceToken(DESCRIPTOR);
                    // The map is written after the token, matching the order in which onTransact
                    // reads the token and then the map.
                    data_send.writeMap(data);
                    mRemote.transact(TRANSACTION_UpdateSettings, data_send, reply, 0);
                    reply.readException();
                    bresult = reply.readInt()!= 0;
                    // Puts the entries the service wrote back into the caller's map, so the
                    // argument changes in place. If the reply holds entries, the map must accept
                    // put.
                    reply.readMap(data, getClass().getClassLoader());
                }finally {
                    reply.recycle();
                    data_send.recycle();
                }
                return bresult;
            }

            @Override
            public String getAppSeriNumber() throws RemoteException{
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String strSeriNumber = null;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getAppSeriNumber, data, reply, 0);
                    reply.readException();
                    strSeriNumber = reply.readString();
                }finally {
                    reply.recycle();
                    data.recycle();
                }
                return strSeriNumber;
            }

            @Override
            public String getExpireTime() throws RemoteException{
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String strExpireTime = null;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getExpireTime, data, reply, 0);
                    reply.readException();
                    strExpireTime = reply.readString();
                }finally {
                    reply.recycle();
                    data.recycle();
                }
                return strExpireTime;
            }

            @Override
            public String getUpdateMessage() throws RemoteException{
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                String strUpdateMessage = null;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getUpdateMessage, data, reply, 0);
                    reply.readException();
                    strUpdateMessage = reply.readString();
                }finally {
                    reply.recycle();
                    data.recycle();
                }
                return strUpdateMessage;
            }
            @Override
            public boolean UpdateLiveSettings(Map data) throws RemoteException{
                Parcel data_send = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean bresult = false;
                try {
                    data_send.writeInterfaceToken(DESCRIPTOR);
                    // Same exchange as UpdateSettings (token, then map, then the boolean and the
                    // returned map) under its own transaction code.
                    data_send.writeMap(data);
                    mRemote.transact(TRANSACTION_UpdateLiveSettings, data_send, reply, 0);
                    reply.readException();
                    bresult = reply.readInt()!= 0;
                    reply.readMap(data, getClass().getClassLoader());
                }finally {
                    reply.recycle();
                    data_send.recycle();
                }
                return bresult;
            }

            @Override
            public Map GetLiveSettings() throws RemoteException{
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                Map mapResult = null;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_GetLiveSettings, data, reply, 0);
                    reply.readException();
                    mapResult = reply.readHashMap(getClass().getClassLoader());
                }finally {
                    reply.recycle();
                    data.recycle();
                }
                return mapResult;
            }
            @Override
            public boolean UpdateRecordSettings(Map data) throws RemoteException{
                Parcel data_send = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean bresult = false;
                try {
                    data_send.writeInterfaceToken(DESCRIPTOR);
                    // Same exchange as UpdateSettings, under the record-settings transaction code.
                    data_send.writeMap(data);
                    mRemote.transact(TRANSACTION_UpdateRecordSettings, data_send, reply, 0);
                    reply.readException();
                    bresult = reply.readInt()!= 0;
                    // Merges the service's returned map into the caller's map, as in
                    // UpdateSettings.
                    reply.readMap(data, getClass().getClassLoader());
                }finally {
                    reply.recycle();
                    data_send.recycle();
                }
                return bresult;
            }

            @Override
            public Map GetRecordSettings() throws RemoteException{
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                Map mapResult = null;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_GetRecordSettings, data, reply, 0);
                    reply.readException();
                    mapResult = reply.readHashMap(getClass().getClassLoader());
                }finally {
                    reply.recycle();
                    data.recycle();
                }
                return mapResult;
            }

            /**
             * Not declared in the interface; returns the token string that both sides use.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }
        }
    }
}
