/*
 * Robolectric tests for the effects screen. In setUp the hub opens with a 200 by 300 photo and the
 * test taps its effects button, so the screen starts the way the app starts it. The tests cover
 * the filter row, which they check against tone-curve asset files through reflection. They also
 * cover the download dialog of the three content tabs, placing a saved item as a frame or an
 * overlay, hide and delete, offline behaviour, and the picture handed back to the hub. The pick
 * and save helpers work as a pair: save writes a PNG into the external-storage folder that a tab
 * lists, and pick opens that tab and taps the first listed item.
 */
package com.brivalor.studly.effects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivalor.studly.R;
import com.brivalor.studly.TestSupport;
import com.brivalor.studly.activities.CategoryActivity;
import com.brivalor.studly.activities.EffectsActivity;
import com.brivalor.studly.server.ContentServer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageToneCurveFilter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EffectsActivityTest {
    private Application app;
    private Bitmap photo;
    private EffectsActivity screen;
    /**
     * main shows the photo; overlay holds the bokeh or space pick, as the hide and delete test
     * shows by clearing it through the space tab.
     */
    private ImageView main, overlay;
    /**
     * border carries a picked frame as its background; localPanel is the panel of saved content
     * and localGrid its grid.
     */
    private View border, localPanel;
    private RecyclerView localGrid;

    @Before
    public void setUp() throws Exception {
        // The screen lists and downloads content from this local server, so it must be running
        // before the hub and effects screen open.
        ContentServer.startOnce();
        app = RuntimeEnvironment.getApplication();
        ConfigurationInfo info = new ConfigurationInfo();
        // reqGlEsVersion keeps the major version in its upper 16 bits, so 0x20000 reports OpenGL
        // ES 2.0.
        info.reqGlEsVersion = 0x20000;
        // GPUImage checks GL ES support through ActivityManager's device configuration, so the
        // shadow has to report it.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(info);
        photo = TestSupport.photo(200, 300);
        // The hub hands its picture to the next screen through this static field, so it must be
        // set before the hub is built.
        CategoryActivity.finalImageBitmap = photo;
        Robolectric.buildActivity(CategoryActivity.class).setup().get().findViewById(R.id.image_effects).performClick();
        // next returns the activity the click started, so later lookups run against the real
        // effects screen.
        screen = TestSupport.next(EffectsActivity.class);
        main = screen.findViewById(R.id.image_main_bitmap);
        overlay = screen.findViewById(R.id.image_bokeh_bitmap);
        border = screen.findViewById(R.id.image_border_bitmap);
        localPanel = screen.findViewById(R.id.fl_local_content);
        localGrid = screen.findViewById(R.id.rv_local_content);
    }

    /**
     * The row has 25 cells: ORIGINAL plus 24 curve filters, each expected to load a different
     * curve file.
     */
    @Test
    public void opensWithThePhotoAndEachFilterCellReadsItsOwnCurveFile() throws Exception {
        assertTrue(((BitmapDrawable) main.getDrawable()).getBitmap().sameAs(photo));
        RecyclerView row = screen.findViewById(R.id.rv_effects);
        assertEquals(View.VISIBLE, row.getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.sv_effects).getVisibility());
        // Before any tap the screen already applies the fugu curves, so opening is not the same as
        // tapping ORIGINAL.
        assertEquals(curves(curveFile("fugu")), curves(currentFilter()));
        Set<List<Object>> seen = new HashSet<>();
        for (int i = 0; i < 25; i++) {
            // cell scrolls each position into view first, because later cells are not bound until
            // they are on screen.
            TextView cell = (TextView) cell(row, i);
            cell.performClick();
            GPUImageFilter filter = currentFilter();
            // The continue is needed because a plain GPUImageFilter declares no ControlPoints
            // fields, and curves() would throw NoSuchFieldException on it.
            if (i == 0) {
                assertEquals("ORIGINAL", cell.getText().toString());
                assertEquals(GPUImageFilter.class, filter.getClass());
                continue;
            }
            List<Object> curves = curves(filter);
            // The label lower-cased with Locale.US gives the asset name, so a cell labelled X must
            // match acv/x.acv; the label is also the failure message.
            assertEquals(cell.getText().toString(), curves(curveFile(cell.getText().toString().toLowerCase(Locale.US))), curves);
            // add returns false when two cells produce equal curves, which catches a cell that
            // reuses another cell's file.
            assertTrue(seen.add(curves));
        }
        // 25 cells minus ORIGINAL leaves 24 distinct curve sets.
        assertEquals(24, seen.size());
    }

    @Test
    public void eachContentIsListedFromTheServerAndDownloadedWhole() throws Exception {
        // Tabs, dialog labels and storage folders line up by index; the space tab saves into the
        // lighting folder.
        int[] tabs = {R.id.image_border, R.id.image_bokeh, R.id.image_space};
        String[] labels = {"Borders", "Bokeh", "Space"}, folders = {"borders", "bokeh", "lighting"};
        for (int t = 0; t < 3; t++) {
            screen.findViewById(tabs[t]).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals(labels[t], ((Button) dialog.findViewById(R.id.button_category)).getText().toString());
            ImageView banner = dialog.findViewById(R.id.image_loading);
            RecyclerView list = dialog.findViewById(R.id.rv_server_content);
            // Listing and the banner load asynchronously, so the test polls until the banner is
            // set and both server items show images.
            TestSupport.waitFor(() -> banner.getDrawable() != null && loaded(list, 2));
            assertEquals(Color.rgb(103, 58, 183), ((BitmapDrawable) banner.getDrawable()).getBitmap().getPixel(0, 0));
            // Tapping a listed item only prompts for the download button; it applies nothing.
            list.getChildAt(0).performClick();
            assertEquals("please click on download button to apply", ShadowToast.getTextOfLatestToast());
            dialog.findViewById(R.id.button_download).performClick();
            // The latest dialog can be a different one from the content dialog, so both must have
            // closed before the files are checked.
            TestSupport.waitFor(() -> !dialog.isShowing() && !ShadowDialog.getLatestDialog().isShowing());
            File dir = folder(folders[t]);
            String[] names = dir.list();
            Arrays.sort(names);
            // The download saves exactly two files, named after the folder with _1 and _2.
            assertEquals(Arrays.asList(folders[t] + "_1.png", folders[t] + "_2.png"), Arrays.asList(names));
            for (String name : names) {
                // Each saved file is compared pixel by pixel with the server's stub file, so a
                // partial download fails.
                Bitmap served = BitmapFactory.decodeFile("stubs/data/files/effects/" + folders[t] + "/" + name);
                assertTrue(name, BitmapFactory.decodeFile(new File(dir, name).getPath()).sameAs(served));
            }
            // After the download the screen opens its local panel, which must list both new files.
            assertEquals(View.VISIBLE, localPanel.getVisibility());
            TestSupport.waitFor(() -> loaded(localGrid, 2));
            screen.findViewById(R.id.image_effects_hide).performClick();
            // Clearing the banner means that, if the next tab reuses this dialog, the wait sees a
            // fresh load rather than this image.
            banner.setImageDrawable(null);
        }
    }

    @Test
    public void tappedBorderFramesThePhotoWhichMovesByTouch() throws Exception {
        // The frame is saved before the tab opens, so the local grid lists exactly this one item.
        Bitmap frame = save("borders", "frame", Color.MAGENTA);
        pick(R.id.image_border);
        assertEquals(View.GONE, localPanel.getVisibility());
        assertTrue(((BitmapDrawable) border.getBackground()).getBitmap().sameAs(frame));
        // A drag on the save area moves the photo by the finger's delta: (100,100) to (140,120)
        // gives a translation of (40,20).
        TestSupport.swipe(screen.findViewById(R.id.fl_save), 100, 100, 140, 120);
        assertEquals(40f, main.getTranslationX(), 0.5f);
        assertEquals(20f, main.getTranslationY(), 0.5f);
    }

    @Test
    public void tappedBokehIsAnOverlayWhoseAlphaTheBarSetsAndWhichMovesByTouch() throws Exception {
        Bitmap image = save("bokeh", "b", Color.CYAN);
        pick(R.id.image_bokeh);
        assertEquals(View.GONE, localPanel.getVisibility());
        // A bokeh pick shows the overlay view instead of setting a background the way a border
        // does.
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertTrue(((BitmapDrawable) overlay.getDrawable()).getBitmap().sameAs(image));
        View blend = screen.findViewById(R.id.image_start), bar = screen.findViewById(R.id.ll_alpha);
        assertEquals(View.VISIBLE, blend.getVisibility());
        blend.performClick();
        assertEquals(View.VISIBLE, bar.getVisibility());
        ((SeekBar) screen.findViewById(R.id.sb_alpha)).setProgress(90);
        // The bar's progress becomes the overlay's image alpha unchanged: 90 gives 90.
        assertEquals(90, overlay.getImageAlpha());
        screen.findViewById(R.id.image_sb_back).performClick();
        assertEquals(View.GONE, bar.getVisibility());
        // With an overlay in place the same drag moves the overlay, (100,100) to (70,150) giving
        // (-30,50), while the photo stays at 0.
        TestSupport.swipe(screen.findViewById(R.id.fl_save), 100, 100, 70, 150);
        assertEquals(-30f, overlay.getTranslationX(), 0.5f);
        assertEquals(50f, overlay.getTranslationY(), 0.5f);
        assertEquals(0f, main.getTranslationX(), 0f);
    }

    @Test
    public void hideKeepsThePickAndDeleteRemovesOnlyThatContentsPick() throws Exception {
        save("borders", "frame", Color.MAGENTA);
        save("lighting", "l", Color.YELLOW);
        // One border and one space item are placed, so deleting one of them can be checked against
        // the other.
        pick(R.id.image_border);
        pick(R.id.image_space);
        screen.findViewById(R.id.image_border).performClick();
        assertEquals(View.VISIBLE, localPanel.getVisibility());
        // Hide closes the panel but keeps the border that was placed.
        screen.findViewById(R.id.image_effects_hide).performClick();
        assertEquals(View.GONE, localPanel.getVisibility());
        assertNotNull(border.getBackground());
        screen.findViewById(R.id.image_border).performClick();
        // Delete on the border tab clears only the border background; the space overlay keeps its
        // bitmap.
        screen.findViewById(R.id.image_effects_delete).performClick();
        assertEquals(View.GONE, localPanel.getVisibility());
        assertNull(border.getBackground());
        assertNotNull(((BitmapDrawable) overlay.getDrawable()).getBitmap());
        screen.findViewById(R.id.image_space).performClick();
        screen.findViewById(R.id.image_effects_delete).performClick();
        // Deleting the space pick leaves the overlay's drawable in place but with no bitmap.
        assertNull(((BitmapDrawable) overlay.getDrawable()).getBitmap());
    }

    @Test
    public void withoutNetworkOnlySavedContentOpens() throws Exception {
        // With the network off, a tab whose folder does not exist shows a toast and opens no
        // dialog.
        TestSupport.network(false);
        screen.findViewById(R.id.image_space).performClick();
        assertEquals("please enable internet", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(View.GONE, localPanel.getVisibility());
        // The toast is reset so that the null check below proves the bokeh tab raised no new
        // toast.
        ShadowToast.reset();
        // assertTrue also proves the folder did not exist yet; even an empty folder is enough for
        // the tab to open the local panel offline.
        assertTrue(folder("bokeh").mkdirs());
        screen.findViewById(R.id.image_bokeh).performClick();
        assertEquals(View.VISIBLE, localPanel.getVisibility());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void doneAfterThePanelsCloseHandsThePictureToTheHub() throws Exception {
        save("borders", "frame", Color.MAGENTA);
        pick(R.id.image_border);
        // Placing a pick also hides the effects row, which is the state in which done is tapped.
        assertEquals(View.GONE, screen.findViewById(R.id.rv_effects).getVisibility());
        screen.findViewById(R.id.image_effects_done).performClick();
        assertTrue(screen.isFinishing());
        TestSupport.next(CategoryActivity.class);
        Bitmap picture = CategoryActivity.finalImageBitmap;
        View save = screen.findViewById(R.id.fl_save);
        // The returned picture has the size of fl_save, so the screen renders that whole
        // container.
        assertEquals(save.getWidth(), picture.getWidth());
        assertEquals(save.getHeight(), picture.getHeight());
        // Pixel (1,1) falls in the frame's 8 px magenta band, so the border is drawn over the
        // photo.
        assertEquals(Color.MAGENTA, picture.getPixel(1, 1));
        // The test photo is red at (50,75); mapping that point through main's image matrix and
        // adding main's left and top gives where it must appear in the picture.
        float[] red = {50, 75};
        main.getImageMatrix().mapPoints(red);
        assertEquals(Color.RED, picture.getPixel((int) red[0] + main.getLeft(), (int) red[1] + main.getTop()));
    }

    @Test
    public void backAsksBeforeLeaving() {
        TestSupport.backAsksThenExits(screen);
    }

    /**
     * Precondition: the tab's folder holds exactly one saved item, because the wait needs a grid
     * of one bound cell.
     */
    private void pick(int tab) {
        screen.findViewById(tab).performClick();
        // The latest dialog must not be showing and the grid must be loaded before its first cell
        // can be tapped.
        TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing() && loaded(localGrid, 1));
        localGrid.getChildAt(0).performClick();
    }

    private static File folder(String content) {
        // Each kind of content is saved under a hidden .Studly folder on external storage, the
        // same place the screen reads from.
        return new File(Environment.getExternalStorageDirectory(), ".Studly/" + content);
    }

    /** A 64 px square PNG saved as downloaded content: an 8 px frame of the colour around a clear middle. */
    private static Bitmap save(String content, String name, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // Clearing 8 through 55 on both axes of a 64 px bitmap leaves an 8 px band on every side,
        // since 64 - 56 = 8.
        for (int y = 8; y < 56; y++) {
            for (int x = 8; x < 56; x++) {
                bitmap.setPixel(x, y, Color.TRANSPARENT);
            }
        }
        // The result of mkdirs is ignored because an earlier save may already have made the
        // folder.
        folder(content).mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(folder(content), name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // PNG at quality 100 is lossless, so the returned bitmap equals what the screen decodes
        // from the file.
        return bitmap;
    }

    /** The grid shows that many cells, each with its image. */
    private static boolean loaded(RecyclerView grid, int count) {
        // The adapter can report its items before their views are bound, so both counts must
        // match.
        if (grid.getAdapter().getItemCount() != count || grid.getChildCount() != count) return false;
        for (int i = 0; i < count; i++) {
            // A cell's image view has no drawable while its image is still loading.
            if (((ImageView) grid.getChildAt(i).findViewById(R.id.image_rv_server_content)).getDrawable() == null) return false;
        }
        return true;
    }

    private static View cell(RecyclerView row, int position) {
        // findViewHolderForAdapterPosition returns null for positions not laid out, so the row is
        // scrolled and the looper idled first.
        row.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return row.findViewHolderForAdapterPosition(position).itemView;
    }

    private GPUImageFilter currentFilter() throws Exception {
        // The screen's GPUImage and that object's current filter are private, so both are read by
        // reflection.
        return (GPUImageFilter) field(field(screen, "mGPUImage"), "filter");
    }

    private GPUImageToneCurveFilter curveFile(String name) throws Exception {
        // A reference filter is built from the same asset so the two can be compared by their
        // parsed control points.
        GPUImageToneCurveFilter filter = new GPUImageToneCurveFilter();
        filter.setFromCurveFileInputStream(app.getAssets().open("acv/" + name + ".acv"));
        return filter;
    }

    private static List<Object> curves(GPUImageFilter filter) throws Exception {
        List<Object> curves = new ArrayList<>();
        for (String name : new String[]{"rgbComposite", "red", "green", "blue"}) {
            // Arrays are wrapped as lists so that equals and the hash set compare contents rather
            // than identity.
            curves.add(Arrays.asList((Object[]) field(filter, name + "ControlPoints")));
        }
        return curves;
    }

    private static Object field(Object object, String name) throws Exception {
        // getDeclaredField looks only at the runtime class, not its superclasses, so the named
        // field must be declared on that exact class.
        Field field = object.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(object);
    }
}
