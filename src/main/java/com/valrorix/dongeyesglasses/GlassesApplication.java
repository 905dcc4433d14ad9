/*
 * Sets up process-wide state when the app starts: a static context handle, a Logger adapter,
 * default crash and RxJava error handlers, and a list of live activities that BaseActivity fills
 * in onCreate and empties in onDestroy. exitApp and onTerminate walk that list from its newest
 * end, finishing each activity still alive, and then stop the process.
 */
package com.valrorix.dongeyesglasses;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.valrorix.dongeyesglasses.constants.Constants;
import com.valrorix.dongeyesglasses.utils.StoredDataUtil;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;

import io.reactivex.plugins.RxJavaPlugins;

import java.util.LinkedList;

public class GlassesApplication extends Application {
    /**
     * Assigned in onCreate; the base classes use it as the context for toasts, so it is null until
     * the application has been created.
     */
    public static Context INSTANCE;
    /**
     * addActivity appends, so the last element is the most recently created activity still
     * registered.
     */
    private LinkedList<Activity> activityList;
    public static boolean isCustormService=true;


    public void onCreate() {
        super.onCreate();
        INSTANCE = this;
        initLogger();
        initCrashHandler();
        activityList = new LinkedList();
        StoredDataUtil.getThis().markOpenApp();
    }

    private void initLogger() {
        PrettyFormatStrategy logFormatStrategy =
                PrettyFormatStrategy.newBuilder().tag(Constants.TAG).methodCount(1).methodOffset(5).build();
        // isLoggable returns false for every priority and tag, so this adapter prints nothing
        // whatever the format strategy says.
        Logger.addLogAdapter(new AndroidLogAdapter(logFormatStrategy) {
            @Override
            public boolean isLoggable(int priority, String tag) {
                return false;
            }
        });
    }

    private void initCrashHandler() {
        // Uncaught errors on any thread are logged, then handed to the platform's handler, which ends
        // the app; errors RxJava cannot deliver are only logged.
        Thread.UncaughtExceptionHandler platform = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
            Logger.e(e, "未捕获的异常", "");
            if (platform != null) {
                platform.uncaughtException(t, e);
            }
        });

        RxJavaPlugins.setErrorHandler((e) -> {
            Logger.e(e, "未捕获的RxJava执行异常", "");
        });
    }
    public void addActivity(Activity activity) {
        Logger.d("Actvity:init:" + activity.getClass().getSimpleName());
        activityList.add(activity);
    }

    public void removeActivity(Activity activity) {
        Logger.d("Actvity:remove:" + activity.getClass().getSimpleName());
        activityList.remove(activity);
    }

    public void exitApp() {
        while (!activityList.isEmpty()) {
            // finish() makes isFinishing() true, so the next pass pops that activity; null,
            // finishing or destroyed entries are popped without calling finish. With [A, B] live,
            // B is finished and popped, then A, and the loop ends on an empty list.
            if (activityList.getLast() == null || activityList.getLast().isFinishing()|| activityList.getLast().isDestroyed()) {
                activityList.removeLast();
                continue;
            }
            activityList.get(activityList.size() - 1).finish();
        }
        System.exit(0);
    }

    public void onTerminate() {
        super.onTerminate();
        while (!activityList.isEmpty()) {
            if (activityList.getLast() == null || activityList.getLast().isFinishing()|| activityList.getLast().isDestroyed()) {
                activityList.removeLast();
                continue;
            }
            activityList.get(activityList.size() - 1).finish();
        }
        System.exit(0);
    }
}
