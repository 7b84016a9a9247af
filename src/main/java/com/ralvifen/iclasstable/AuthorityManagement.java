package com.ralvifen.iclasstable;

import android.content.Context;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

/**
 * Permission checks behind CourseWidget's auto-start hint. Android has no public call for a
 * maker's auto-start switch, so an app exempt from battery optimisation counts as allowed to
 * start by itself.
 */
class AuthorityManagement {

    // 是否允许自启动
    public static boolean detectionAutoStart(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return powerManager != null && powerManager.isIgnoringBatteryOptimizations(context.getPackageName());
    }

    // 是否允许后台弹出界面
    public static boolean isBackPop(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return Settings.canDrawOverlays(context);
    }
}
