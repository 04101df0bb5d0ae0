package com.dev.simplestickynotes.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dev.simplestickynotes.WidgetSettingsActivity;

/**
 * Receives the row taps of a scrolling widget, whose action is the bare widget id, e.g. "12", and
 * opens the settings screen for that widget.
 */
public class ActionReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent i = new Intent(context, WidgetSettingsActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("WIDGETID", intent.getAction());
        context.startActivity(i);
    }
}
