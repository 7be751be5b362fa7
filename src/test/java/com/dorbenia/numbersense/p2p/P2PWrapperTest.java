/*
 * Drives the Wi-Fi Direct match flow under Robolectric. Setup launches RegisterSDKActivity, asks
 * P2PWrapper for a match and keeps the dialog that results. The tests then deliver the system's
 * peer and connection broadcasts by hand and idle the main looper so the receivers run. The match
 * test plays the second player over a real loopback socket on port 8988. It polls with sleeps
 * because the connection state changes outside the test's own calls.
 */
package com.dorbenia.numbersense.p2p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Looper;
import android.widget.ListAdapter;

import com.example.android.wifidirect.ConnectionManager;
import com.example.android.wifidirect.P2PManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.cocos2dx.cpp.RegisterSDKActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class P2PWrapperTest {
    /**
     * Receivers are registered on this application, so broadcasts sent here and its list of
     * registered receivers show what the app listens to.
     */
    private final Application application = RuntimeEnvironment.getApplication();
    private AlertDialog dialog;

    @Before
    public void findMatch() {
        // setup() runs create, start and resume, so the activity exists before P2PWrapper opens
        // the match dialog.
        Robolectric.buildActivity(RegisterSDKActivity.class).setup();
        P2PWrapper.findMatchWithMinPlayersMaxPlayerViewControllerDelegate();
        // The most recently shown alert dialog, which the tests treat as the match dialog with its
        // list of peer names and its cancel button.
        dialog = ShadowAlertDialog.getLatestAlertDialog();
    }

    private void broadcast(Intent intent) {
        application.sendBroadcast(intent);
        // Robolectric queues broadcast delivery on the main looper; idling it runs the receivers
        // before the caller asserts anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The condition is checked before each 50 ms sleep, so it gets 101 checks over about 5 s; once
     * tries reaches 100 and the condition is still false, the assertion fails with "timed out".
     */
    private static void await(Callable<Boolean> condition) throws Exception {
        for (int tries = 0; !condition.call(); tries++) {
            assertTrue("timed out", tries < 100);
            Thread.sleep(50);
        }
    }

    /**
     * An IOException means nothing accepts on 8988 yet, so the connect is retried every 50 ms with
     * the same 100-try limit.
     */
    private static Socket connectAsTheOtherPlayer() throws Exception {
        for (int tries = 0; ; tries++) {
            try {
                return new Socket("127.0.0.1", 8988);
            } catch (IOException notListeningYet) {
                assertTrue("no listener", tries < 100);
                Thread.sleep(50);
            }
        }
    }

    @Test
    public void playsAMatchWithTheDeviceThatWasFound() throws Exception {
        WifiP2pDevice player = new WifiP2pDevice();
        player.deviceName = "Player Two";
        player.deviceAddress = "02:00:00:00:00:02";
        ArrayList<WifiP2pDevice> players = new ArrayList<WifiP2pDevice>();
        players.add(player);
        // A single found peer should put a single entry, its device name, in the dialog's list.
        broadcast(new Intent(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION)
                .putExtra(WifiP2pManager.EXTRA_P2P_DEVICE_LIST, new WifiP2pDeviceList(players)));
        ListAdapter names = dialog.getListView().getAdapter();
        assertEquals(1, names.getCount());
        assertEquals("Player Two", names.getItem(0));

        // A formed group with this device as owner makes the app the side that listens, so the
        // test connects to it rather than the other way round.
        WifiP2pInfo group = new WifiP2pInfo();
        group.groupFormed = true;
        group.isGroupOwner = true;
        broadcast(new Intent(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION)
                .putExtra(WifiP2pManager.EXTRA_WIFI_P2P_INFO, group));
        Socket otherPlayer = connectAsTheOtherPlayer();
        await(() -> ConnectionManager.getInstance().isMatchFound());
        // Dismissing the dialog is done on the main looper, so it must be idled before isShowing
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());

        P2PWrapper.sendDataToAllPlayers("move 7");
        // readLine needs the sent text to end in a line break and be UTF-8 encoded.
        BufferedReader in = new BufferedReader(new InputStreamReader(otherPlayer.getInputStream(), "UTF-8"));
        assertEquals("move 7", in.readLine());
        // Autoflush makes println push the line out at once, without waiting for a buffer to fill.
        PrintWriter out = new PrintWriter(new OutputStreamWriter(otherPlayer.getOutputStream(), "UTF-8"), true);
        out.println("move 9");
        // Receipt is seen only through the log line that ConnectionManager writes under its tag.
        await(() -> ShadowLog.getLogsForTag("ConnectionManager").stream()
                .anyMatch(item -> item.msg.equals("Received: move 9")));

        // Closing the peer's socket is what ends the match, so the test waits for isMatchFound to
        // turn false before cleanup.
        otherPlayer.close();
        await(() -> !ConnectionManager.getInstance().isMatchFound());
        P2PWrapper.cleanup();
    }

    @Test
    public void cancellingGivesUpAndStopsTheReceiver() {
        // The negative button cancels the search; idling runs the click's effects.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(dialog.isShowing());
        for (ShadowApplication.Wrapper receiver : shadowOf(application).getRegisteredReceivers()) {
            // Compares by reference: no registered receiver may be the P2PManager singleton after
            // cancelling.
            assertFalse(receiver.broadcastReceiver == P2PManager.getInstance());
        }
    }
}
