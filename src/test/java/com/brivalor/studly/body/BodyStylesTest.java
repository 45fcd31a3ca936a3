/*
 * Robolectric tests of the body-styles screen through all its stages. First comes the sticker
 * stage, where tab and sub-entry picks fill a grid and tapped cells add stickers to fl_stickers.
 * The first Done merges the stickers into the warp view, where Refine, Reshape, Restore and Height
 * act on the picture. A second Done returns the result to the hub. Photos and results pass through
 * static fields: CategoryActivity.finalImageBitmap into and out of the screen, and
 * BodyStylesActivity.mBitmapMain and sBitmap to and from the paint, erase and height screens.
 * Results from those screens are fed back by hand with receiveResult. Server stickers for the More
 * entries come from ContentServer, started before each test.
 */
package com.brivalor.studly.body;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivalor.studly.AdjustHeightFragment;
import com.brivalor.studly.R;
import com.brivalor.studly.TestSupport;
import com.brivalor.studly.activities.BodyStylesActivity;
import com.brivalor.studly.activities.CategoryActivity;
import com.brivalor.studly.activities.EraseCropActivity;
import com.brivalor.studly.activities.HeightActivity;
import com.brivalor.studly.activities.StickerPaintActivity;
import com.brivalor.studly.server.ContentServer;

import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** On a screen 150 dp wide, so that the 150-pixel photo is fitted at its own size. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w150dp")
public class BodyStylesTest {
    /**
     * The photo's size. The width matches the 150 dp screen so the warp view shows it pixel for
     * pixel, which lets the tests compare view renders with bitmaps.
     */
    private static final int W = 150, H = 240;
    private BodyStylesActivity body;
    private ViewGroup stickers;

    @Before
    public void openFromHub() throws Exception {
        ContentServer.startOnce();
        // Cleared because it is static and would otherwise carry a previous test's height result
        // into this one.
        BodyStylesActivity.sBitmap = null;
        CategoryActivity.finalImageBitmap = stripes();
        Robolectric.buildActivity(CategoryActivity.class).setup().get().findViewById(R.id.image_bodystyles).performClick();
        body = TestSupport.next(BodyStylesActivity.class);
        stickers = body.findViewById(R.id.fl_stickers);
    }

    /** Rows in bands of 8: odd bands the four-colour photo, even bands a gradient by row. */
    private static Bitmap stripes() {
        Bitmap b = TestSupport.photo(W, H);
        for (int y = 0; y < H; y++) {
            // The band test sits in the inner loop's condition, so rows in odd bands skip the loop
            // and keep the four-colour photo. Gradient rows use red = y and green = 255 - y, so no
            // two rows in a band match, and a vertical shift of rows changes the pixels the tests
            // compare.
            for (int x = 0; y / 8 % 2 == 0 && x < W; x++) {
                b.setPixel(x, y, Color.rgb(y, 255 - y, x));
            }
        }
        return b;
    }

    private void click(int... ids) {
        for (int id : ids) {
            body.findViewById(id).performClick();
        }
        // Idling the looper 300 ms forward also runs delayed posts, not only the ones that are due
        // now.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /**
     * i is the grid's child index as laid out, not an adapter position. The wait on the sticker
     * count covers a sticker that is added after its bitmap loads.
     */
    private void tapCell(int i) {
        RecyclerView grid = body.findViewById(R.id.rv_images);
        int count = stickers.getChildCount();
        TestSupport.waitFor(() -> grid.getChildCount() > i);
        grid.getChildAt(i).findViewById(R.id.image_rv_images).performClick();
        TestSupport.waitFor(() -> stickers.getChildCount() > count);
        idle();
    }

    private ImageView sticker(int i) {
        return (ImageView) stickers.getChildAt(i);
    }

    private static Bitmap bitmapOf(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private static Bitmap shot(View view) {
        Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(b));
        return b;
    }

    private View slim() {
        return body.findViewById(R.id.slim_view);
    }

    @Test
    public void eachTabShowsItsSubEntriesAndALocalPickBecomesASelectedSticker() {
        int[] tabs = {R.id.ll_packs, R.id.ll_body, R.id.ll_chest, R.id.ll_arms, R.id.ll_manly};
        String[] expected = {"4Abs 6Abs 8Abs 10Abs More", "Wrestler Dark Manly Thin White More", "Dark White More",
                "Dark White More", "Refine Reshape Restore Height"};
        int[] labels = {R.id.text_sub1, R.id.text_sub2, R.id.text_sub3, R.id.text_sub4, R.id.text_sub5, R.id.text_sub6};
        for (int t = 0; t < tabs.length; t++) {
            click(tabs[t]);
            StringBuilder shown = new StringBuilder();
            for (int label : labels) {
                TextView text = body.findViewById(label);
                // A label counts as shown when its parent row is visible. The text of hidden rows
                // is ignored.
                if (((View) text.getParent()).getVisibility() == View.VISIBLE) {
                    shown.append(shown.length() > 0 ? " " : "").append(text.getText());
                }
            }
            assertEquals(expected[t], shown.toString());
        }
        click(R.id.ll_packs, R.id.ll_subcateg1);
        // The packs tab's first sub-entry gives 8 cells.
        assertEquals(8, ((RecyclerView) body.findViewById(R.id.rv_images)).getAdapter().getItemCount());
        tapCell(0);
        Bitmap drawable = BitmapFactory.decodeResource(body.getResources(), R.drawable.image_04abs_01);
        // A new sticker's bitmap is half the width of its decoded drawable.
        assertEquals(drawable.getWidth() / 2, bitmapOf(sticker(0)).getWidth());
        // A background marks the selected sticker. Later tests expect it to be null on stickers
        // that are not selected.
        assertNotNull(sticker(0).getBackground());
        assertEquals(View.GONE, body.findViewById(R.id.fl_rv_images).getVisibility());
        assertEquals(View.VISIBLE, body.findViewById(R.id.ll_sticker_content).getVisibility());
        // Adding a sticker hides the grid, shows the sticker tools and puts the alpha bar at 255,
        // fully opaque.
        assertEquals(255, ((SeekBar) body.findViewById(R.id.sb_alpha)).getProgress());
    }

    @Test
    public void moreLoadsServerStickersAndNeedsTheNetwork() throws Exception {
        click(R.id.ll_body, R.id.ll_subcateg6);
        RecyclerView grid = body.findViewById(R.id.rv_images);
        // Server cells load asynchronously, so the test waits for the adapter and its two cells.
        TestSupport.waitFor(() -> grid.getAdapter() != null && grid.getChildCount() == 2);
        tapCell(1);
        // Read from the stub server's files, so the sticker is checked against the same image the
        // server serves.
        Bitmap served = BitmapFactory.decodeStream(new FileInputStream("stubs/data/files/more/65_2.png"));
        Bitmap added = bitmapOf(sticker(0));
        assertEquals(served.getWidth() / 2, added.getWidth());
        assertEquals(served.getPixel(served.getWidth() / 2, served.getHeight() / 2), added.getPixel(added.getWidth() / 2, added.getHeight() / 2));

        // With the network off, a More entry shows the toast and keeps the grid hidden.
        TestSupport.network(false);
        click(R.id.ll_arms, R.id.ll_subcateg3);
        assertEquals("Plz Check your network connection!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, body.findViewById(R.id.fl_rv_images).getVisibility());
    }

    /**
     * A finger dragged over a view, sent to the window as a device under a 50-pixel status bar
     * does: X and Y in window coordinates, raw Y 50 more, in screen coordinates.
     */
    private static void drag(View over, float x0, float y0, float x1, float y1) {
        int[] at = new int[2];
        over.getLocationInWindow(at);
        View root = over.getRootView();
        send(root, MotionEvent.ACTION_DOWN, at[0] + x0, at[1] + y0);
        // Ten equal steps from start to end between down and up, so listeners that follow moves
        // see a smooth drag.
        for (int step = 1; step <= 10; step++) {
            send(root, MotionEvent.ACTION_MOVE, at[0] + x0 + (x1 - x0) * step / 10, at[1] + y0 + (y1 - y0) * step / 10);
        }
        send(root, MotionEvent.ACTION_UP, at[0] + x1, at[1] + y1);
    }

    private static void send(View root, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Created at y + 50 and then offset by -50, so getY is the window Y while the raw Y keeps
        // the extra 50, as under a status bar.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y + 50, 0);
        event.offsetLocation(0, -50);
        root.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void stickerToolsSelectMoveFadeFlipAndDelete() {
        click(R.id.ll_chest, R.id.ll_subcateg1);
        tapCell(0);
        click(R.id.ll_subcateg2);
        tapCell(0);
        ImageView first = sticker(0), second = sticker(1);
        float cx = stickers.getWidth() / 2f, cy = stickers.getHeight() / 2f;
        // Both stickers sit at the centre. The drag takes the one added last, the second, and
        // moves it by 40 and 30.
        drag(stickers, cx, cy, cx + 40, cy + 30);
        assertEquals(40, second.getTranslationX(), 0.5);
        assertEquals(30, second.getTranslationY(), 0.5);
        // A drag with no movement acts as a tap. At 15 pixels left of centre only the first
        // sticker is hit, since the second has moved away. The tap selects the first, moves it to
        // the last child (the top), and moves the background to it.
        drag(stickers, cx - 15, cy, cx - 15, cy);
        assertSame(first, stickers.getChildAt(1));
        assertNotNull(first.getBackground());
        assertEquals(null, second.getBackground());
        ((SeekBar) body.findViewById(R.id.sb_alpha)).setProgress(100);
        // The alpha bar acts on the selected sticker only.
        assertEquals(100, first.getImageAlpha());
        click(R.id.iv_sticker_flip);
        assertEquals(180, first.getRotationY(), 0);
        click(R.id.iv_sticker_delete);
        // Deleting the selected sticker leaves one, and that one becomes selected. Deleting the
        // last sticker hides the sticker tools.
        assertEquals(1, stickers.getChildCount());
        assertNotNull(second.getBackground());
        click(R.id.iv_sticker_delete);
        assertEquals(0, stickers.getChildCount());
        assertEquals(View.GONE, body.findViewById(R.id.ll_sticker_content).getVisibility());
    }

    @Test
    public void paintAndEraseGiveTheStickerBackChanged() {
        click(R.id.ll_packs, R.id.ll_subcateg2);
        tapCell(0);
        Bitmap original = bitmapOf(sticker(0));
        click(R.id.iv_sticker_paint);
        StickerPaintActivity paint = TestSupport.next(StickerPaintActivity.class);
        // The paint screen takes the sticker's own bitmap through its static field.
        assertSame(original, StickerPaintActivity.sBitmap);
        paint.findViewById(R.id.ll_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(paint).getResultCode());
        // The result is passed to the body screen by hand. After it, the sticker shows whatever
        // bitmap the paint screen left in its static field.
        shadowOf(body).receiveResult(paint.getIntent(), Activity.RESULT_OK, null);
        assertSame(StickerPaintActivity.sBitmap, bitmapOf(sticker(0)));

        click(R.id.iv_sticker_erase);
        EraseCropActivity erase = TestSupport.next(EraseCropActivity.class);
        assertTrue(erase.getIntent().getBooleanExtra("isSticker", false));
        // The erase screen shows the main picture behind the sticker. The sticker's centre must be
        // opaque before erasing, so the transparent centre checked afterwards comes from the
        // swipe.
        assertSame(BodyStylesActivity.mBitmapMain, bitmapOf(erase.findViewById(R.id.image_erase_bg)));
        Bitmap painted = bitmapOf(erase.findViewById(R.id.image_erase));
        assertNotEquals(0, Color.alpha(painted.getPixel(painted.getWidth() / 2, painted.getHeight() / 2)));
        View image = erase.findViewById(R.id.image_erase);
        // A diagonal swipe from corner to corner through the centre of the sticker image.
        TestSupport.swipe(image, 0, 0, image.getWidth(), image.getHeight());
        erase.findViewById(R.id.text_erase_done).performClick();
        shadowOf(body).receiveResult(erase.getIntent(), shadowOf(erase).getResultCode(), null);
        Bitmap erased = bitmapOf(sticker(0));
        assertSame(EraseCropActivity.finalbitmap, erased);
        assertEquals(0, Color.alpha(erased.getPixel(erased.getWidth() / 2, erased.getHeight() / 2)));
    }

    @Test
    public void firstDoneMergesStickersWithoutFrameAndOpensTheWarpTools() {
        click(R.id.ll_packs, R.id.ll_subcateg1);
        tapCell(0);
        Bitmap sticker = bitmapOf(sticker(0));
        // The first Done shows the warp view, hides the photo view, empties the sticker layer and
        // switches the sub-entries to Refine and the rest.
        click(R.id.ll_done);
        assertEquals(View.VISIBLE, slim().getVisibility());
        assertEquals(View.GONE, body.findViewById(R.id.imageset).getVisibility());
        assertEquals(0, stickers.getChildCount());
        assertEquals("Refine", ((TextView) body.findViewById(R.id.text_sub1)).getText());
        Bitmap merged = shot(slim());
        int cx = W / 2, cy = H / 2;
        // The W / 2, H / 2 point of the merged picture shows the sticker's centre pixel.
        assertEquals(sticker.getPixel(sticker.getWidth() / 2, sticker.getHeight() / 2), merged.getPixel(cx, cy));
        int frame = body.getResources().getColor(R.color.colorAccent);
        for (int x = 0; x < W; x++) {
            for (int y = 0; y < H; y++) {
                // No pixel has the accent colour. The check covers every pixel, so any part of the
                // selection frame merged into the picture fails it.
                assertNotEquals("frame at " + x + "," + y, frame, merged.getPixel(x, y));
            }
        }
    }

    @Test
    public void refineAndReshapeWarpUnderTheFingerAndRestoreBringsItBack() {
        click(R.id.ll_done);
        Bitmap flat = shot(slim());
        TestSupport.swipe(slim(), 75, 120, 100, 120);
        // Right after Done no warp tool is active, so a swipe changes nothing.
        assertTrue("no tool chosen: no warp", flat.sameAs(shot(slim())));
        click(R.id.ll_subcateg2);
        TestSupport.swipe(slim(), 75, 120, 100, 120);
        Bitmap reshaped = shot(slim());
        int warped = changedPixels(flat, reshaped, 0, H);
        assertTrue(warped > 500);
        // Reshape at row 120 changes more than 500 pixels, but only within rows 90 to 149. The
        // photo's top and bottom stay exact.
        assertEquals(0, changedPixels(flat, reshaped, 0, 90) + changedPixels(flat, reshaped, 150, H));
        click(R.id.ll_subcateg3);
        for (int i = 0; i < 5; i++) {
            // Restore swiped across and back five times undoes most of the reshape: fewer than a
            // tenth of its changed pixels remain.
            TestSupport.swipe(slim(), 60, 120, 115, 120, 60, 120);
        }
        assertTrue(changedPixels(flat, shot(slim()), 0, H) < warped / 10);
        click(R.id.ll_subcateg1);
        // Refine dragged down through the middle changes more than 500 pixels on its own.
        TestSupport.swipe(slim(), 75, 100, 75, 140);
        assertTrue(changedPixels(flat, shot(slim()), 0, H) > 500);
    }

    /**
     * Counts differing pixels over all columns for rows fromRow up to toRow, with toRow not
     * included. Both bitmaps must be at least that large.
     */
    private static int changedPixels(Bitmap a, Bitmap b, int fromRow, int toRow) {
        int n = 0;
        for (int x = 0; x < a.getWidth(); x++) {
            for (int y = fromRow; y < toRow; y++) {
                n += a.getPixel(x, y) != b.getPixel(x, y) ? 1 : 0;
            }
        }
        return n;
    }

    private HeightActivity openHeight() {
        click(R.id.ll_done);
        click(R.id.ll_subcateg4);
        HeightActivity height = TestSupport.next(HeightActivity.class);
        idle();
        return height;
    }

    /**
     * Drags the height bar from its left end to a quarter of its width. The progress reached is
     * the number of rows the tests expect to be added.
     */
    private static int slide(HeightActivity height) {
        SeekBar bar = height.findViewById(R.id.height_adjust_seekbar);
        TestSupport.swipe(bar, 0, bar.getHeight() / 2f, bar.getWidth() / 4f, bar.getHeight() / 2f);
        return bar.getProgress();
    }

    private static void tick(HeightActivity height) {
        height.findViewById(R.id.img_height_increment_done).performClick();
        // Finishing is awaited rather than checked at once, because the stretch has to finish
        // first.
        TestSupport.waitFor(height::isFinishing);
    }

    @Test
    public void heightStretchReturnsTheTallerPhotoToTheWarpView() {
        HeightActivity height = openHeight();
        String path = height.getIntent().getStringExtra("str");
        assertTrue(path.endsWith("/wrapImage.jpg"));
        // The height screen gets a path to a file that decodes to the warp picture's 240 rows.
        assertEquals(H, BitmapFactory.decodeFile(path).getHeight());
        stretchAndReturn(height);
    }

    /** A slide and the tick: the result comes back to the warp view, taller by the slide. */
    private void stretchAndReturn(HeightActivity height) {
        int added = slide(height);
        assertTrue(added > 10);
        tick(height);
        assertEquals(Activity.RESULT_OK, shadowOf(height).getResultCode());
        shadowOf(body).receiveResult(height.getIntent(), Activity.RESULT_OK, null);
        idle();
        // The stretched picture comes back taller by exactly the slide's progress. The warp view
        // resizes to 150 by H + added and renders it pixel for pixel.
        assertEquals(H + added, BodyStylesActivity.mBitmapMain.getHeight());
        assertEquals(W, slim().getWidth());
        assertEquals(H + added, slim().getHeight());
        assertTrue(shot(slim()).sameAs(BodyStylesActivity.mBitmapMain));
    }

    @Test
    public void heightStretchesOnlyTheRowsBetweenTheBars() {
        HeightActivity height = openHeight();
        ViewGroup overlay = height.findViewById(R.id.height_increment_window_overlay);
        Bitmap source = bitmapOf(height.findViewById(R.id.height_increment_compare_img));
        // Children 2 and 3 of the overlay are taken as the upper and lower bars. Each is 50 pixels
        // tall, so a bar's bottom is its Y plus 50.
        View upper = overlay.getChildAt(2), lower = overlay.getChildAt(3);
        // Lower bar from 120 down to 160, then the upper bar from 80 down to 100, each held at its middle.
        drag(overlay, 75, lower.getY() + 25, 75, lower.getY() + 65);
        drag(overlay, 75, upper.getY() + 25, 75, upper.getY() + 45);
        // The band runs from the upper bar's top to the lower bar's bottom: rows 100 to 209 after
        // the drags.
        int top = (int) upper.getY(), bottom = (int) lower.getY() + 50;
        assertEquals(100, top);
        assertEquals(210, bottom);
        int added = slide(height);
        tick(height);
        // This path writes the result to sBitmap, which is checked for the added rows and the
        // unmoved rows outside the band.
        assertEquals(H + added, BodyStylesActivity.sBitmap.getHeight());
        assertBandStretched(source, top, bottom);
    }

    @Test
    public void heightLowerBarAloneSetsTheBand() {
        HeightActivity height = openHeight();
        ViewGroup overlay = height.findViewById(R.id.height_increment_window_overlay);
        Bitmap source = bitmapOf(height.findViewById(R.id.height_increment_compare_img));
        View upper = overlay.getChildAt(2), lower = overlay.getChildAt(3);
        drag(overlay, 75, lower.getY() + 25, 75, lower.getY() + 65);
        assertEquals(210, (int) lower.getY() + 50);
        slide(height);
        tick(height);
        // The upper bar keeps its starting place, and only the band's bottom moves to 210.
        assertBandStretched(source, (int) upper.getY(), 210);
    }

    @Test
    public void heightSecondSlideKeepsEveryRow() {
        HeightActivity height = openHeight();
        Bitmap source = bitmapOf(height.findViewById(R.id.height_increment_compare_img));
        SeekBar bar = height.findViewById(R.id.height_adjust_seekbar);
        float y = bar.getHeight() / 2f;
        slide(height);
        // The second swipe continues from a quarter to half the width, so the total added is
        // whatever the bar shows after both slides.
        TestSupport.swipe(bar, bar.getWidth() / 4f, y, bar.getWidth() / 2f, y);
        tick(height);
        // With the bars untouched, the band is checked from row 80 (H / 3) to row 120 (H / 2).
        assertBandStretched(source, H / 3, H / 2);
    }

    /** The result's rows above top are the source's, and the rows from bottom on are shifted down. */
    private static void assertBandStretched(Bitmap source, int top, int bottom) {
        Bitmap result = BodyStylesActivity.sBitmap;
        // added is taken from the result's height. Every tenth column is sampled, and rows inside
        // the band are not checked. For example, with 20 rows added, source row 210 must show at
        // result row 230.
        int added = result.getHeight() - H;
        assertTrue(added > 10);
        for (int y = 0; y < H; y++) {
            for (int x = 0; x < W; x += 10) {
                if (y < top) {
                    assertEquals("row " + y, source.getPixel(x, y), result.getPixel(x, y));
                } else if (y >= bottom) {
                    assertEquals("row " + y, source.getPixel(x, y), result.getPixel(x, y + added));
                }
            }
        }
    }

    @Test
    public void manlyBeforeDoneEntersTheWarpStageAndHeightTakesThePhotoWithItsStickers() {
        click(R.id.ll_packs, R.id.ll_subcateg1);
        tapCell(0);
        Bitmap sticker = bitmapOf(sticker(0));
        // Choosing Manly before any Done also merges the stickers, so the picture the height
        // screen gets carries the sticker at its centre.
        click(R.id.ll_manly);
        click(R.id.ll_subcateg4);
        HeightActivity height = TestSupport.next(HeightActivity.class);
        assertEquals(sticker.getPixel(sticker.getWidth() / 2, sticker.getHeight() / 2), BodyStylesActivity.mBitmapMain.getPixel(W / 2, H / 2));
        idle();
        stretchAndReturn(height);
    }

    @Test
    public void heightScreenRecreatedKeepsOneFragmentThatStillStretches() {
        click(R.id.ll_done);
        click(R.id.ll_subcateg4);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Built from the intent the body screen started and then recreated. Exactly one
        // AdjustHeightFragment must remain, and that one still stretches.
        HeightActivity height = Robolectric.buildActivity(HeightActivity.class, intent).setup().recreate().get();
        idle();
        assertEquals(1, height.getFragmentManager().getFragments().stream().filter(f -> f instanceof AdjustHeightFragment).count());
        stretchAndReturn(height);
    }

    @Test
    public void heightWhosePhotoCannotBeWrittenIsNotOpened() {
        // A directory is created at the JPEG's path, so the photo cannot be written there. The
        // height screen is then not started, and the body screen stays open.
        assertTrue(new File(body.getDir("imageDir", 0), "wrapImage.jpg").mkdirs());
        click(R.id.ll_done);
        // Starts queued by earlier clicks are cleared, so the null check sees only what Height
        // tried to start.
        shadowOf(body).clearNextStartedActivities();
        click(R.id.ll_subcateg4);
        assertNull(shadowOf(body).getNextStartedActivity());
        assertFalse(body.isFinishing());
    }

    @Test
    public void heightReadsTheRotationOfAFileUri() throws Exception {
        // The fragment is found by its tag "d". The EXIF orientation is set to 90 degrees on the
        // file the height screen read, and the fragment must report 90 for a file URI.
        AdjustHeightFragment fragment = (AdjustHeightFragment) openHeight().getFragmentManager().findFragmentByTag("d");
        File file = new File(body.getDir("imageDir", 0), "wrapImage.jpg");
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        assertEquals(90f, fragment.getExifAngle(Uri.fromFile(file)), 0f);
    }

    @Test
    public void heightCrossReturnsWithoutChange() {
        HeightActivity height = openHeight();
        Bitmap snapshot = BodyStylesActivity.mBitmapMain;
        slide(height);
        // The cross finishes with RESULT_CANCELED. After that result is handed back, the body
        // screen keeps the same picture object at its height of 240.
        height.findViewById(R.id.img_height_increment_clear).performClick();
        assertTrue(height.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(height).getResultCode());
        shadowOf(body).receiveResult(height.getIntent(), Activity.RESULT_CANCELED, null);
        idle();
        assertSame(snapshot, BodyStylesActivity.mBitmapMain);
        assertEquals(H, slim().getHeight());
    }

    @Test
    public void stickerPickedAfterTheFirstDoneShowsAndIsHandedOn() {
        click(R.id.ll_done);
        click(R.id.ll_packs, R.id.ll_subcateg1);
        tapCell(0);
        // A sticker added after the first Done must be visible over the warp view. The second Done
        // merges it into the saved picture.
        assertTrue(sticker(0).isShown());
        Bitmap sticker = bitmapOf(sticker(0));
        click(R.id.ll_done1);
        assertEquals(sticker.getPixel(sticker.getWidth() / 2, sticker.getHeight() / 2), CategoryActivity.finalImageBitmap.getPixel(W / 2, H / 2));
    }

    @Test
    public void secondDoneHandsTheResultToTheHub() {
        click(R.id.ll_packs, R.id.ll_subcateg3);
        tapCell(0);
        click(R.id.ll_done);
        Bitmap shown = shot(slim());
        click(R.id.ll_done1);
        assertTrue(body.isFinishing());
        CategoryActivity hub = TestSupport.next(CategoryActivity.class);
        // The hub gets a bitmap equal to the warp view's last render and shows that same object.
        assertTrue(shown.sameAs(CategoryActivity.finalImageBitmap));
        assertSame(CategoryActivity.finalImageBitmap, bitmapOf(hub.findViewById(R.id.finalImage)));
    }

    @Test
    @Config(qualifiers = "w320dp")
    public void portraitAndLandscapePhotosComeBackWholeOnTheDefaultScreen() {
        // One portrait and one landscape photo, each through both Dones with nothing else done.
        for (int[] size : new int[][]{{600, 800}, {800, 600}}) {
            CategoryActivity.finalImageBitmap = TestSupport.photo(size[0], size[1]);
            Robolectric.buildActivity(CategoryActivity.class).setup().get().findViewById(R.id.image_bodystyles).performClick();
            body = TestSupport.next(BodyStylesActivity.class);
            click(R.id.ll_done);
            click(R.id.ll_done1);
            TestSupport.next(CategoryActivity.class);
            TestSupport.assertWhole(CategoryActivity.finalImageBitmap, size[0], size[1]);
        }
    }

    @Test
    public void backAsksAndExitGoesToTheHub() {
        TestSupport.backAsksThenExits(body);
        TestSupport.next(CategoryActivity.class);
    }
}
