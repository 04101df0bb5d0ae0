package com.dev.simplestickynotes;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsAdapter;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.dev.simplestickynotes.widget.MyService;
import com.dev.simplestickynotes.widget.MyWidgetProvider;
import com.dev.simplestickynotes.widget.WidgetService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

/**
 * The app's start, not a test: Robolectric plays the system and the home screen. The device boots,
 * a sticky note widget is placed, the home screen shows it, and a tap on it opens the editor, where
 * a note is written; back redraws the widget. Screenshots go to target/screenshots.
 * Run: mvn -q test -Dtest=HomeScreen -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeScreen {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void start() throws Exception {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        System.out.println("Boot: started " + started.getComponent().getShortClassName());
        Robolectric.buildService(MyService.class, started).create().startCommand(0, 1);

        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        int widgetId = shadowOf(manager).createWidget(MyWidgetProvider.class, R.layout.widget_layout_list_view);
        View widget = showWidget(widgetId);
        System.out.println("Widget " + widgetId + " placed, showing: \"" + shownText(widget) + "\"");
        save(widget, "widget-new");

        ListView list = widget.findViewById(R.id.listView1);
        list.performItemClick(list.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        Intent editorIntent = shadowOf(app).getNextStartedActivity();
        System.out.println("Tap: opened " + editorIntent.getComponent().getShortClassName()
                + " for WIDGETID " + editorIntent.getStringExtra("WIDGETID"));

        ActivityController<WidgetSettingsActivity> editor =
                Robolectric.buildActivity(WidgetSettingsActivity.class, editorIntent).setup();
        EditText note = editor.get().findViewById(R.id.editTextMainText);
        note.setText("Buy milk\nCall Anna at 5");
        shadowOf(Looper.getMainLooper()).idle();
        save(editor.get().getWindow().getDecorView(), "editor");
        System.out.println("Editor: wrote \"" + note.getText() + "\", then back");
        editor.get().onBackPressed();

        widget = showWidget(widgetId);
        System.out.println("Widget " + widgetId + " now shows: \"" + shownText(widget) + "\"");
        save(widget, "widget");
    }

    /**
     * The home screen's part, for the start and the tests: the widget's latest RemoteViews applied
     * in a host view, and a scrolling widget's row got from the service that its adapter names.
     */
    public static View showWidget(int widgetId) {
        Application app = RuntimeEnvironment.getApplication();
        Map<Integer, Object> widgets = ReflectionHelpers.getField(shadowOf(AppWidgetManager.getInstance(app)), "widgetInfos");
        RemoteViews views = ReflectionHelpers.getField(widgets.get(widgetId), "lastRemoteViews");
        AppWidgetHostView host = new AppWidgetHostView(app);
        host.addView(views.apply(app, host));
        ListView list = host.findViewById(R.id.listView1);
        if (list != null) {
            RemoteViewsAdapter adapter = ReflectionHelpers.getField(list, "mRemoteAdapter");
            RemoteViewsService.RemoteViewsFactory factory = Robolectric.setupService(WidgetService.class)
                    .onGetViewFactory(adapter.getRemoteViewsServiceIntent());
            factory.onCreate();
            RemoteViews row = factory.getViewAt(0);
            row.addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD);
            View rowView = row.apply(app, list);
            list.setAdapter(new ArrayAdapter<String>(app, 0, new String[]{""}) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    return rowView;
                }
            });
        }
        host.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        host.layout(0, 0, 400, 300);
        return host;
    }

    private static String shownText(View widget) {
        for (int id : new int[]{R.id.textViewTextL, R.id.textViewTextC, R.id.textViewTextR}) {
            TextView text = widget.findViewById(id);
            if (text != null && text.getVisibility() == View.VISIBLE) {
                return text.getText().toString();
            }
        }
        return "";
    }

    private static void save(View view, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(bitmap));
        File file = new File("target/screenshots/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file);
    }
}
