/*
 * Walks each network interface and its addresses in the order the system lists them, and returns
 * the first non-loopback IPv4 address as dotted text, or null when none is found.
 */
package com.tordatia.utils;

import android.content.Context;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public class IpUtils {
    /**
     * 本机第一个非回环的IPv4地址，没有时返回null
     */
    public static String getHostIP(Context context) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    // IPv6 addresses are skipped even when they are not loopback, so a device with
                    // only IPv6 gets null.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            // A SocketException while listing interfaces is only logged, and the method falls
            // through to null.
            e.printStackTrace();
        }
        return null;
    }
}
