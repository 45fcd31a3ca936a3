package com.brivalor.studly;

import android.content.Context;

import java.io.IOException;
import java.util.Locale;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageToneCurveFilter;

/**
 * The colour filters of the effects row. Every type is a tone curve read from
 * assets/acv/<name without "ACV_", in lower case>.acv.
 */
public class GPUImageFilterTools {

    public enum FilterType {
        ACV_FUGU, ACV_DANHUANG, ACV_DANLAN, ACV_AIMEI, ACV_GAOLENG, ACV_HUAIJIU, ACV_JIAOPIAN,
        ACV_KEAI, ACV_LOMO, ACV_MORENJIAQIANG, ACV_NUANXIN, ACV_QINGXIN, ACV_RIXI, ACV_WENNUAN,
        ACV_CURVES01, ACV_CURVES02, ACV_CURVES03, ACV_AQUA, ACV_ARROW, ACV_BERRY, ACV_GREEN,
        ACV_MIXED, ACV_YELLOW, ACV_ZEEBRA
    }

    public static GPUImageFilter createFilterForType(Context context, FilterType type) {
        GPUImageToneCurveFilter filter = new GPUImageToneCurveFilter();
        try {
            // The filter closes the stream once it has read the curves.
            filter.setFromCurveFileInputStream(context.getAssets()
                    .open("acv/" + type.name().substring(4).toLowerCase(Locale.US) + ".acv"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return filter;
    }
}
