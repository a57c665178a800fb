package com.taldavik.network;

import java.net.InetAddress;
import java.util.Arrays;

/**
 * The network interface in use: its hardware address and its IPv4 address.
 */
public class NetworkParameters {

    private final byte[] macAddr;
    private final InetAddress address;

    NetworkParameters(byte[] macAddr, InetAddress address) {
        this.macAddr = macAddr;
        this.address = address;
    }

    public byte[] getMacAddr() {
        return macAddr;
    }

    boolean sameAs(NetworkParameters other) {
        return other != null && Arrays.equals(macAddr, other.macAddr) && address.equals(other.address);
    }
}
