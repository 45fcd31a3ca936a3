package com.brivalor.studly.activities;

import c.a.a.a_2;
import c.a.b.f;

import com.brivalor.studly.model.JsonListener;

import org.json.JSONObject;

/**
 * Adapts a_2 to JsonListener. Each fetched object is passed straight to the wrapped function.
 */
final class JsonListenerWrapper implements JsonListener {
    private final a_2 function;

    JsonListenerWrapper(a_2 function) {
        this.function = function;
    }

    @Override
    public final void onJsonFetched(JSONObject jsonObject) {
        f.a(this.function.invoke(jsonObject), "invoke(...)");
    }
}
