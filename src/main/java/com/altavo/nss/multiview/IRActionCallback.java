/*
 * Receives the key actions that IRAction hands to its owner, one method per forwarded keycode.
 */
package com.altavo.nss.multiview;

interface IRActionCallback
{
    void onIRFreeze();
    void onIRPlay();
    void onIRBackChannel();
    void onIRModeChang();
    void onIRClientList();
    void onIRInfo();
}
