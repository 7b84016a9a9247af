package com.ralvifen.iclasstable;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.RemoteViewsService;

public class WeekListViewService extends RemoteViewsService {
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new WeekListViewServiceFactory(this.getApplicationContext());
    }

    @SuppressLint("WrongConstant")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Registers a fresh WeeksBacklogWidget2x2 for USER_PRESENT at the highest priority. Each
        // start adds another registration.
        IntentFilter filter = new IntentFilter("android.intent.action.USER_PRESENT");
        filter.setPriority(Integer.MAX_VALUE);
        WeeksBacklogWidget2x2 mBatteryReceiver = new WeeksBacklogWidget2x2();
        registerReceiver(mBatteryReceiver, filter);
        return super.onStartCommand(intent, 1, startId);

    }

    @Override
    public void onDestroy() {
        // Asks the 2x2 week widget to refresh when this service is torn down.
        WeeksBacklogWidget2x2.sendRefreshBroadcast(this.getApplicationContext());
        this.onCreate();
    }
}
