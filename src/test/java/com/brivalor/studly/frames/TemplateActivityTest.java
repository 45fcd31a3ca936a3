/*
 * Robolectric tests for the template screen, which lists categories and templates from the stub
 * server and opens the collage for a template that has a frame. Each list is saved to a file whose
 * path, together with a change tag, is stored in preferences. The screen reads the saved file
 * instead of fetching when the stored tag matches and the file exists, and fetches again
 * otherwise. served gives the stub file with its @SERVER@ placeholder filled in the way the app
 * stores it, so cached files can be compared byte for byte.
 */
package com.brivalor.studly.frames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivalor.studly.R;
import com.brivalor.studly.TestSupport;
import com.brivalor.studly.activities.CategoryActivity;
import com.brivalor.studly.activities.FrameActivity;
import com.brivalor.studly.activities.TemplateActivity;
import com.brivalor.studly.server.ContentServer;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The template screen: categories and templates from the server, their cache, and the way on. */
@RunWith(RobolectricTestRunner.class)
public class TemplateActivityTest {
    private Application app;
    /**
     * The same preferences file the screen writes its cache paths and change tags into.
     */
    private SharedPreferences prefs;
    private TemplateActivity screen;
    private RecyclerView categories;
    private RecyclerView templates;

    @Before
    public void setUp() throws Exception {
        ContentServer.startOnce();
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences(TemplateActivity.MY_PREFS_NAME, Context.MODE_PRIVATE);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private void open() {
        screen = Robolectric.buildActivity(TemplateActivity.class).setup().get();
        categories = screen.findViewById(R.id.templaterecyclerView);
        templates = screen.findViewById(R.id.templatesupersubcategrecyclerview);
    }

    private void openAndWait() {
        open();
        // Both lists load from the server, so the test waits until the first row of each is bound.
        TestSupport.waitFor(() -> categories.findViewHolderForAdapterPosition(0) != null
                && templates.findViewHolderForAdapterPosition(0) != null);
    }

    private String category(int row) {
        return ((TextView) categories.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.idProductName))
                .getText().toString();
    }

    private int thumbnail(int row) {
        RecyclerView.ViewHolder holder = templates.findViewHolderForAdapterPosition(row);
        ImageView view = holder == null ? null : holder.itemView.findViewById(R.id.thumbnail_view);
        // Returns 0 while the row is unbound or its image is not loaded, so it can be polled in
        // waitFor.
        return view == null || view.getDrawable() == null ? 0 : ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(5, 5);
    }

    private void tapTemplate(int row) {
        templates.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.thumbnail_view).performClick();
    }

    private String served(String name) throws Exception {
        URL url = new URL(app.getString(R.string.parse_server_url));
        return new String(Files.readAllBytes(new File("stubs/data/files", name).toPath()))
                .replace("@SERVER@", url.getProtocol() + "://" + url.getHost() + ":" + url.getPort());
    }

    private String cached(String key) throws Exception {
        String path = prefs.getString(key, null);
        // Returns null when the key is absent or its file is gone, which is the case in which the
        // screen fetches again.
        return path == null || !new File(path).isFile() ? null : new String(Files.readAllBytes(new File(path).toPath()));
    }

    @Test
    public void showsCategoriesAndFirstCategoryTemplatesAndCachesThem() throws Exception {
        openAndWait();
        // Future (version 3) is above getCategoryVersion(); Classic 3 above getTemplateFrameVersion().
        assertEquals(2, categories.getAdapter().getItemCount());
        assertEquals("Classic", category(0));
        assertEquals("Duo", category(1));
        // The first category's id, 1700, is selected on open.
        assertEquals(1700, TemplateActivity.templateiD);
        assertEquals(2, templates.getAdapter().getItemCount());
        ImageView icon = categories.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.idProductImage);
        TestSupport.waitFor(() -> icon.getDrawable() != null);
        // The category icon is loaded separately, so the test waits for it before reading its
        // colour.
        assertEquals(0xFF2196F3, ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(5, 5));

        // The cache is written after the lists show, so the test waits for both keys.
        TestSupport.waitFor(() -> prefs.contains("MASTERTHUMBFrameIt") && prefs.contains("SUBTHUMBFrameIt1700"));
        assertEquals("1", prefs.getString("MASTERTHUMBFrameItCHANGETAG", null));
        assertEquals("1", prefs.getString("SUBTHUMBFrameItCHANGETAG1700", null));
        // The cached list equals the served file byte for byte, after the placeholder is filled
        // in.
        assertEquals(served("1639.json"), cached("MASTERTHUMBFrameIt"));
        assertEquals(served("1700.json"), cached("SUBTHUMBFrameIt1700"));
    }

    @Test
    public void tappingAnotherCategoryAndATemplateOpensItsFrame() {
        openAndWait();
        TestSupport.waitFor(() -> prefs.contains("SUBTHUMBFrameIt1700"));
        categories.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.idProductName).performClick();
        // Tapping a category switches templateiD to 1701 at once, before its templates load.
        assertEquals(1701, TemplateActivity.templateiD);
        // Duo 1 shows thumb_2 (purple), where Classic 1 showed thumb_1.
        TestSupport.waitFor(() -> thumbnail(0) == 0xFF9C27B0);
        tapTemplate(0);
        // Duo's first template points at duo.json.
        assertTrue(TemplateActivity.jsonUrlString.endsWith("/files/templates/frames/duo.json"));
        TestSupport.waitFor(() -> !TemplateActivity.thirdtypeLayout.isEmpty());
        // Duo's layout is 800 units high, which the collage screen scales by 0.32 to 256 px.
        assertEquals(800, TemplateActivity.thirdtypeLayout.get(0).getHeight());
        // The third layer is the blur frame that the collage test relies on.
        assertEquals("user_blur_left", TemplateActivity.thirdtypeLayout.get(0).getLayersArrayList().get(2).getName());
        assertEquals(FrameActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void templateWithoutFrameIsInvalid() {
        openAndWait();
        // Classic's second template has no frame, so it shows Invalid and starts nothing.
        tapTemplate(1);
        assertEquals("Invalid", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void sameChangeTagReadsTheSavedFileAndAMissingFileIsFetchedAgain() throws Exception {
        // The screen stores its cached list at this path under the app's mydir folder.
        File file = new File(new File(app.getDir("mydir", Context.MODE_PRIVATE), "Files"), "MASTERTHUMBFrameIt.txt");
        file.getParentFile().mkdirs();
        // Old has no version, Two is version 2 and Three is version 3, so Three is dropped like
        // Future while the other two are kept.
        Files.write(file.toPath(), ("{\"imageUrl\":\"x/\",\"categories\":[{\"name\":\"Old\",\"id\":1701},"
                + "{\"name\":\"Two\",\"version\":\"2\",\"id\":1700},{\"name\":\"Three\",\"version\":\"3\",\"id\":1700}]}").getBytes());
        // The stored tag "1" matches the server's tag, so the screen reads this file instead of
        // fetching.
        prefs.edit().putString("MASTERTHUMBFrameItCHANGETAG", "1").putString("MASTERTHUMBFrameIt", file.getPath()).commit();
        openAndWait();
        assertEquals(2, categories.getAdapter().getItemCount());
        assertEquals("Old", category(0));
        assertEquals("Two", category(1));
        // The selected category is the first listed one, here Old with id 1701.
        assertEquals(1701, TemplateActivity.templateiD);

        // With the tag still matching but the file deleted, the screen fetches the list again and
        // writes it back to the same path.
        file.delete();
        openAndWait();
        assertEquals("Classic", category(0));
        TestSupport.waitFor(() -> file.isFile());
        assertEquals(served("1639.json"), cached("MASTERTHUMBFrameIt"));
    }

    @Test
    public void aStoredTagWithoutItsFileFetchesAgain() {
        // Tags stored without paths count as missing files, so both lists are fetched.
        prefs.edit().putString("MASTERTHUMBFrameItCHANGETAG", "1").putString("SUBTHUMBFrameItCHANGETAG1700", "1").commit();
        openAndWait();
        assertEquals("Classic", category(0));
        assertEquals(2, templates.getAdapter().getItemCount());
    }

    @Test
    public void aCategoryWithoutARowHidesTheSpinner() {
        openAndWait();
        TestSupport.waitFor(() -> prefs.contains("SUBTHUMBFrameIt1700"));
        // Idling 2 s lets the earlier loads finish, so the spinner state below comes only from the
        // call.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View spinner = screen.findViewById(R.id.progress_bar2);
        // The server has no row for 4242; the spinner shows at once and is hidden after the
        // connection error toast.
        screen.LoadMasterTemplateThumb(4242, false);
        assertEquals(View.VISIBLE, spinner.getVisibility());
        TestSupport.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Exception in Connection"));
        assertEquals(View.GONE, spinner.getVisibility());
    }

    @Test
    public void withoutNetworkEachStepSaysSo() {
        TestSupport.network(false);
        open();
        assertEquals("Plz Check your internet connection", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Offline, the list is never filled and the adapter stays null.
        assertNull(categories.getAdapter());

        TestSupport.network(true);
        openAndWait();
        TestSupport.network(false);
        ShadowToast.reset();
        // Tapping Duo offline shows the toast and leaves templateiD at 1700.
        categories.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.idProductName).performClick();
        assertEquals("Plz Check your internet connection", ShadowToast.getTextOfLatestToast());
        assertEquals(1700, TemplateActivity.templateiD);
        ShadowToast.reset();
        tapTemplate(0);
        // A template tap offline also shows the toast and starts no screen.
        assertEquals("Plz Check your internet connection", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void backAsksAndExitGoesToTheHub() {
        openAndWait();
        // Unlike the collage screen, exiting here starts the hub.
        AlertDialog dialog = (AlertDialog) TestSupport.backAsksThenExits(screen);
        assertEquals("Do you really want to exit?", shadowOf(dialog).getMessage().toString());
        assertEquals(CategoryActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
