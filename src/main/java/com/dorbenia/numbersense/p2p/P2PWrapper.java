/*
 * Static bridge between the native game and the Wi-Fi Direct peer layer. Game-side calls show the
 * match dialog, send a string to peers or stop the receiver. Peer-side events (disconnect, match
 * found, incoming message, leaving the search without a match) are forwarded to native methods.
 * Each forwarder catches Throwable around its native call, so an unbound method or a native error
 * is logged and not rethrown. This class keeps no state of its own; it reads the P2PManager and
 * EventTracker singletons.
 */
package com.dorbenia.numbersense.p2p;

import android.util.Log;

import com.example.android.wifidirect.P2PManager;
import com.dorbenia.numbersense.utils.EventTracker;

import org.cocos2dx.cpp.AppActivity;

public class P2PWrapper {
    private static final String TAG = "P2PWrapper";

    /**
     * Casts the recorded activity to AppActivity, so this throws ClassCastException if another
     * activity is recorded and NullPointerException if none has been recorded yet.
     */
    public static void findMatchWithMinPlayersMaxPlayerViewControllerDelegate() {
        ((AppActivity) EventTracker.getInstance().getActivity()).showDialog();
    }

    /**
     * Returns true whether or not sendMessage delivered anything.
     */
    public static boolean sendDataToAllPlayers(String dataString) {
        P2PManager.getInstance().sendMessage(dataString);

        return true;
    }

    public static void cleanup() {
        P2PManager.getInstance().stopReceiver();
    }

    public static void afterDisconnect() {
        try {
            Log.w(TAG, "Before the call");
            onAfterDisconnect();
            Log.w(TAG, "AFTER the call");
        } catch (Throwable t) {
            Log.e(TAG, "GOT THE ERROR ON JNI", t);
        }
    }

    native private static void onAfterDisconnect();

    public static void foundMatchWithMinPlayersMaxPlayerViewControllerDelegate() {
        try {
            Log.w(TAG, "Before the call");
            onFoundMatchWithMinPlayersMaxPlayerViewControllerDelegate();
            Log.w(TAG, "AFTER the call");
        } catch (Throwable t) {
            Log.e(TAG, "GOT THE ERROR ON JNI", t);
        }
    }

    native private static void onFoundMatchWithMinPlayersMaxPlayerViewControllerDelegate();

    /**
     * Passes the peer's message to native code unchanged.
     */
    public static void receiveMessage(String message) {
        try {
            Log.w(TAG, "Before the call");
            onReceiveDataFromPlayer(message);
            Log.w(TAG, "AFTER the call");
        } catch (Throwable t) {
            Log.e(TAG, "GOT THE ERROR ON JNI", t);
        }
    }

    native private static void onReceiveDataFromPlayer(String message);

    public static void exitFindMatchWithoutSuccess() {
        try {
            Log.w(TAG, "Before the call");
            onExitFindMatchWithoutSuccess();
            Log.w(TAG, "AFTER the call");
        } catch (Throwable t) {
            Log.e(TAG, "GOT THE ERROR ON JNI", t);
        }
    }

    native private static void onExitFindMatchWithoutSuccess();
}
