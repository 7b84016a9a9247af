package com.ralvifen.iclasstable;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.widget.RemoteViews;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * The launcher's part that Robolectric leaves out: an update by provider reaches every placed
 * instance of that provider, as the system's widget service does.
 */
@Implements(AppWidgetManager.class)
public class LauncherShadow extends ShadowAppWidgetManager {
    @Implementation
    protected void updateAppWidget(ComponentName provider, RemoteViews views) {
        updateAppWidget(getAppWidgetIds(provider), views);
    }
}
