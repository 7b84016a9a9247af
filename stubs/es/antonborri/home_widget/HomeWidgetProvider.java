/*
 * Stand-in for the Flutter home-widget plugin's provider base class, which no registry here
 * serves. The system's onUpdate is handed on with the plugin's widget data preferences.
 */
package es.antonborri.home_widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.SharedPreferences;

public abstract class HomeWidgetProvider extends AppWidgetProvider {
    static final String PREFERENCES = "HomeWidgetData";

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        onUpdate(context, appWidgetManager, appWidgetIds,
                context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE));
    }

    public abstract void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds,
                                  SharedPreferences widgetData);
}
