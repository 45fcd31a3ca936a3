package com.brivalor.studly.activities;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import com.brivalor.studly.model.JsonListener;

import org.json.JSONObject;

/**
 * Adapts Function1 to JsonListener. Each fetched object is passed straight to the wrapped function.
 */
final class JsonListenerWrapper implements JsonListener {
    private final Function1 function;

    JsonListenerWrapper(Function1 function) {
        this.function = function;
    }

    @Override
    public final void onJsonFetched(JSONObject jsonObject) {
        Intrinsics.checkExpressionValueIsNotNull(this.function.invoke(jsonObject), "invoke(...)");
    }
}
