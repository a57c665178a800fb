// Stand-in for the board's "ist" service platform interface: only the calls the app makes. No board
// is here, so nothing hands one out.
package com.privevel.android.tv;

import android.os.RemoteException;

public interface IIstPlatformInterface {
    int getBalance() throws RemoteException;
    int getBass() throws RemoteException;
    boolean getCECDevMenuCtrlEnable() throws RemoteException;
    boolean getCECOneTchPlyEnable() throws RemoteException;
    boolean getCECStandByEnable() throws RemoteException;
    int getClock() throws RemoteException;
    int getColorTemp() throws RemoteException;
    int getEQ(int band) throws RemoteException;
    int getHPosition() throws RemoteException;
    int getHdmirxEdidType() throws RemoteException;
    int getMediaOutDevice() throws RemoteException;
    int getNR() throws RemoteException;
    int getPhase() throws RemoteException;
    int getPictureMode() throws RemoteException;
    int getSoundMode() throws RemoteException;
    int getSpdifMode() throws RemoteException;
    int getTreble() throws RemoteException;
    boolean getUartOnOff() throws RemoteException;
    int getVPosition() throws RemoteException;
    int getVideoArcType() throws RemoteException;
    int getVideoItem(int item) throws RemoteException;
    boolean haveCECDevice() throws RemoteException;
    int setBalance(int value) throws RemoteException;
    int setBass(int value) throws RemoteException;
    int setCECDevMenuCtrlEnable(boolean enable) throws RemoteException;
    int setCECOneTchPlyEnable(boolean enable) throws RemoteException;
    int setCECStandByEnable(boolean enable) throws RemoteException;
    int setClock(int value) throws RemoteException;
    int setColorTemp(int value) throws RemoteException;
    int setEQ(int band, int value) throws RemoteException;
    int setHPosition(int value) throws RemoteException;
    int setHdmirxEdidType(int value) throws RemoteException;
    int setMediaOutDevice(int value) throws RemoteException;
    int setNR(int value) throws RemoteException;
    int setPhase(int value) throws RemoteException;
    int setPictureMode(int value) throws RemoteException;
    int setSoundMode(int value) throws RemoteException;
    int setSpdifMode(int value) throws RemoteException;
    int setTreble(int value) throws RemoteException;
    boolean setUartOnOff(boolean enable) throws RemoteException;
    int setVPosition(int value) throws RemoteException;
    boolean setVideoArcType(int type) throws RemoteException;
    int setVideoItem(int item, int value) throws RemoteException;
    int vgaAutoAdjust() throws RemoteException;
}
