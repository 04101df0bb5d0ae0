package com.dev.simplestickynotes;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RemoteViews;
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

import java.io.File;
import java.io.FileOutputStream;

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
        View widget = showWidget(manager, widgetId);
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

        widget = showWidget(manager, widgetId);
        System.out.println("Widget " + widgetId + " now shows: \"" + shownText(widget) + "\"");
        save(widget, "widget");
    }

    /** The home screen's part: the widget's views, and its list filled from WidgetService. */
    private View showWidget(AppWidgetManager manager, int widgetId) {
        View widget = shadowOf(manager).getViewFor(widgetId);
        Intent adapter = new Intent(app, WidgetService.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        RemoteViewsService.RemoteViewsFactory factory =
                Robolectric.setupService(WidgetService.class).onGetViewFactory(adapter);
        factory.onCreate();
        ListView list = widget.findViewById(R.id.listView1);
        RemoteViews row = factory.getViewAt(0);
        row.addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD);
        View rowView = row.apply(app, list);
        list.setAdapter(new android.widget.ArrayAdapter<String>(app, 0, new String[]{""}) {
            @Override
            public View getView(int position, View convertView, android.view.ViewGroup parent) {
                return rowView;
            }
        });
        widget.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        widget.layout(0, 0, 400, 300);
        return widget;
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
