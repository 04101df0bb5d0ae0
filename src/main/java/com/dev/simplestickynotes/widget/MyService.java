/*
 * A service that redraws every placed widget once per second while it runs. Each start command
 * interrupts any earlier thread and starts a new one. The thread posts a redraw to the handler
 * created in onCreate, so the widget work runs on the thread that created the service, and then
 * sleeps one second. Interrupting the thread, on a new start or on destroy, ends the loop.
 * START_STICKY asks the system to restart the service after the system kills it.
 */
package com.dev.simplestickynotes.widget;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

public class MyService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means no client can bind, so the service runs only through start
        // commands.
        return null;
    }

    Handler handler;

    /**
     * This relies on handler having been created in onCreate, which the system calls before
     * onStartCommand.
     */
    private void postToMain(Runnable runnable) {
        handler.post(runnable);
    }

    @Override
    public void onCreate() {
        handler = new Handler();
        Log.d("MyService", "onCreate");
    }

    @Override
    public void onDestroy() {

        if (refreshThread != null) {
            refreshThread.interrupt();
        }
        Log.d("MyService", "onDestroy");

    }

    Thread refreshThread;

    @Override
    public int onStartCommand(Intent intent, final int flags, final int startId) {

        // stop the earlier refresh thread, if any, and start one that refreshes the widgets every second
        if (refreshThread != null) {
            refreshThread.interrupt();
        }
        refreshThread = new Thread() {
            @Override
            public void run() {
                try {
                    while (!isInterrupted()) {
                        postToMain(new Runnable() {
                            public void run() {
                                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
                                int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(getApplicationContext(), MyWidgetProvider.class));
                                if(appWidgetIds.length > 0) {
                                    // update each of the app widgets
                                    new MyWidgetProvider().onUpdate(getApplicationContext(), appWidgetManager, appWidgetIds);
                                }
                            }
                        });

                        // An interrupt during sleep throws InterruptedException and ends the
                        // thread. An interrupt that arrives between sleeps is caught by the loop
                        // condition.
                        Thread.sleep(1000);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };

        refreshThread.start();


        Log.d("MyService", "onStart");

        return START_STICKY;
    }
}
