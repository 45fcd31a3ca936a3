package com.brivalor.studly.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Small helpers bound to a context.
 */
public class MyUtils {
    private Context context;

    public MyUtils(Context context) {
        this.context = context;
    }

    /**
     * dp to whole pixels at the context's density.
     */
    public int convertDpToPx(int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    /**
     * Gives every TextView (buttons included) inside the group, at any depth, the app font.
     */
    public void setFont(ViewGroup viewGroup) {
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "Montserrat-Regular.ttf");
        setFont(viewGroup, typeface);
    }

    private void setFont(ViewGroup viewGroup, Typeface typeface) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTypeface(typeface);
            } else if (child instanceof ViewGroup) {
                setFont((ViewGroup) child, typeface);
            }
        }
    }

    public boolean isNetworkAvailable() {
        return PictilesUtils.isNetworkAvailable(context);
    }
}
