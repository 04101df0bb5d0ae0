package com.dev.simplestickynotes.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dev.simplestickynotes.HomeScreen;
import com.dev.simplestickynotes.R;
import com.dev.simplestickynotes.WidgetSettingsActivity;
import com.dev.simplestickynotes.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AppWidgetManager manager = AppWidgetManager.getInstance(app);

    private int place() {
        return shadowOf(manager).createWidget(MyWidgetProvider.class, R.layout.widget_layout_list_view);
    }

    private static int backgroundOf(View view) {
        return ((ColorDrawable) view.findViewById(R.id.layMain).getBackground()).getColor();
    }

    private static void assertNote(View view, int shownId, String text) {
        for (int id : new int[]{R.id.textViewTextL, R.id.textViewTextC, R.id.textViewTextR}) {
            TextView textView = view.findViewById(id);
            assertEquals(id == shownId ? View.VISIBLE : View.GONE, textView.getVisibility());
            assertEquals(text, textView.getText().toString());
        }
    }

    private void assertEditorOpenedFor(int widgetId) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent editor = shadowOf(app).getNextStartedActivity();
        assertEquals(WidgetSettingsActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(String.valueOf(widgetId), editor.getStringExtra("WIDGETID"));
    }

    @Test
    public void scrollingWidgetShowsItsNoteInTheServicesRow() {
        int other = place();
        int widgetId = place();
        AppUtils.putIntPref(app, widgetId + "pref_background_color", Color.BLUE);
        AppUtils.putStringPref(app, widgetId + "pref_text", "Milk");
        AppUtils.putStringPref(app, other + "pref_text", "Other");
        AppUtils.putIntPref(app, widgetId + "pref_text_color", Color.RED);
        AppUtils.putIntPref(app, widgetId + "pref_text_size", 20);
        AppUtils.putBooleanPref(app, widgetId + "pref_text_bold", true);
        AppUtils.putBooleanPref(app, widgetId + "pref_text_underline", true);
        AppUtils.putIntPref(app, widgetId + "pref_text_alignment", 1);
        AppUtils.refreshWidgets(app);

        View row = HomeScreen.showWidget(widgetId);
        assertEquals(Color.BLUE, backgroundOf(row));
        assertNote(row, R.id.textViewTextC, "Milk");
        TextView text = row.findViewById(R.id.textViewTextC);
        assertEquals(Color.RED, text.getCurrentTextColor());
        assertEquals(20f, text.getTextSize(), 0.01f);
        Spanned spanned = (Spanned) text.getText();
        assertEquals(Typeface.BOLD, spanned.getSpans(0, 4, StyleSpan.class)[0].getStyle());
        assertEquals(1, spanned.getSpans(0, 4, UnderlineSpan.class).length);
    }

    @Test
    public void staticWidgetShowsExactlyTheAlignedTextViewWithItsStyle() {
        AppUtils.putBooleanPref(app, "pref_disable_scrolling", true);
        int widgetId = place();
        AppUtils.putStringPref(app, widgetId + "pref_text", "Milk");
        AppUtils.putBooleanPref(app, widgetId + "pref_text_italic", true);
        int[] shown = {R.id.textViewTextL, R.id.textViewTextC, R.id.textViewTextR};
        for (int alignment = 0; alignment < 3; alignment++) {
            AppUtils.putIntPref(app, widgetId + "pref_text_alignment", alignment);
            AppUtils.refreshWidgets(app);
            assertNote(HomeScreen.showWidget(widgetId), shown[alignment], "Milk");
        }
        View view = HomeScreen.showWidget(widgetId);
        assertEquals(app.getColor(R.color.backgroundColorDefault), backgroundOf(view));
        TextView text = view.findViewById(R.id.textViewTextR);
        assertEquals(Color.WHITE, text.getCurrentTextColor());
        assertEquals(14f, text.getTextSize(), 0.01f);
        assertEquals(Typeface.ITALIC, ((Spanned) text.getText()).getSpans(0, 4, StyleSpan.class)[0].getStyle());
    }

    @Test
    public void tapOnStaticWidgetOpensItsEditorThroughTheProvider() {
        AppUtils.putBooleanPref(app, "pref_disable_scrolling", true);
        place();
        int widgetId = place();
        HomeScreen.showWidget(widgetId).findViewById(R.id.layMain).performClick();
        assertEditorOpenedFor(widgetId);
    }

    @Test
    public void tapOnScrollingRowOpensItsEditorThroughActionReceiver() {
        place();
        int widgetId = place();
        ListView list = HomeScreen.showWidget(widgetId).findViewById(R.id.listView1);
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEditorOpenedFor(widgetId);
    }

    @Test
    public void removingAWidgetClearsItsFourKeysAlone() {
        String[] keys = {"pref_text", "pref_text_color", "pref_text_size", "pref_background_color"};
        for (String key : keys) {
            AppUtils.putStringPref(app, "1" + key, "x");
            AppUtils.putStringPref(app, "2" + key, "x");
        }
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
                .setClass(app, MyWidgetProvider.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 1));
        shadowOf(Looper.getMainLooper()).idle();
        for (String key : keys) {
            assertNull(AppUtils.getStringPref(app, "1" + key, null));
            assertEquals("x", AppUtils.getStringPref(app, "2" + key, null));
        }
    }

    @Test
    public void bootStartsTheServiceThatRedrawsEveryWidgetEachSecond() throws Exception {
        int first = place();
        int second = place();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MyService.class.getName(), started.getComponent().getClassName());

        ServiceController<MyService> service = Robolectric.buildService(MyService.class, started).create().startCommand(0, 1);
        Thread firstThread = service.get().refreshThread;
        try {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            AppUtils.putIntPref(app, first + "pref_background_color", Color.RED);
            AppUtils.putIntPref(app, second + "pref_background_color", Color.GREEN);
            Thread.sleep(1200);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(Color.RED, backgroundOf(HomeScreen.showWidget(first)));
            assertEquals(Color.GREEN, backgroundOf(HomeScreen.showWidget(second)));

            service.startCommand(0, 2);
            firstThread.join(2000);
            assertFalse("a second start ends the first refresh thread", firstThread.isAlive());
            Thread secondThread = service.get().refreshThread;
            service.destroy();
            secondThread.join(2000);
            assertFalse("stopping the service ends its refresh thread", secondThread.isAlive());
        } finally {
            firstThread.interrupt();
            service.get().refreshThread.interrupt();
        }
    }
}
