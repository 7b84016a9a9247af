/*
 * Static helpers that query and steer this app's package, process and task state through the
 * platform PackageManager and ActivityManager. setTopApp builds on isRunningForeground and returns
 * early when the app is already in front; it then looks through running tasks for one topped by
 * this package. The other helpers stand alone, and no state is kept between calls.
 */
package me.carda.awesome_notifications.core.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import java.util.List;

public class TgSystem {
    /**
     * 检查是否安装了APP
     *
     * @param context     上下文
     * @param packageName 包名
     * @return 是否安装了APP
     */
    public static boolean appIsExist(Context context, String packageName){
        if (packageName == null || packageName.isEmpty()) {
            return false;
        }

        PackageManager packageManager = context.getPackageManager();
        // The flag also lists packages that were uninstalled but kept their data; each package
        // name is compared by exact, case-sensitive match.
        List<PackageInfo>
                packageInfos = packageManager
                .getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
        for (int i = 0; i < packageInfos.size(); i++) {
            String name = packageInfos.get(i).packageName;
            if (name.equals(packageName)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 检查应用是否处于任务栈中
     *
     * @param context 上下文
     * @return 是否处于任务栈中
     */
    public static boolean isAppRunning(Context context){
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // At most 100 tasks are examined, and one counts only when both its top and base activity
        // belong to this package.
        for (ActivityManager.RunningTaskInfo runningTaskInfo : activityManager.getRunningTasks(100)) {
            if (runningTaskInfo.topActivity.getPackageName().equals(context.getPackageName())
                    && runningTaskInfo.baseActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 检查应用是否处于前台
     *
     * @param context 上下文
     * @return 是否处于前台
     */
    public static boolean isRunningForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return false;      // 增加空指针判断
        }
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null) {
            return false;         // 增加空指针判断
        }
        String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // Only the process named exactly after the package matches, so a secondary process
            // named "package:suffix" is not counted.
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 让APP处于前台
     *
     * @param context  上下文
     */
    public static void setTopApp(Context context) {
        if (context == null || isRunningForeground(context)) {
            return;
        }

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return;
        }

        // From Android M on, the overlay permission is required; without it the method returns
        // without moving anything.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(context)) {
                return;
            }
        }

        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(100);
        if (tasks == null) {
            return;
        }

        for (ActivityManager.RunningTaskInfo task : tasks) {
            if (task == null || task.topActivity == null || task.topActivity.getPackageName() == null) {
                continue;
            }
            if (task.topActivity.getPackageName().equals(context.getPackageName())) {
                // Moves only the first matching task; MOVE_TASK_WITH_HOME places the home screen
                // behind it, and the call needs the REORDER_TASKS permission.
                activityManager.moveTaskToFront(task.id, ActivityManager.MOVE_TASK_WITH_HOME);
                return;
            }
        }
    }

    /**
     *  启动服务
     * @param context   上下文
     * @param intent    意图
     */
    public static void startService(Context context, Intent intent){
        // From Android O on, the started service must call startForeground shortly after starting,
        // or the system stops it with an error.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }
}
