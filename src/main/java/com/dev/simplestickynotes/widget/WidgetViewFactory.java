/*
 * Supplies the single row shown in a scrolling widget's list. The widget id comes from the intent
 * built in MyWidgetProvider.onUpdate. loadSettings reads that widget's text and formatting from
 * the shared preferences in onCreate and again on every onDataSetChanged, which the provider
 * triggers on each redraw. getViewAt builds the row from these cached fields: three text views
 * with the same text, colour and size, of which only the one for the saved alignment is shown,
 * plus a fill-in intent for taps and a minimum height.
 */
package com.dev.simplestickynotes.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import androidx.core.content.ContextCompat;

import com.dev.simplestickynotes.R;
import com.dev.simplestickynotes.utils.AppUtils;

public class WidgetViewFactory implements RemoteViewsService.RemoteViewsFactory {

    /**
     * Holds INVALID_APPWIDGET_ID when the intent has no id extra. Every preference key read here
     * is prefixed with this value.
     */
    private int widgetId;
    /**
     * Replaced with unstyled text by each loadSettings call. getViewAt adds style spans to it in
     * place.
     */
    private SpannableString text;
    private boolean bold=false;
    private boolean italic=false;
    private boolean underline=false;
    private int alignment;

    private int textColor;
    private int textSize;
    private Context context;
    /**
     * The widget's maximum height converted to pixels. It stays 0 below API 16, where loadSettings
     * skips the lookup.
     */
    private int minHeight;

    WidgetViewFactory(Context context, Intent intent) {
        this.context=context;
        widgetId=intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        Log.d("AppWidgetId",String.valueOf(this.widgetId));
    }

    /**
     * Keys follow MyWidgetProvider's scheme, so widget 5 reads "5pref_text_size" and falls back to
     * 14 when it is unset.
     */
    private void loadSettings(){
        text=new SpannableString(AppUtils.getStringPreference(context,widgetId+"pref_text",""));
        bold=AppUtils.getBooleanPref(context,widgetId+"pref_text_bold",false);
        italic=AppUtils.getBooleanPref(context,widgetId+"pref_text_italic",false);
        underline=AppUtils.getBooleanPref(context,widgetId+"pref_text_underline",false);
        textColor=AppUtils.getIntPref(context,widgetId+"pref_text_color",ContextCompat.getColor(context,R.color.colorWhite));
        textSize=AppUtils.getIntPref(context,widgetId+"pref_text_size",14);
        alignment=AppUtils.getIntPref(context,widgetId+"pref_text_alignment",0);
        if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.JELLY_BEAN) {

            Bundle options = AppWidgetManager.getInstance(context).getAppWidgetOptions(widgetId);
            // Converts the maximum height from dp to pixels. For example, 110 dp at density 2.0
            // gives 220 px. If the option is missing, getInt returns 0.
            minHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT), context.getResources().getDisplayMetrics());

        }

    }

    @Override
    public void onCreate() {
        loadSettings();
    }

    @Override
    public void onDestroy() {
        // Do nothing
    }

    @Override
    public int getCount() {
        // The list always has exactly one row, which holds the whole note.
        return 1;
    }

    @Override
    public RemoteViews getViewAt(int position) {
        // Uses the same row layout and the same alignment-to-view mapping as MyWidgetProvider's
        // static mode.
        RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.widget_layout_list_items);

        remoteView.setTextViewText(R.id.textViewTextL,text);
        remoteView.setTextColor(R.id.textViewTextL,textColor);
        remoteView.setFloat(R.id.textViewTextL,"setTextSize",textSize);

        remoteView.setTextViewText(R.id.textViewTextC,text);
        remoteView.setTextColor(R.id.textViewTextC,textColor);
        remoteView.setFloat(R.id.textViewTextC,"setTextSize",textSize);

        remoteView.setTextViewText(R.id.textViewTextR,text);
        remoteView.setTextColor(R.id.textViewTextR,textColor);
        remoteView.setFloat(R.id.textViewTextR,"setTextSize",textSize);

        // Each call attaches new span objects to the cached text. Only loadSettings replaces text
        // with an unstyled copy.
        if (bold) {
            text.setSpan(new StyleSpan(Typeface.BOLD), 0, text.toString().length(), 0);
        }

        if (italic) {
            text.setSpan(new StyleSpan(Typeface.ITALIC), 0, text.toString().length(), 0);
        }

        if (underline) {
            text.setSpan(new UnderlineSpan(), 0, text.toString().length(), 0);
        }


        //apply visibility
        remoteView.setInt(R.id.textViewTextL,"setVisibility",View.GONE);
        remoteView.setInt(R.id.textViewTextC,"setVisibility",View.GONE);
        remoteView.setInt(R.id.textViewTextR,"setVisibility",View.GONE);
        if(alignment==0){
            remoteView.setInt(R.id.textViewTextL,"setVisibility",View.VISIBLE);
        }
        else if(alignment==1){
            remoteView.setInt(R.id.textViewTextC,"setVisibility",View.VISIBLE);
        }
        else if(alignment==2) {
            remoteView.setInt(R.id.textViewTextR,"setVisibility",View.VISIBLE);
        }

        // The row's fill-in intent. Its action is the widget id, which matches the template
        // PendingIntent that MyWidgetProvider sets on the list.
        Intent actionIntent=new Intent(context,ActionReceiver.class);
        actionIntent.setAction(String.valueOf(widgetId));
        remoteView.setOnClickFillInIntent(R.id.layMain,actionIntent);
        if (android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.JELLY_BEAN) {

            // Makes each text view at least as tall as the widget's maximum height, so the text
            // area fills the widget.
            remoteView.setInt(R.id.textViewTextL,"setMinHeight",minHeight);

            remoteView.setInt(R.id.textViewTextC,"setMinHeight",minHeight);

            remoteView.setInt(R.id.textViewTextR,"setMinHeight",minHeight);

        }
        return remoteView;
    }

    @Override
    public RemoteViews getLoadingView() {
        // You can create a custom loading view (for instance when getViewAt() is slow.) If you
        // return null here, you will get the default loading view.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        // With one row, the only id is 0. hasStableIds returning true lets the host reuse that
        // row's view.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public void onDataSetChanged() {

        // Called after the provider's notifyAppWidgetViewDataChanged, so newly saved settings
        // appear the next time getViewAt runs.
        loadSettings();

    }

}
