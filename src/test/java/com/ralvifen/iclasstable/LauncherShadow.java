package com.ralvifen.iclasstable;

import android.appwidget.AppWidgetManager;
import android.widget.RemoteViews;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * The launcher's part that Robolectric leaves out: a partial update is laid over the views that
 * each listed instance already shows, as the system's widget service does.
 */
@Implements(AppWidgetManager.class)
public class LauncherShadow extends ShadowAppWidgetManager {
    @Implementation
    protected void partiallyUpdateAppWidget(int[] appWidgetIds, RemoteViews views) {
        for (int id : appWidgetIds) {
            views.reapply(RuntimeEnvironment.getApplication(), getViewFor(id));
        }
    }
}
