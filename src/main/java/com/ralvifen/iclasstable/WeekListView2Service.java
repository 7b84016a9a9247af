/*
 * RemoteViewsService that hands the 4x2 week widget its row factory, built on the application
 * context. While started, it keeps a WeeksBacklogWidget4x2 instance registered for the unlock
 * broadcast.
 */
package com.ralvifen.iclasstable;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.RemoteViewsService;

public class WeekListView2Service extends RemoteViewsService {
    private WeeksBacklogWidget4x2 receiver;

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        // A new factory per request; rows come from shared static data, so separate factories show
        // the same list.
        return new WeekListView2ServiceFactory(this.getApplicationContext());
    }

    @SuppressLint("WrongConstant")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Registers one WeeksBacklogWidget4x2 for USER_PRESENT at the highest priority, on the
        // first start; onDestroy unregisters it.
        IntentFilter filter = new IntentFilter(Intent.ACTION_USER_PRESENT);
        filter.setPriority(Integer.MAX_VALUE);
        if (receiver == null) {
            receiver = new WeeksBacklogWidget4x2();
            registerReceiver(receiver, filter);
        }
        return super.onStartCommand(intent, Service.START_STICKY, startId);

    }

    @Override
    public void onDestroy() {
        // The refresh broadcast goes out before the receiver is unregistered, so the widget is
        // still asked to redraw when the service stops.
        WeeksBacklogWidget4x2.sendRefreshBroadcast(this.getApplicationContext());
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        super.onDestroy();
    }
}
