package com.brivalor.studly.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.brivalor.studly.MyApplication;
import com.brivalor.studly.pojos.MorePojo;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Loads the remote "More" images for a refCode. The constructor starts the load: the AppXML row
 * with that refCode gives the JSON file, whose "stickers" entries hold image names relative to
 * its "imageUrl" prefix. The context must implement MoreLoadingFinishedListener; it is called
 * back once on the main thread with the list and the mode given here, or with null on failure.
 */
public class LoadMore {
    private Context context;
    private String mode;

    public LoadMore(Context context, int refCode, String mode) {
        this.context = context;
        this.mode = mode;
        try {
            ParseQuery<ParseObject> query = ParseQuery.getQuery("AppXML");
            query.selectKeys(Arrays.asList("jsonFile", "jsonChangeTag"));
            query.whereEqualTo("refCode", refCode);
            query.getFirstInBackground((object, e) -> {
                if (e == null) {
                    try {
                        makeJsonObjectRequest(((ParseFile) object.get("jsonFile")).getUrl());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        finish(null);
                    }
                } else {
                    finish(null);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            finish(null);
        }
    }

    private void makeJsonObjectRequest(String url) {
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, url, null, response -> {
            ArrayList<MorePojo> alMorePojo = new ArrayList<>();
            try {
                String imageUrl = response.getString("imageUrl");
                JSONArray jsonArray = response.getJSONArray("stickers");
                for (int i = 0; i < jsonArray.length(); i++) {
                    MorePojo morePojo = new MorePojo();
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    if (jsonObject.has("image")) {
                        morePojo.setImageUrl(imageUrl + jsonObject.getString("image"));
                    }
                    alMorePojo.add(morePojo);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                alMorePojo = null;
            }
            finish(alMorePojo);
        }, error -> finish(null));
        MyApplication.getInstance().addToRequestQueue(jsonObjReq);
    }

    private void finish(ArrayList<MorePojo> alMorePojo) {
        new Handler(Looper.getMainLooper()).post(() ->
                ((MoreLoadingFinishedListener) context).onMoreLoadingFinished(alMorePojo, mode));
    }

    public interface MoreLoadingFinishedListener {
        void onMoreLoadingFinished(ArrayList<MorePojo> alMorePojo, String mode);
    }
}
