/*
 * Stand-in for the Wi-Fi Direct hardware: Robolectric's WifiP2pManager shadow lacks peer
 * discovery, which this adds. Registered for every test and the start in robolectric.properties.
 */
package com.example.android.wifidirect;

import android.net.wifi.p2p.WifiP2pManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWifiP2pManager;

@Implements(WifiP2pManager.class)
public class ShadowWifiP2pHardware extends ShadowWifiP2pManager {

    /**
     * Discovery starts at once; found peers then arrive as WIFI_P2P_PEERS_CHANGED broadcasts.
     */
    @Implementation
    protected void discoverPeers(WifiP2pManager.Channel channel, WifiP2pManager.ActionListener listener) {
        if (listener != null) {
            listener.onSuccess();
        }
    }
}
