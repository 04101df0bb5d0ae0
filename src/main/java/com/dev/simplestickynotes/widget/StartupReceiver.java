/*
 * Starts MyService for any broadcast this receiver gets, whatever its action, which begins the
 * once-per-second widget redraw.
 */
package com.dev.simplestickynotes.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class StartupReceiver extends BroadcastReceiver {
	@Override
    public void onReceive(Context context, Intent intent) {
        // Start the service
        context.startService(new Intent(context, MyService.class));
    }
}
