package com.example.android.wifidirect;

import android.util.Log;

import com.dorbenia.numbersense.p2p.P2PWrapper;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * The game link between the two players: one line of UTF-8 text a message. The group owner
 * listens on PORT, and the other device connects to it.
 */
public class ConnectionManager {
    private static final String TAG = "ConnectionManager";
    private static final int PORT = 8988;
    /**
     * Connecting gives up after 10 s with an IOException, which ends the link thread.
     */
    private static final int CONNECT_TIMEOUT_MILLIS = 10000;
    private static final ConnectionManager instance = new ConnectionManager();
    /**
     * Non-null from open until close. It also records which thread owns the current link, so a
     * thread left from a closed link can tell that it no longer does.
     */
    private Thread linkThread;
    private ServerSocket serverSocket;
    private Socket socket;
    /**
     * Volatile so send and isMatchFound, called from other threads, see changes without taking the
     * lock.
     */
    private volatile PrintWriter writer;

    private ConnectionManager() {
    }

    public static ConnectionManager getInstance() {
        return instance;
    }

    /**
     * True from when the link opens until it closes.
     */
    public boolean isMatchFound() {
        return writer != null;
    }

    /**
     * Opens the link on its own thread: listens when groupOwnerAddress is null, else connects to
     * it. Does nothing while a link is open or opening.
     */
    synchronized void open(final InetAddress groupOwnerAddress) {
        // This guard makes a second group-formed broadcast a no-op while a link is opening or
        // open.
        if (linkThread != null) {
            return;
        }
        linkThread = new Thread(new Runnable() {
            @Override
            public void run() {
                runLink(groupOwnerAddress);
            }
        }, TAG);
        linkThread.start();
    }

    private void runLink(InetAddress groupOwnerAddress) {
        boolean opened = false;
        try {
            Socket link;
            if (groupOwnerAddress == null) {
                ServerSocket server;
                synchronized (this) {
                    // close() may have run before this thread got here. In that case no server is
                    // opened, since nothing would close it.
                    if (linkThread != Thread.currentThread()) {
                        return;
                    }
                    server = serverSocket = new ServerSocket(PORT);
                }
                // accept blocks outside the lock, so close() can close serverSocket and end the
                // wait with an IOException.
                link = server.accept();
            } else {
                link = new Socket();
                link.connect(new InetSocketAddress(groupOwnerAddress, PORT), CONNECT_TIMEOUT_MILLIS);
            }
            synchronized (this) {
                // close() ran during accept or connect, so the new socket is dropped instead of
                // being kept.
                if (linkThread != Thread.currentThread()) {
                    link.close();
                    return;
                }
                socket = link;
                // Autoflush is on, so each println goes out at once as one message.
                writer = new PrintWriter(new OutputStreamWriter(link.getOutputStream(), "UTF-8"), true);
            }
            opened = true;
            P2PManager.getInstance().onMatchFound();
            P2PWrapper.foundMatchWithMinPlayersMaxPlayerViewControllerDelegate();
            BufferedReader reader = new BufferedReader(new InputStreamReader(link.getInputStream(), "UTF-8"));
            // readLine returns null when the other side closes, which ends the loop normally.
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                Log.d(TAG, "Received: " + line);
                P2PWrapper.receiveMessage(line);
            }
        } catch (IOException exception) {
            Log.w(TAG, "The link failed or was closed", exception);
        } finally {
            synchronized (this) {
                // Only the owning thread closes. A thread replaced by a newer open must not tear
                // down the new link.
                if (linkThread == Thread.currentThread()) {
                    close();
                }
            }
            // afterDisconnect follows only a link that onMatchFound was reported for.
            if (opened) {
                P2PWrapper.afterDisconnect();
            }
        }
    }

    void send(String message) {
        PrintWriter out = writer;
        if (out == null) {
            Log.w(TAG, "No link to send on: " + message);
            return;
        }
        out.println(message);
    }

    /**
     * Closes the link, or stops waiting for the other player.
     */
    synchronized void close() {
        // The writer is cleared first, so isMatchFound turns false and send stops before the
        // sockets close.
        writer = null;
        closeQuietly(serverSocket);
        closeQuietly(socket);
        serverSocket = null;
        socket = null;
        // Clearing this lets open start a new link and tells the old thread that it lost
        // ownership.
        linkThread = null;
    }

    private static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException exception) {
            // nothing left to do with a link that is going away
        }
    }
}
