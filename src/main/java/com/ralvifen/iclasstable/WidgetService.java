/*
 * Supplies the list rows for the course widget through WidgetServiceFactory, and while running
 * listens for screen unlock with a CourseWidget receiver. When the service is destroyed it asks
 * the course widget to refresh and drops that receiver.
 */
package com.ralvifen.iclasstable;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.RemoteViewsService;

public class WidgetService extends RemoteViewsService {
    private CourseWidget receiver;

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new WidgetServiceFactory(getApplicationContext());
    }
    // 销毁时刷新小部件
    @Override
    public void onDestroy() {
        // Sent before unregistering so the widget redraws once this service ends; receiver is
        // still null if no start command ever arrived.
        CourseWidget.sendRefreshBroadcast(getApplicationContext());
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    @SuppressLint("WrongConstant")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The first start command registers one CourseWidget receiver for screen unlock, until
        // onDestroy.
        IntentFilter filter = new IntentFilter(Intent.ACTION_USER_PRESENT);
        filter.setPriority(Integer.MAX_VALUE);
        if (receiver == null) {
            receiver = new CourseWidget();
            registerReceiver(receiver, filter);
        }
        return super.onStartCommand(intent, Service.START_STICKY, startId);
    }
}
