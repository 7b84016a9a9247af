/*
 * Stand-in for the Flutter home-widget plugin's launch helper, which no registry here serves:
 * a PendingIntent that opens an activity with a uri as its data.
 */
package es.antonborri.home_widget;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class HomeWidgetLaunchIntent {
    public static final HomeWidgetLaunchIntent INSTANCE = new HomeWidgetLaunchIntent();

    private HomeWidgetLaunchIntent() {
    }

    public <T extends Activity> PendingIntent getActivity(Context context, Class<T> activityClass, Uri uri) {
        Intent intent = new Intent(context, activityClass);
        intent.setData(uri);
        return PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
