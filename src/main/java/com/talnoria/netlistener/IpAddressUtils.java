/*
 * Provides two kinds of network facts. A static scan of network interfaces finds an IPv4 address.
 * Instance methods read ConnectivityManager's active network and map the mobile subtype to a
 * generation label. isConnected and the no-argument getNetworkType need NetworkMonitor to hold a
 * context; NetworkChangeReceiver passes its own context to the one-argument getNetworkType.
 */
package com.talnoria.netlistener;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * Network facts for requests and ad reports: the device's IPv4 address and the type of the active
 * network ("wifi", "2G", "3G", "4G", "5G", "unknown" for another connected network, or "none"). The instance methods use the context that
 * NetworkMonitor.init stored.
 */
public class IpAddressUtils {

    /**
     * Eager singleton; the class holds no state.
     */
    private static final IpAddressUtils INSTANCE = new IpAddressUtils();

    private IpAddressUtils() {
    }

    public static IpAddressUtils getInstance() {
        return INSTANCE;
    }

    /**
     * First IPv4 address of an interface that is up and not loopback, or "" when there is none.
     */
    public static String getIpAddress() {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            // getNetworkInterfaces can return null when the device has no interfaces, which ends
            // in "".
            while (interfaces != null && interfaces.hasMoreElements()) {
                NetworkInterface networkInterface = interfaces.nextElement();
                // Interfaces that are down, and loopback interfaces, are skipped.
                if (!networkInterface.isUp() || networkInterface.isLoopback()) {
                    continue;
                }
                Enumeration<InetAddress> addresses = networkInterface.getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = addresses.nextElement();
                    // Returns the first IPv4 address in enumeration order; IPv6 addresses are
                    // passed over.
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            // A SocketException is only logged, and the method falls through to "".
            e.printStackTrace();
        }
        return "";
    }

    public boolean isConnected() {
        // Uses NetworkMonitor's stored context without a null check, so init must have run first.
        NetworkInfo info = activeNetworkInfo(NetworkMonitor.getInstance().getContext());
        return info != null && info.isConnected();
    }

    public String getNetworkType() {
        return getNetworkType(NetworkMonitor.getInstance().getContext());
    }

    @SuppressLint("MissingPermission")
    String getNetworkType(Context context) {
        NetworkInfo info = activeNetworkInfo(context);
        // getActiveNetworkInfo returns null when no network is active, which reports "none".
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        // Connected networks that are neither Wi-Fi nor mobile report "unknown".
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return "unknown";
        }
        // Maps TelephonyManager subtypes to generations; IWLAN counts as 4G, and any unlisted
        // subtype gives "unknown".
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            default:
                return "unknown";
        }
    }

    @SuppressLint("MissingPermission")
    private static NetworkInfo activeNetworkInfo(Context context) {
        // getSystemService may return null, which is treated as no active network.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
