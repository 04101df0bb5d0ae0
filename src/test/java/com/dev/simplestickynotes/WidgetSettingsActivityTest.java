package com.dev.simplestickynotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dev.simplestickynotes.utils.AppUtils;
import com.dev.simplestickynotes.widget.MyWidgetProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WidgetSettingsActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    static WidgetSettingsActivity open(String widgetId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WidgetSettingsActivity.class)
                .putExtra("WIDGETID", widgetId);
        WidgetSettingsActivity editor = Robolectric.buildActivity(WidgetSettingsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return editor;
    }

    private static int backgroundOf(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    private static int drawableOf(View view) {
        return shadowOf(view instanceof ImageView ? ((ImageView) view).getDrawable() : view.getBackground())
                .getCreatedFromResId();
    }

    /** Taps the swatch of the first hue, red, in the colour picker that the button opens. */
    private static void pickRed(WidgetSettingsActivity editor, int buttonId) {
        editor.findViewById(buttonId).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ViewGroup swatches = (ViewGroup) ((ViewGroup) picker.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0);
        swatches.getChildAt(1).performClick();
    }

    @Test
    public void noteIsSavedOnEveryChangeAndBackRedrawsTheWidget() {
        AppUtils.putBooleanPref(app, "pref_disable_scrolling", true);
        int widgetId = shadowOf(AppWidgetManager.getInstance(app))
                .createWidget(MyWidgetProvider.class, R.layout.widget_layout_list_view);
        WidgetSettingsActivity editor = open(String.valueOf(widgetId));
        EditText text = editor.findViewById(R.id.editTextMainText);
        text.setText("Milk");
        assertEquals("Milk", AppUtils.getStringPref(app, widgetId + "pref_text", null));
        text.append(" and eggs");
        assertEquals("Milk and eggs", AppUtils.getStringPref(app, widgetId + "pref_text", null));

        editor.onBackPressed();
        TextView shown = HomeScreen.showWidget(widgetId).findViewById(R.id.textViewTextL);
        assertEquals("Milk and eggs", shown.getText().toString());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void backgroundColourIsSavedAndRecoloursLayoutBarAndWindow() {
        WidgetSettingsActivity editor = open("3");
        pickRed(editor, R.id.imageViewColorBackground);
        assertEquals(Color.RED, AppUtils.getIntPref(app, "3pref_background_color", 0));
        assertEquals(Color.RED, backgroundOf(editor.findViewById(R.id.layMain)));
        assertEquals(Color.rgb(217, 0, 0), backgroundOf(editor.findViewById(R.id.layBottom)));
        assertEquals(Color.rgb(230, 0, 0), editor.getWindow().getStatusBarColor());
        assertEquals(Color.rgb(217, 0, 0), editor.getWindow().getNavigationBarColor());
    }

    @Test
    public void textColourIsSavedAndRecoloursTheText() {
        WidgetSettingsActivity editor = open("3");
        pickRed(editor, R.id.imageViewColorText);
        assertEquals(Color.RED, AppUtils.getIntPref(app, "3pref_text_color", 0));
        assertEquals(Color.RED, ((EditText) editor.findViewById(R.id.editTextMainText)).getCurrentTextColor());
    }

    @Test
    public void textSizeDialogMapsProgressToSizesOneToFifty() {
        WidgetSettingsActivity editor = open("3");
        editor.findViewById(R.id.imageViewTextSize).performClick();
        SeekBar seek = ShadowDialog.getLatestDialog().findViewById(R.id.seekBar1);
        assertEquals(49, seek.getMax());
        assertEquals(13, seek.getProgress());
        seek.setProgress(0);
        assertEquals(1, AppUtils.getIntPref(app, "3pref_text_size", 0));
        seek.setProgress(49);
        assertEquals(50, AppUtils.getIntPref(app, "3pref_text_size", 0));
        assertEquals(50f, ((EditText) editor.findViewById(R.id.editTextMainText)).getTextSize(), 0.01f);
    }

    @Test
    public void styleTogglesAreSavedShownAndTurnOffOnSecondPress() {
        WidgetSettingsActivity editor = open("3");
        EditText text = editor.findViewById(R.id.editTextMainText);
        View bold = editor.findViewById(R.id.buttonBold);
        View italic = editor.findViewById(R.id.buttonItalic);
        View underline = editor.findViewById(R.id.buttonUnderline);
        bold.performClick();
        italic.performClick();
        underline.performClick();
        assertTrue(AppUtils.getBooleanPref(app, "3pref_text_bold", false));
        assertTrue(AppUtils.getBooleanPref(app, "3pref_text_italic", false));
        assertTrue(AppUtils.getBooleanPref(app, "3pref_text_underline", false));
        assertEquals(Typeface.BOLD_ITALIC, text.getTypeface().getStyle());
        assertTrue((text.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) != 0);
        for (View button : new View[]{bold, italic, underline}) {
            assertEquals(R.drawable.button_selected, drawableOf(button));
            button.performClick();
            assertEquals(R.drawable.button_unselected, drawableOf(button));
        }
        assertFalse(AppUtils.getBooleanPref(app, "3pref_text_bold", true));
        assertFalse(AppUtils.getBooleanPref(app, "3pref_text_italic", true));
        assertFalse(AppUtils.getBooleanPref(app, "3pref_text_underline", true));
        assertTrue(text.getTypeface() == null || text.getTypeface().getStyle() == Typeface.NORMAL);
        assertEquals(0, text.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG);
    }

    @Test
    public void alignmentCyclesLeftCenterRightAndWrapsToLeft() {
        WidgetSettingsActivity editor = open("3");
        EditText text = editor.findViewById(R.id.editTextMainText);
        View button = editor.findViewById(R.id.imageViewAlignment);
        int[] icons = {R.drawable.ic_align_center, R.drawable.ic_align_right, R.drawable.ic_align_left};
        int[] gravities = {Gravity.CENTER, Gravity.END | Gravity.TOP, Gravity.START | Gravity.TOP};
        for (int i = 0; i < 3; i++) {
            button.performClick();
            assertEquals((i + 1) % 3, AppUtils.getIntPref(app, "3pref_text_alignment", -1));
            assertEquals(icons[i], drawableOf(button));
            assertEquals(gravities[i], text.getGravity());
        }
    }

    @Test
    public void shareSendsTheSelectionOrElseTheWholeNote() {
        AppUtils.putStringPref(app, "3pref_text", "Milk and eggs");
        WidgetSettingsActivity editor = open("3");
        EditText text = editor.findViewById(R.id.editTextMainText);
        View share = editor.findViewById(R.id.imageViewShare);
        share.performClick();
        assertEquals("Milk and eggs", sharedText(editor));
        text.setSelection(9, 13);
        share.performClick();
        assertEquals("eggs", sharedText(editor));
        text.setSelection(13, 9);
        share.performClick();
        assertEquals("eggs", sharedText(editor));
    }

    private static String sharedText(WidgetSettingsActivity editor) {
        Intent chooser = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }
}
