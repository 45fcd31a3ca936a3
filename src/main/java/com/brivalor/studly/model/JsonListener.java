package com.brivalor.studly.model;

import org.json.JSONObject;

/**
 * Receives a fetched JSON document.
 */
public interface JsonListener {

    void onJsonFetched(JSONObject jsonObject);
}
