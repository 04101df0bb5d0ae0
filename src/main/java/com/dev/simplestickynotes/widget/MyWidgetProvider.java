/*
 * Draws each placed sticky-note widget from its per-widget preferences and sends taps on it to the
 * settings screen. onUpdate picks one of two layouts: by default a scrollable list whose single
 * row comes from WidgetService, or, when the global pref_disable_scrolling flag is set, a static
 * layout filled in here. In both layouts, a tap on the background broadcasts actionPrefix plus the
 * widget id back to this provider. onReceive parses the id, opens WidgetSettingsActivity with it,
 * and then redraws every widget for any broadcast it receives. onDeleted removes the text, colour,
 * size and background keys of deleted widgets.
 */
package com.dev.simplestickynotes.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.content.ContextCompat;

import com.dev.simplestickynotes.R;
import com.dev.simplestickynotes.WidgetSettingsActivity;
import com.dev.simplestickynotes.utils.AppUtils;

public class MyWidgetProvider extends AppWidgetProvider {


    /**
     * Set by loadBackgroundColor for the widget currently being drawn and read later in the same
     * loop pass, so it carries nothing from one widget to the next.
     */
    private int backgroundColor;

    /**
     * Falls back to the backgroundColorDefault colour resource when the widget has no saved
     * background colour.
     */
    private void loadBackgroundColor(Context context,int appWidgetId){
        backgroundColor=AppUtils.getIntPref(context, appWidgetId + "pref_background_color",ContextCompat.getColor(context,R.color.backgroundColorDefault));
    }

    /**
     * Tap actions are this prefix followed by the widget id, so widget 12 uses "ACTIVITY12".
     * onReceive depends on this form to recover the id.
     */
    private String actionPrefix="ACTIVITY";

    /**
     * Every call uses request code 0 and the same target class. The action differs per widget, and
     * actions take part in intent matching, so each widget gets its own PendingIntent.
     */
    protected PendingIntent createActionIntent(Context context, String action) {
        final Intent intent = new Intent(context, MyWidgetProvider.class);
        intent.setAction(action);

        // pending intent for a receiver
        return PendingIntent.getBroadcast(context, 0, intent, 0);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        // Removes only these four keys for each deleted id. The bold, italic, underline and
        // alignment keys are not removed here.
        for(int appWidgetId: appWidgetIds){
            AppUtils.removePref(context,appWidgetId+"pref_text");
            AppUtils.removePref(context,appWidgetId+"pref_text_color");
            AppUtils.removePref(context,appWidgetId+"pref_text_size");
            AppUtils.removePref(context,appWidgetId+"pref_background_color");
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        //Check if the widget was clicked using if condition:
        if (intent.getAction() != null && intent.getAction().startsWith(actionPrefix)) {
            //Parse the widget id from the action
            int widgetId = Integer.parseInt(intent.getAction().substring(actionPrefix.length()));

            //create an intent object to launch the WidgetSettingsActivity class
            Intent i=new Intent(context, WidgetSettingsActivity.class);
            // NEW_TASK is required because a receiver's context is not an activity.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The id is sent as a string extra, not as an int.
            i.putExtra("WIDGETID",""+widgetId);
            //start the activity specified in the intent object i.
            context.startActivity(i);
        }

        //Update all the widgets
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // This runs for every broadcast, including ones without a matching action. For the
        // system's update broadcast, super.onReceive below then calls onUpdate again with the ids
        // that broadcast carries.
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, MyWidgetProvider.class));
        if (appWidgetIds.length > 0) {
            new MyWidgetProvider().onUpdate(context, appWidgetManager, appWidgetIds);
        }
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        for (int appWidgetId : appWidgetIds) {
            loadBackgroundColor(context,appWidgetId);
            RemoteViews remoteViews;
            // The flag is global rather than per widget, so it switches the layout for every
            // widget at once.
            if(!AppUtils.getBooleanPref(context,"pref_disable_scrolling",false) ) {

                //draw layout for scrolling widget
                remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout_list_view);
                remoteViews.setInt(R.id.layMain,"setBackgroundColor",backgroundColor);
                remoteViews.setInt(R.id.listView1,"setVisibility",View.VISIBLE);

                Intent intent = new Intent(context, WidgetService.class);
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                // Specifying a unique data uri for each widgetId
                // So that intents associated with multiple ids are not "filterEquals"
                // Adding 'toUri' makes the intent data unique to this appWidgetId
                intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
                remoteViews.setRemoteAdapter(R.id.listView1, intent);

                // redraw the scrollable widget
                appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.listView1);

                //create pending intent combining send broadcast and action
                Intent actionIntent=new Intent(context,ActionReceiver.class);
                // The action is just the widget id. WidgetViewFactory gives the row a fill-in
                // intent with the same action, and that fill-in is combined with this template
                // when the row is tapped.
                actionIntent.setAction(String.valueOf(appWidgetId));
                // Request code 0 combined with a per-widget action keeps one PendingIntent per
                // widget. FLAG_UPDATE_CURRENT refreshes its extras on each redraw.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context,0,actionIntent,PendingIntent.FLAG_UPDATE_CURRENT);
                remoteViews.setPendingIntentTemplate(R.id.listView1,pendingIntent);

                //open the settings when the widget is clicked
                remoteViews.setOnClickPendingIntent(R.id.layMain,createActionIntent(context,actionPrefix+appWidgetId));
                appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
            }
            else{
                //draw layout for static widget
                remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout_list_items);
                remoteViews.setInt(R.id.layMain,"setBackgroundColor",backgroundColor);
                // Bold, italic and underline spans are added to this same object further down,
                // after the three setTextViewText calls.
                SpannableString text=new SpannableString(AppUtils.getStringPreference(context,appWidgetId+"pref_text",""));
                boolean bold=AppUtils.getBooleanPref(context,appWidgetId+"pref_text_bold",false);
                boolean italic=AppUtils.getBooleanPref(context,appWidgetId+"pref_text_italic",false);
                boolean underline=AppUtils.getBooleanPref(context,appWidgetId+"pref_text_underline",false);
                // Defaults when nothing is saved: white text, size 14, and alignment 0 (left).
                int color=AppUtils.getIntPref(context,appWidgetId+"pref_text_color",ContextCompat.getColor(context,R.color.colorWhite));
                int size=AppUtils.getIntPref(context,appWidgetId+"pref_text_size",14);
                int alignment=AppUtils.getIntPref(context,appWidgetId+"pref_text_alignment",0);

                //apply text formatting to textviews
                remoteViews.setTextViewText(R.id.textViewTextL,text);
                remoteViews.setTextColor(R.id.textViewTextL,color);
                // setTextSize(float) on a TextView reads the value in sp.
                remoteViews.setFloat(R.id.textViewTextL,"setTextSize",size);

                remoteViews.setTextViewText(R.id.textViewTextC,text);
                remoteViews.setTextColor(R.id.textViewTextC,color);
                remoteViews.setFloat(R.id.textViewTextC,"setTextSize",size);

                remoteViews.setTextViewText(R.id.textViewTextR,text);
                remoteViews.setTextColor(R.id.textViewTextR,color);
                remoteViews.setFloat(R.id.textViewTextR,"setTextSize",size);

                if (bold) {
                    // Each span covers the whole text. For empty text it spans 0 to 0.
                    text.setSpan(new StyleSpan(Typeface.BOLD), 0, text.toString().length(), 0);
                }

                if (italic) {
                    text.setSpan(new StyleSpan(Typeface.ITALIC), 0, text.toString().length(), 0);
                }

                if (underline) {
                    text.setSpan(new UnderlineSpan(), 0, text.toString().length(), 0);
                }


                //apply visibility
                remoteViews.setInt(R.id.textViewTextL,"setVisibility",View.GONE);
                remoteViews.setInt(R.id.textViewTextC,"setVisibility",View.GONE);
                remoteViews.setInt(R.id.textViewTextR,"setVisibility",View.GONE);
                if(alignment==0){
                    remoteViews.setInt(R.id.textViewTextL,"setVisibility",View.VISIBLE);
                }
                else if(alignment==1){
                    remoteViews.setInt(R.id.textViewTextC,"setVisibility",View.VISIBLE);
                }
                else if(alignment==2) {
                    remoteViews.setInt(R.id.textViewTextR,"setVisibility",View.VISIBLE);
                }

                //open the settings when the widget is clicked
                remoteViews.setOnClickPendingIntent(R.id.layMain,createActionIntent(context,actionPrefix+appWidgetId));
                appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
            }
        }

        super.onUpdate(context, appWidgetManager, appWidgetIds);

    }
}
