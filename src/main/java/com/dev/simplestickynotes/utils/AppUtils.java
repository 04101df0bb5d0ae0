/*
 * Static helpers shared by the widget code: a dialog with one button, a network check, typed reads
 * and writes against one private preferences file named "sharedpreferences", and a call that
 * redraws every placed widget. The widget classes build preference keys by putting the widget id
 * in front of a setting name, so widget 7's text is stored under "7pref_text" and all per-widget
 * settings share this one file. Writes use apply, which updates the in-memory values at once and
 * writes to disk in the background, so a read right after a write sees the new value.
 */
package com.dev.simplestickynotes.utils;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.appcompat.app.AlertDialog;

import com.dev.simplestickynotes.widget.MyWidgetProvider;

public class AppUtils {

    /**
     * Shows msg in a dialog with an OK button. The OK listener does nothing, so tapping the button
     * only dismisses the dialog.
     */
    public static void showMessage(Context context, String msg){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(msg);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which)
            {

            }
        });
        builder.show();
    }

    /**
     * Returns true only when the connectivity service exists and reports an active network that is
     * connected. A null manager or a null active network yields false.
     */
    public static boolean isNetworkConnected(Context context) {
        boolean isAvailable = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                isAvailable = true;
            }
        }
        return isAvailable;
    }


    /**
     * Returns defValue when the key is absent. It does the same lookup as getStringPreference.
     */
    public static String getStringPref(Context context, String key, String defValue) {
        return context.getSharedPreferences("sharedpreferences", Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static boolean getBooleanPref(Context context, String key, boolean defValue) {
        return context.getSharedPreferences("sharedpreferences", Context.MODE_PRIVATE).getBoolean(key, defValue);
    }

    public static String getStringPreference(Context context, String key, String defValue) {
        return context.getSharedPreferences("sharedpreferences", Context.MODE_PRIVATE).getString(key, defValue);
    }

    /**
     * Returns defValue when the key is absent. SharedPreferences throws ClassCastException if the
     * key holds a value of another type.
     */
    public static int getIntPref(Context context, String key, int defValue) {
        return context.getSharedPreferences("sharedpreferences", Context.MODE_PRIVATE).getInt(key, defValue);
    }

    public static void putStringPref(Context context, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("sharedpreferences", Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static void putBooleanPref(Context context, String key, boolean value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("sharedpreferences", Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static void putIntPref(Context context, String key, int value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("sharedpreferences", Context.MODE_PRIVATE).edit();
        editor.putInt(key, value);
        editor.apply();
    }

    /**
     * After removal, later reads of this key return the caller's default.
     */
    public static void removePref(Context context, String key) {
        SharedPreferences.Editor editor = context.getSharedPreferences("sharedpreferences", Context.MODE_PRIVATE).edit();
        editor.remove(key);
        editor.apply();
    }

    /**
     * Redraws every placed MyWidgetProvider widget by calling onUpdate directly on a new provider
     * instance, not by sending a broadcast. When no widget is placed, nothing runs.
     */
    public static void refreshWidgets(Context context) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, MyWidgetProvider.class));
        if(appWidgetIds.length > 0) {

            // update each of the app widgets
            new MyWidgetProvider().onUpdate(context, appWidgetManager, appWidgetIds);
        }
    }
}
