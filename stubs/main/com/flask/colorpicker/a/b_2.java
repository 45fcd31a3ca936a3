// Stand-in for the flask colour-picker library's dialog builder (com.flask.colorpicker.a.b_2), which no
// registry serves. d() builds an AlertDialog around a ColorPickerView; "ok" hands the selected colour
// to the positive listener (allColors holds just that colour), the other button calls its listener.
package com.flask.colorpicker.a;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;

import com.flask.colorpicker.ColorPickerView;

public class b_2 {

    private final Context context;
    private String title;
    private int initialColor = Color.WHITE;
    private ColorPickerView.a_2 wheelType = ColorPickerView.a_2.CIRCLE;
    private int density = 8;
    private String positiveText;
    private ColorPickerClickListener positiveListener;
    private String negativeText;
    private DialogInterface.OnClickListener negativeListener;

    private b_2(Context context) {
        this.context = context;
    }

    public static b_2 a(Context context) {
        return new b_2(context);
    }

    public b_2 a(String title) {
        this.title = title;
        return this;
    }

    public b_2 a(int initialColor) {
        this.initialColor = initialColor;
        return this;
    }

    public b_2 a(ColorPickerView.a_2 wheelType) {
        this.wheelType = wheelType;
        return this;
    }

    /** Density: the number of swatch rows and columns. */
    public b_2 b(int density) {
        this.density = density;
        return this;
    }

    public b_2 a(String text, ColorPickerClickListener listener) {
        positiveText = text;
        positiveListener = listener;
        return this;
    }

    public b_2 a(String text, DialogInterface.OnClickListener listener) {
        negativeText = text;
        negativeListener = listener;
        return this;
    }

    public AlertDialog d() {
        ColorPickerView pickerView = new ColorPickerView(context, initialColor, wheelType, density);
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(pickerView)
                .setPositiveButton(positiveText, (dialog, which) -> {
                    int color = pickerView.getSelectedColor();
                    positiveListener.onClick(dialog, color, new Integer[]{color});
                })
                .setNegativeButton(negativeText, negativeListener)
                .create();
    }
}
