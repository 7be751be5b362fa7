package org.cocos2dx.cpp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ArrayAdapter;

import com.dorbenia.numbersense.p2p.P2PWrapper;
import com.example.android.wifidirect.P2PManager;

/**
 * The game's activity. Its view comes from the native engine, which is not in this repository.
 */
public class AppActivity extends Activity {

    /**
     * The find-match dialog: lists nearby devices by name as Wi-Fi Direct finds them; picking one
     * connects to it, and cancelling gives up the search.
     */
    public void showDialog() {
        // Starts empty. P2PManager adds a name per peer, and ArrayAdapter refreshes the list on
        // each add.
        ArrayAdapter<String> deviceNames = new ArrayAdapter<String>(this, android.R.layout.select_dialog_item);
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("Find a player")
                .setAdapter(deviceNames, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the row position, the same index P2PManager.connect uses for
                        // its device list.
                        P2PManager.getInstance().connect(which);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // cancel, not dismiss, so the cancel listener below runs the cleanup.
                        dialog.cancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Stops discovery and any link before telling the native game the search
                        // ended.
                        P2PManager.getInstance().stopReceiver();
                        P2PWrapper.exitFindMatchWithoutSuccess();
                    }
                })
                .create();
        // Started before show, so this is the dialog that onMatchFound dismisses once a link
        // opens.
        P2PManager.getInstance().startReceiver(this, deviceNames, dialog);
        dialog.show();
    }
}
