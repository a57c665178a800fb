// Stand-in for the OpenSDK's command to the board: the arguments that OpenSDK.sendCommand would
// carry to it.
package com.renvivex.sdk.internal.command;

public abstract class InternalCommand {
    protected final Object[] mArgs;

    protected InternalCommand(Object... args) {
        mArgs = args;
    }
}
