package com.ralvifen.iclasstable;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.RemoteViewsService;

public class ListViewService extends RemoteViewsService {

    @Override
    public void onDestroy() {
        // Asks the backlog widget to refresh, then runs onCreate again on this service.
        TodayBacklogWidget4X2.sendRefreshBroadcast(getApplicationContext());
        onCreate();
    }
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new ListViewServiceFactory(getApplicationContext());
    }
    @Override
    @SuppressLint("WrongConstant")
    public int onStartCommand(Intent intent, int flags, int startId) {
        IntentFilter mFilter = new IntentFilter(Intent.ACTION_USER_PRESENT);
        // The highest priority lets this receiver see ACTION_USER_PRESENT before lower-priority
        // receivers.
        mFilter.setPriority(Integer.MAX_VALUE);
        TodayBacklogWidget4X2 mBatteryChangedReceiver = new TodayBacklogWidget4X2();
        registerReceiver(mBatteryChangedReceiver, mFilter);
        return super.onStartCommand(intent, Service.START_STICKY, startId);
    }
}
