/*
 * Replacement for the colour-picker library, which no registry here serves: a row of swatches, the
 * initial colour and `density` colours around the hue wheel. Tapping one selects it and reports it
 * to the listener.
 */
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

public class ColorPickerView extends LinearLayout {

    /** Every wheel type is drawn as the same row of swatches. */
    public enum WHEEL_TYPE {
        FLOWER
    }

    private final Integer[] allColors;
    private int selectedColor;

    public ColorPickerView(Context context, int initialColor, int density, OnColorSelectedListener listener) {
        super(context);
        selectedColor = initialColor;
        allColors = new Integer[density + 1];
        allColors[0] = initialColor;
        for (int i = 0; i < density; i++) {
            allColors[i + 1] = Color.HSVToColor(new float[]{360f * i / density, 1f, 1f});
        }
        int height = (int) (48 * context.getResources().getDisplayMetrics().density);
        for (final int color : allColors) {
            View swatch = new View(context);
            swatch.setBackgroundColor(color);
            swatch.setOnClickListener(v -> {
                selectedColor = color;
                if (listener != null) {
                    listener.onColorSelected(color);
                }
            });
            addView(swatch, new LayoutParams(0, height, 1f));
        }
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public Integer[] getAllColors() {
        return allColors;
    }
}
