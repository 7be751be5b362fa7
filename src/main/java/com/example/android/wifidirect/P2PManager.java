package com.example.android.wifidirect;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.p2p.WifiP2pConfig;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Handler;
import android.os.Looper;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The Wi-Fi Direct side of a two-player match: finds nearby devices, connects to the one picked
 * and hands a formed group to ConnectionManager, which opens the game link.
 */
public class P2PManager extends BroadcastReceiver {
    /**
     * Created when the class loads, so the receiver registered and unregistered is always this one
     * object.
     */
    private static final P2PManager instance = new P2PManager();
    /**
     * Kept in the same order as deviceNames, so a row's position in the dialog picks its device in
     * connect.
     */
    private final List<WifiP2pDevice> devices = new ArrayList<WifiP2pDevice>();
    private Context context;
    private WifiP2pManager manager;
    private WifiP2pManager.Channel channel;
    private ArrayAdapter<String> deviceNames;
    private Dialog dialog;

    private P2PManager() {
    }

    public static P2PManager getInstance() {
        return instance;
    }

    /**
     * Registers for peer and connection changes and starts peer discovery; found devices are listed
     * by name in deviceNames, and the dialog is closed once the match is found.
     */
    public void startReceiver(Context context, ArrayAdapter<String> deviceNames, Dialog dialog) {
        // Stopping first means a second call neither registers this receiver twice nor leaves the
        // earlier link open.
        stopReceiver();
        this.context = context;
        this.deviceNames = deviceNames;
        this.dialog = dialog;
        manager = (WifiP2pManager) context.getSystemService(Context.WIFI_P2P_SERVICE);
        channel = manager.initialize(context, context.getMainLooper(), null);
        IntentFilter filter = new IntentFilter(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION);
        filter.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
        context.registerReceiver(this, filter);
        // With a null listener, a failed discovery start is not reported here.
        manager.discoverPeers(channel, null);
    }

    /**
     * Connects to the device at the given position of the listed names.
     */
    public void connect(int position) {
        WifiP2pConfig config = new WifiP2pConfig();
        // position must index devices. It comes from the dialog row, which mirrors this list index
        // for index.
        config.deviceAddress = devices.get(position).deviceAddress;
        manager.connect(channel, config, null);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION.equals(intent.getAction())) {
            WifiP2pDeviceList deviceList = intent.getParcelableExtra(WifiP2pManager.EXTRA_P2P_DEVICE_LIST);
            // Each peers event carries the full list, so both lists are rebuilt rather than
            // appended to.
            devices.clear();
            deviceNames.clear();
            for (WifiP2pDevice device : deviceList.getDeviceList()) {
                devices.add(device);
                deviceNames.add(device.deviceName);
            }
        } else {
            // The filter holds only two actions, so anything else here is a connection change.
            WifiP2pInfo info = intent.getParcelableExtra(WifiP2pManager.EXTRA_WIFI_P2P_INFO);
            // Only a formed group has an owner to listen on or connect to. A missing info is
            // skipped.
            if (info != null && info.groupFormed) {
                // The owner passes null and listens, while the other device connects to the
                // owner's address.
                ConnectionManager.getInstance().open(info.isGroupOwner ? null : info.groupOwnerAddress);
            }
        }
    }

    /**
     * Closes the find-match dialog on the main thread; the link calls this when it opens.
     */
    void onMatchFound() {
        // Copied to a local because stopReceiver may null the field before the posted Runnable
        // runs.
        final Dialog openDialog = dialog;
        if (openDialog != null) {
            // This is called on the link thread, but a dialog must be dismissed on the main
            // thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    openDialog.dismiss();
                }
            });
        }
    }

    public void sendMessage(String message) {
        ConnectionManager.getInstance().send(message);
    }

    /**
     * Unregisters the receiver, closes the link and leaves the group; does nothing when nothing was
     * started.
     */
    public void stopReceiver() {
        // A null context means nothing was started or it was already stopped, so unregistering
        // twice is avoided.
        if (context == null) {
            return;
        }
        context.unregisterReceiver(this);
        // The link is closed before the group is left.
        ConnectionManager.getInstance().close();
        manager.removeGroup(channel, null);
        context = null;
        dialog = null;
    }
}
