/*
 * Supplies the backlog widget's list items through ListViewServiceFactory. While it runs as a
 * started service, it keeps a TodayBacklogWidget4X2 receiver registered for the user-present
 * broadcast. When destroyed, it asks for a widget refresh and unregisters that receiver.
 */
package com.ralvifen.iclasstable;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.RemoteViewsService;

public class ListViewService extends RemoteViewsService {
    /**
     * Set once by onStartCommand; null means nothing was registered, and onDestroy checks for
     * that.
     */
    private TodayBacklogWidget4X2 receiver;

    @Override
    public void onDestroy() {
        // Asks the backlog widget to refresh and drops the unlock receiver.
        TodayBacklogWidget4X2.sendRefreshBroadcast(getApplicationContext());
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        super.onDestroy();
    }
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        // Each bind gets a new factory built on the application context.
        return new ListViewServiceFactory(getApplicationContext());
    }
    @Override
    @SuppressLint("WrongConstant")
    public int onStartCommand(Intent intent, int flags, int startId) {
        IntentFilter filter = new IntentFilter(Intent.ACTION_USER_PRESENT);
        filter.setPriority(Integer.MAX_VALUE);
        // The null check stops repeated start commands from registering a second receiver.
        if (receiver == null) {
            receiver = new TodayBacklogWidget4X2();
            registerReceiver(receiver, filter);
        }
        return super.onStartCommand(intent, Service.START_STICKY, startId);
    }
}
