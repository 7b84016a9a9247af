package com.ralvifen.iclasstable;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.RemoteViewsService;

public class ListViewService extends RemoteViewsService {
    private TodayBacklogWidget4X2 mBatteryChangedReceiver;

    @Override
    public void onDestroy() {
        // Asks the backlog widget to refresh and drops the unlock receiver.
        TodayBacklogWidget4X2.sendRefreshBroadcast(getApplicationContext());
        if (mBatteryChangedReceiver != null) {
            unregisterReceiver(mBatteryChangedReceiver);
        }
        super.onDestroy();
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
        if (mBatteryChangedReceiver == null) {
            mBatteryChangedReceiver = new TodayBacklogWidget4X2();
            registerReceiver(mBatteryChangedReceiver, mFilter);
        }
        return super.onStartCommand(intent, Service.START_STICKY, startId);
    }
}
