/*
 * Tests the TgSystem helpers against package and ActivityManager state set up through Robolectric
 * shadows. process and task replace the single process and single task that the manager reports.
 * TaskMover is installed through @Config in place of moveTaskToFront, so the tests can see which
 * task id setTopApp asks to bring forward.
 */
package me.carda.awesome_notifications.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowSettings;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TgSystemTest.TaskMover.class)
public class TgSystemTest {
    private final Application context = RuntimeEnvironment.getApplication();
    private final ActivityManager activityManager = context.getSystemService(ActivityManager.class);

    /** Records the task that the system would bring to the front. */
    @Implements(ActivityManager.class)
    public static class TaskMover extends ShadowActivityManager {
        /**
         * -1 means no move has been requested. The task ids set by task are always 42.
         */
        int movedTask = -1;

        @Implementation
        protected void moveTaskToFront(int taskId, int flags) {
            movedTask = taskId;
        }
    }

    private void process(int importance) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        // The process carries this app's package name, so its importance is the one this app is
        // judged by.
        info.processName = context.getPackageName();
        info.importance = importance;
        shadowOf(activityManager).setProcesses(Collections.singletonList(info));
    }

    private void task(String packageName) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // A fixed id lets setTopAppMovesTheTaskOnlyFromBehindWithOverlays recognise the moved
        // task.
        task.id = 42;
        task.topActivity = new ComponentName(packageName, packageName + ".MainActivity");
        // Top and base activity are the same, so both belong to the given package.
        task.baseActivity = task.topActivity;
        shadowOf(activityManager).setTasks(Collections.singletonList(task));
    }

    @Test
    public void appIsExistFindsInstalledPackagesOnly() {
        assertTrue(TgSystem.appIsExist(context, context.getPackageName()));
        assertFalse(TgSystem.appIsExist(context, "com.example.absent"));
        // An empty package name counts as not installed.
        assertFalse(TgSystem.appIsExist(context, ""));
    }

    @Test
    public void runningChecksFollowTheActivityManager() {
        process(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        assertTrue(TgSystem.isRunningForeground(context));
        // A cached process is not in the foreground.
        process(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        assertFalse(TgSystem.isRunningForeground(context));

        task(context.getPackageName());
        assertTrue(TgSystem.isAppRunning(context));
        // The only task belongs to another package, so this app counts as not running.
        task("com.example.other");
        assertFalse(TgSystem.isAppRunning(context));
    }

    @Test
    public void setTopAppMovesTheTaskOnlyFromBehindWithOverlays() {
        // Because @Config registers TaskMover, Shadow.extract returns that shadow for the manager.
        TaskMover mover = Shadow.extract(activityManager);
        task(context.getPackageName());
        process(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        // The app is already in the foreground, so no task is moved.
        TgSystem.setTopApp(context);
        assertEquals(-1, mover.movedTask);

        process(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        // In the background but without overlay permission, nothing is moved either.
        ShadowSettings.setCanDrawOverlays(false);
        TgSystem.setTopApp(context);
        assertEquals(-1, mover.movedTask);

        ShadowSettings.setCanDrawOverlays(true);
        TgSystem.setTopApp(context);
        // From the background with overlay permission, task 42 is moved to the front.
        assertEquals(42, mover.movedTask);
    }

    @Test
    public void startServiceHandsTheIntentToTheSystem() {
        Intent intent = new Intent(context, com.ralvifen.iclasstable.RefreshService.class);
        TgSystem.startService(context, intent);
        // The shadow records started services, and the next one must be this same intent.
        assertEquals(intent, shadowOf(context).getNextStartedService());
    }
}
