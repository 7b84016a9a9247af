/*
 * On every start command it sends the refresh broadcasts of CourseWidget and the three backlog
 * widgets; binding returns null.
 */
package com.ralvifen.iclasstable;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * When started, asks all four widgets to redraw.
 */
public class RefreshService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        CourseWidget.sendRefreshBroadcast(getApplicationContext());
        TodayBacklogWidget4X2.sendRefreshBroadcast(getApplicationContext());
        WeeksBacklogWidget2x2.sendRefreshBroadcast(getApplicationContext());
        WeeksBacklogWidget4x2.sendRefreshBroadcast(getApplicationContext());
        // START_STICKY asks the system to restart the service after it is killed, running the
        // broadcasts again.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
