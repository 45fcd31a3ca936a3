/*
 * Checks, through the app's Parse setup and Volley queue, that the content server answers a
 * refCode query with a row whose jsonFile URL serves a JSON document. It also checks that an
 * unknown refCode gives OBJECT_NOT_FOUND. Each test first calls ContentServer.startOnce. Each
 * asynchronous step then runs TestSupport.waitFor until its callback has stored a value.
 */
package com.brivalor.studly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.volley.toolbox.JsonObjectRequest;
import com.brivalor.studly.server.ContentServer;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.net.URL;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's own Parse query and Volley request, as the screens make them, against the stand-in
 * content server.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentServerTest {

    @Before
    public void startServer() throws Exception {
        ContentServer.startOnce();
    }

    @Test
    public void rowOfRefCodeLeadsToItsJsonDocument() throws Exception {
        AtomicReference<ParseObject> row = new AtomicReference<>();
        AtomicReference<ParseException> error = new AtomicReference<>();
        query(1639, row, error);
        assertNull(error.get());
        assertEquals("1", row.get().get("jsonChangeTag").toString());
        ParseFile file = (ParseFile) row.get().get("jsonFile");
        // The server's own address, from the setting the app reaches it by.
        URL server = new URL(RuntimeEnvironment.getApplication().getString(R.string.parse_server_url));
        // Only protocol, host and port are taken, so any path in the setting is left out of the
        // expected file URL.
        String base = server.getProtocol() + "://" + server.getHost() + ":" + server.getPort();
        assertEquals(base + "/files/1639.json", file.getUrl());

        AtomicReference<JSONObject> document = new AtomicReference<>();
        // Method 0 is GET. An error stores an empty object, so the wait ends and the getString
        // below throws instead of timing out.
        MyApplication.getInstance().addToRequestQueue(new JsonObjectRequest(0, file.getUrl(), null,
                document::set, e -> document.set(new JSONObject())));
        TestSupport.waitFor(() -> document.get() != null);
        assertEquals(base + "/files/templates/", document.get().getString("imageUrl"));
        // Requires at least two categories, not an exact count.
        assertTrue(document.get().getJSONArray("categories").length() >= 2);
    }

    @Test
    public void unknownRefCodeGivesNoResult() throws Exception {
        AtomicReference<ParseObject> row = new AtomicReference<>();
        AtomicReference<ParseException> error = new AtomicReference<>();
        query(999999, row, error);
        assertNull(row.get());
        // getFirstInBackground reports a missing row as an error with code OBJECT_NOT_FOUND and a
        // null object.
        assertEquals(ParseException.OBJECT_NOT_FOUND, error.get().getCode());
    }

    private static void query(int refCode, AtomicReference<ParseObject> row, AtomicReference<ParseException> error) throws Exception {
        // A separate flag, because row and error can both be null when the callback has run.
        AtomicReference<Boolean> done = new AtomicReference<>();
        ParseQuery<ParseObject> query = ParseQuery.getQuery("AppXML");
        // Only the two keys that the first test reads are fetched.
        query.selectKeys(Arrays.asList("jsonFile", "jsonChangeTag"));
        query.whereEqualTo("refCode", refCode);
        query.getFirstInBackground((object, e) -> {
            row.set(object);
            error.set(e);
            done.set(true);
        });
        TestSupport.waitFor(() -> done.get() != null);
    }
}
