/*
 * Holds an immutable label and drawable resource id for one button, which ButtonAdapter shows as
 * text and icon.
 */
package com.example.insplay;

public class ButtonItem {
    private final String label;
    private final int iconResId;

    public ButtonItem(String label, int iconResId) {
        this.label = label;
        this.iconResId = iconResId;
    }

    public String getLabel() {
        return label;
    }

    public int getIconResId() {
        return iconResId;
    }
}
