/*
 * Robolectric tests of the beauty screen, reached the way a user reaches it: from the hub's beauty
 * tile. The photo is handed over through the static CategoryActivity.finalImageBitmap, and the
 * saved result is read back from that same field after Done. Painting is checked by rendering the
 * drawing view into a bitmap and reading single pixels, so every colour check picks points on or
 * off a known swipe. The slider tools are checked on the bitmap that the image view shows, which
 * is replaced when processing ends.
 */
package com.brivalor.studly.beauty;

import static com.brivalor.studly.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.brivalor.studly.R;
import com.brivalor.studly.TestSupport;
import com.brivalor.studly.activities.BeautyActivity;
import com.brivalor.studly.activities.CategoryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Beauty, from the hub's tile: patterns painted with the finger, remove, blemish, whitening, zoom, reset, done, back. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp")
public class BeautyActivityTest {
    /**
     * The screen under test, taken from the hub's click rather than built directly, so it starts
     * from the same intent and photo a user's tap gives.
     */
    private BeautyActivity screen;
    private Bitmap photo;
    private View drawView;
    private ImageView image;
    private RecyclerView list;

    @Before
    public void open() {
        // Quarters of red, green, blue and yellow under half grey: every channel in mid tones.
        photo = TestSupport.photo(200, 300);
        // drawColor blends with source-over, so the half-transparent grey mixes into each quarter
        // instead of replacing it, and no channel is left at 0 or 255.
        new Canvas(photo).drawColor(0x80808080);
        // Set before the hub is built, because the hub is built and clicked in the very next line.
        CategoryActivity.finalImageBitmap = photo;
        Robolectric.buildActivity(CategoryActivity.class).setup().get().findViewById(R.id.image_beauty).performClick();
        screen = TestSupport.next(BeautyActivity.class);
        drawView = screen.findViewById(R.id.dv_beauty);
        image = screen.findViewById(R.id.iv_main_beauty);
        list = screen.findViewById(R.id.rv_beauty);
    }

    /** A tap on a view bound by ButterKnife; its debouncing clears on the next looper turn. */
    private void click(int id) {
        screen.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * There is no wait for layout here: the holder must already exist at that adapter position, or
     * findViewHolderForAdapterPosition returns null and the click throws.
     */
    private void tapPattern(int position) {
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Renders only the drawing view at its own size. A pixel of 0 there means fully transparent,
     * so nothing was painted at that point.
     */
    private Bitmap painted() {
        Bitmap bitmap = Bitmap.createBitmap(drawView.getWidth(), drawView.getHeight(), Bitmap.Config.ARGB_8888);
        drawView.draw(new Canvas(bitmap));
        return bitmap;
    }

    private Bitmap shown() {
        return ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    /**
     * Compares the blue, green, red and alpha bytes in turn (shifts 0, 8, 16, 24), each within 3,
     * with the actual colour in hex as the failure message. For example, 0x64991D4C passes against
     * 0x649A1D4C.
     */
    private static void assertColour(int expected, int actual) {
        for (int shift = 0; shift < 32; shift += 8) {
            assertEquals(Integer.toHexString(actual), (expected >>> shift) & 0xff, (actual >>> shift) & 0xff, 3);
        }
    }

    /** The colour of the pattern at alpha 100 of 255, as DrawView paints it. */
    private static int atAlpha100(int r, int g, int b) {
        return Color.argb(100, r, g, b);
    }

    /**
     * A horizontal swipe along row 150 from x 50 to x 150. It runs through (100, 150) and stays
     * clear of row 100, which the tests use as the unpainted point.
     */
    private void stroke() {
        TestSupport.swipe(drawView, 50, 150, 150, 150);
    }

    @Test
    public void foundationIsDefaultAndPaintsBlushAlongFinger() {
        // Foundation is the tool on open, and its list holds 26 patterns.
        assertEquals(26, list.getAdapter().getItemCount());
        stroke();
        Bitmap painted = painted();
        assertColour(atAlpha100(153, 29, 76), painted.getPixel(100, 150));
        // A point 50 rows off the stroke stays fully transparent.
        assertEquals(0, painted.getPixel(100, 100));
    }

    @Test
    public void hairDyePaintsFullOverlayOfTappedThumbAndNoEffectNothing() {
        click(R.id.ll_hairdye);
        assertEquals(26, list.getAdapter().getItemCount());
        stroke();
        // Hair dye starts on its no-effect entry at position 0, so a stroke before any tap leaves
        // nothing.
        assertEquals(0, painted().getPixel(100, 150));
        tapPattern(1);
        stroke();
        // image_hair_full01, not the thumbnail's colour.
        assertColour(atAlpha100(172, 34, 50), painted().getPixel(100, 150));
        tapPattern(0);
        stroke();
        // No effect paints nothing and leaves the earlier stroke as it was painted.
        assertColour(atAlpha100(172, 34, 50), painted().getPixel(100, 150));
    }

    @Test
    public void foundationListPaintsTappedPattern() {
        // Leaving foundation and coming back shows its list again, and a newly tapped pattern
        // still drives the brush.
        click(R.id.ll_hairdye);
        click(R.id.ll_foundation);
        tapPattern(2);
        stroke();
        assertColour(atAlpha100(55, 175, 115), painted().getPixel(100, 150));
    }

    @Test
    public void removePaintsThePhotoBackOverEarlierStrokes() {
        stroke();
        click(R.id.ll_remove);
        // Remove hides the pattern list, and the blush painted before it still shows at (90, 150).
        assertEquals(View.GONE, list.getVisibility());
        assertColour(atAlpha100(153, 29, 76), painted().getPixel(90, 150));
        TestSupport.swipe(drawView, 80, 150, 120, 150);
        // The second swipe is on row 50, where nothing was painted, so remove draws the photo even
        // where no pattern lay.
        TestSupport.swipe(drawView, 120, 50, 180, 50);
        Bitmap painted = painted();
        // Expected is the photo's colour with its alpha byte replaced by 100: the AND keeps red,
        // green and blue, and the OR puts 0x64 on top.
        assertColour(photo.getPixel(90, 150) & 0x00ffffff | 100 << 24, painted.getPixel(90, 150));
        assertColour(photo.getPixel(150, 50) & 0x00ffffff | 100 << 24, painted.getPixel(150, 50));
        // (40, 150) is outside the remove swipe, which ran from x 80 to 120, so it keeps the
        // blush.
        assertColour(atAlpha100(153, 29, 76), painted.getPixel(40, 150));
        click(R.id.ib_done);
        // After Done the saved photo at the removed point equals the original, not a blend with
        // the blush.
        assertColour(photo.getPixel(90, 150), CategoryActivity.finalImageBitmap.getPixel(90, 150));
    }

    /**
     * Drags from the thumb's middle to 50 pixels past the bar's right end, so progress clamps at
     * max. Then it waits until the image view holds a different bitmap object, because the result
     * arrives only after processing.
     */
    private Bitmap release(SeekBar seekBar) {
        Bitmap before = shown();
        int y = seekBar.getHeight() / 2;
        TestSupport.swipe(seekBar, seekBar.getWidth() / 2, y, seekBar.getWidth() + 50, y);
        assertEquals(seekBar.getMax(), seekBar.getProgress());
        waitFor(() -> shown() != before);
        return shown();
    }

    /**
     * Lightens one channel with integer division: v = 128 gives 255 - 127 * 127 / 255 = 255 - 63 =
     * 192. 0 stays 0 and 255 stays 255.
     */
    private static int lighter(int v) {
        return 255 - (255 - v) * (255 - v) / 255;
    }

    @Test
    public void blemishAndWhiteningProcessPhotoWhenSliderLetGoAndResetRestoresIt() {
        SeekBar seekBar = screen.findViewById(R.id.face_seekbar);
        click(R.id.ll_blemish);
        assertEquals(View.VISIBLE, seekBar.getVisibility());
        assertEquals(1000, seekBar.getMax());
        // Before any release, the view shows the very photo object that was handed in.
        assertSame(photo, shown());
        Bitmap smoothed = release(seekBar);
        // Blurred across the red/green edge at x = 100, untouched inside a quarter; no whitening.
        assertEquals(photo.getPixel(10, 10), smoothed.getPixel(10, 10));
        assertTrue(Color.green(smoothed.getPixel(99, 75)) > Color.green(photo.getPixel(99, 75)) + 20);

        click(R.id.ll_whitening);
        assertEquals(100, seekBar.getMax());
        Bitmap white = release(seekBar);
        int red = photo.getPixel(10, 10);
        // Whitening at full strength is expected to apply lighter to each of red, green and blue
        // of the photo's pixel.
        int expected = Color.rgb(lighter(Color.red(red)), lighter(Color.green(red)), lighter(Color.blue(red)));
        assertColour(expected, white.getPixel(10, 10));
        // From the photo as it came, not from the smoothed one.
        assertColour(expected, white.getPixel(99, 75));

        // Clicked directly without idling. The check just after it expects reset to restore the
        // photo object and hide the bar at once.
        screen.findViewById(R.id.iv_reset_face).performClick();
        assertSame(photo, shown());
        assertEquals(View.GONE, seekBar.getVisibility());
    }
    @Test
    public void zoomMovesAndPinchesPhotoUntilAnotherToolIsChosen() {
        View frame = screen.findViewById(R.id.cl_main_beauty);
        click(R.id.ll_zoom);
        // Zoom hides the drawing view so touches reach the photo and its frame.
        assertEquals(View.GONE, drawView.getVisibility());
        // A 30 by 20 drag on the frame moves the photo by the same amount.
        TestSupport.swipe(frame, 100, 150, 130, 170);
        assertEquals(30, image.getTranslationX(), 1);
        assertEquals(20, image.getTranslationY(), 1);
        TestSupport.touch(image, MotionEvent.ACTION_DOWN, 80, 150);
        // The second pointer goes down at 120, 40 pixels from the first. The move spreads the
        // fingers to 60 and 140, 80 apart, so the expected scale is 80 / 40 = 2.
        TestSupport.touch(image, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 80, 150, 120, 150);
        TestSupport.touch(image, MotionEvent.ACTION_MOVE, 60, 150, 140, 150);
        // The photo grew under the fingers: in its own coordinates they are where they went down.
        TestSupport.touch(image, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 80, 150, 120, 150);
        TestSupport.touch(image, MotionEvent.ACTION_UP, 80, 150);
        assertEquals(2, image.getScaleX(), 0.01);
        // The pinch is centred on x 100 on both ends, so the earlier horizontal shift of 30 is
        // kept.
        assertEquals(30, image.getTranslationX(), 1);

        click(R.id.ll_foundation);
        assertEquals(View.VISIBLE, drawView.getVisibility());
        // With foundation chosen, the same drag on the image no longer moves it.
        TestSupport.swipe(image, 100, 150, 130, 170);
        assertEquals(30, image.getTranslationX(), 1);
    }

    @Test
    public void doneHandsPhotoWithFoundationAndHairDyeToHub() {
        stroke();
        click(R.id.ll_hairdye);
        tapPattern(1);
        // A second stroke on row 250 with hair dye pattern 1, well clear of the blush stroke on
        // row 150.
        TestSupport.swipe(drawView, 50, 250, 150, 250);
        assertColour(atAlpha100(153, 29, 76), painted().getPixel(100, 150));
        click(R.id.ib_done);
        Bitmap saved = CategoryActivity.finalImageBitmap;
        // The saved bitmap keeps the photo's 200 by 300 size, not the size of the view it was
        // shown in.
        assertEquals(200, saved.getWidth());
        assertEquals(300, saved.getHeight());
        // Row 100 was never painted, so it is saved unchanged, while both stroked rows differ from
        // the photo.
        assertEquals(photo.getPixel(100, 100), saved.getPixel(100, 100));
        assertTrue(saved.getPixel(100, 150) != photo.getPixel(100, 150));
        assertTrue(saved.getPixel(100, 250) != photo.getPixel(100, 250));
        assertTrue(screen.isFinishing());
        TestSupport.next(CategoryActivity.class);
    }

    @Test
    public void backAsksThenExitGoesToHub() {
        TestSupport.backAsksThenExits(screen);
        TestSupport.next(CategoryActivity.class);
    }

    @Test
    public void withoutPhotoScreenCloses() {
        // Clears the photo the screen starts from, and the activity is built directly rather than
        // from the hub.
        BeautyActivity.bitmapPass(null);
        BeautyActivity empty = Robolectric.buildActivity(BeautyActivity.class).setup().get();
        assertTrue(empty.isFinishing());
        assertEquals("Unknown Error Please Try Again", ShadowToast.getTextOfLatestToast());
    }
}
