/*
 * Holds one note's text, label and formatting (bold, italic and underline flags, colour, alignment
 * code and text size), all set by the constructor and read through getters.
 */
package com.dev.simplestickynotes.model;

public class StickyNote {
    String text;
    String label;
    boolean bold;
    boolean italic;
    boolean underline;
    int color;
    int alignment; // 0 for left, 1 for center, 2 for right
    int textSize;

    /**
     * textColor is stored in the color field that getColor returns. alignment uses the same 0, 1
     * and 2 codes that the widget code maps to its left, centre and right text views.
     */
    public StickyNote(String text,  String label, int appWidgetAtIndex, int alignment, boolean bold, boolean italic, boolean underline, int textColor, int textSize) {
        this.text = text;
        this.label = label;
        this.alignment = alignment;
        this.bold = bold;
        this.italic = italic;
        this.underline = underline;
        this.color = textColor;
        this.textSize = textSize;
    }

    public int getAlignment() {
        return alignment;
    }

    public int getTextSize() {
        return textSize;
    }

    public String getLabel() {
        return label;
    }

    public int getColor() {
        return color;
    }

    public String getText() {
        return text;
    }

    public boolean isBold() {
        return bold;
    }

    public boolean isItalic() {
        return italic;
    }

    public boolean isUnderline() {
        return underline;
    }
}
