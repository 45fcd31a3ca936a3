/*
 * Robolectric tests of the blur screen, opened from the hub's blur tile with a 144-pixel gradient
 * photo: red grows along x, green along y, and blue is fixed. Because every pixel's colour gives
 * its position, a single pixel read from a render of the drawing view shows which photo point an
 * effect copied there. Effects are picked from a recycler list, and some of them run behind a
 * progress dialog, so each click and pick waits for that dialog to close before anything is
 * checked. Saving hands the bitmap back to the hub through the static
 * CategoryActivity.finalImageBitmap.
 */
package com.brivalor.studly.blur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.brivalor.studly.R;
import com.brivalor.studly.TestSupport;
import com.brivalor.studly.activities.CategoryActivity;
import com.brivalor.studly.activities.EditActivity;
import com.brivalor.studly.view.DrawingViewnew;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** On a screen 144 dp wide, so that the 144-pixel photo is fitted at its own size. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w144dp")
public class EditActivityTest {

    /**
     * Adapter positions of effects in the blur list. Position 0 is the default effect, which the
     * first test shows leaving the photo unchanged.
     */
    private static final int DIAMOND = 1, SQUARE = 2, CIRCLE = 3;
    private Bitmap photo;
    private EditActivity edit;

    @Before
    public void openFromHub() {
        photo = Bitmap.createBitmap(144, 144, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 144; y++) {
            for (int x = 0; x < 144; x++) {
                // x * 255 / 143 maps 0..143 onto 0..255, so x = 0 gives red 0 and x = 143 gives
                // red 255. Green follows y the same way.
                photo.setPixel(x, y, Color.rgb(x * 255 / 143, y * 255 / 143, 100));
            }
        }
        CategoryActivity.finalImageBitmap = photo;
        CategoryActivity hub = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        hub.findViewById(R.id.image_blur).performClick();
        edit = TestSupport.next(EditActivity.class);
    }

    private DrawingViewnew view() {
        // The drawing is expected to be the first child of rl_main, and the cast fails if another
        // view sits there.
        return (DrawingViewnew) ((ViewGroup) edit.findViewById(R.id.rl_main)).getChildAt(0);
    }

    private Bitmap shot() {
        // Always 144 by 144, the photo's size. The class's screen width lets the view show the
        // photo at that size.
        Bitmap b = Bitmap.createBitmap(144, 144, Bitmap.Config.ARGB_8888);
        view().draw(new Canvas(b));
        return b;
    }

    /**
     * Waits only if the latest dialog is a progress dialog. An alert or no dialog returns at once,
     * and a progress dialog that has already closed passes straight through.
     */
    private void awaitTask() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d instanceof ProgressDialog) {
            TestSupport.waitFor(() -> !d.isShowing());
        }
    }

    private void click(int id) {
        edit.findViewById(id).performClick();
        awaitTask();
    }

    private void pick(int pos) {
        RecyclerView rv = edit.findViewById(R.id.rv_blurtypes);
        // Scrolling alone does not lay out the item, so the holder is awaited before clicking it.
        rv.scrollToPosition(pos);
        TestSupport.waitFor(() -> rv.findViewHolderForAdapterPosition(pos) != null);
        rv.findViewHolderForAdapterPosition(pos).itemView.performClick();
        awaitTask();
    }

    /** Finger down and up on the bar at the given fraction of its width; returns the progress. */
    private int slide(int barId, float fraction) {
        SeekBar bar = edit.findViewById(barId);
        // The bar may not be measured until its panel is shown, and a zero width would put every
        // touch at progress 0.
        TestSupport.waitFor(() -> bar.getWidth() > 0);
        TestSupport.touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() * fraction, bar.getHeight() / 2f);
        TestSupport.touch(bar, MotionEvent.ACTION_UP, bar.getWidth() * fraction, bar.getHeight() / 2f);
        return bar.getProgress();
    }

    private void press(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        // Idles the main looper so the button's handler, and anything it posts, runs before the
        // next check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void stroke() {
        // Swipes across the middle row, 72, from x 8 to x 136.
        TestSupport.swipe(view(), 8, 72, 136, 72);
    }

    /** The pixel at (x, y) shows its cell's centre colour at a tenth over the photo. */
    private void assertTenth(int x, int y, int centreX, int centreY) {
        int actual = shot().getPixel(x, y);
        for (int shift = 0; shift <= 16; shift += 8) {
            // Red, green and blue are checked one by one (shifts 0, 8, 16), each within 2. For
            // example, if the centre's red is 0 and the pixel's own red is 35, the wanted red is 0
            // * 0.1 + 35 * 0.9 = 31.5.
            float want = ((photo.getPixel(centreX, centreY) >> shift) & 255) * 0.1f + ((photo.getPixel(x, y) >> shift) & 255) * 0.9f;
            assertEquals(want, (actual >> shift) & 255, 2);
        }
    }

    @Test
    public void blurListsNineEffectsAndStrokePaintsTheChosenOneOnlyAlongIt() {
        click(R.id.ll_blur);
        assertEquals("Drag Your Finger To Apply Blur", ShadowToast.getTextOfLatestToast());
        RecyclerView rv = edit.findViewById(R.id.rv_blurtypes);
        assertEquals(View.VISIBLE, rv.getVisibility());
        assertEquals(9, rv.getAdapter().getItemCount());
        stroke();
        // The default effect is checked before any pick, so this stroke uses the list's position
        // 0.
        assertTrue("the Gaussian blur does nothing here, its stroke shows the photo", shot().sameAs(photo));

        pick(SQUARE);
        stroke();
        Bitmap out = shot();
        // On the stroke, (20, 60) takes the photo's colour at (0, 48) and (100, 90) takes the one
        // at (96, 96), the points the square effect copies into those cells.
        assertEquals(photo.getPixel(0, 48), out.getPixel(20, 60));
        assertEquals(photo.getPixel(96, 96), out.getPixel(100, 90));
        // Rows 130 and 10 are far off row 72, so they keep the photo.
        assertEquals(photo.getPixel(20, 130), out.getPixel(20, 130));
        assertEquals(photo.getPixel(70, 10), out.getPixel(70, 10));
    }

    @Test
    public void fullBlurCoversWholePictureAndLevelChangeWarnsFirst() {
        click(R.id.ll_full_blur);
        assertEquals("Full Blur Mode ", ShadowToast.getTextOfLatestToast());
        pick(DIAMOND);
        Bitmap full = shot();
        // Full blur applies the pick to the whole picture with no stroke. (140, 140) takes the
        // bottom-right corner pixel, (143, 143).
        assertEquals(photo.getPixel(48, 96), full.getPixel(52, 92));
        assertEquals(photo.getPixel(143, 143), full.getPixel(140, 140));

        click(R.id.ll_adjust);
        // Sliding the blur level to the left end opens a warning before anything changes.
        slide(R.id.sb_blur_level, 0);
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Warning", shadowOf(warning).getTitle().toString());
        press(DialogInterface.BUTTON_NEGATIVE);
        // Cancel puts the level back at 100 and leaves the picture as it was.
        assertEquals(100, ((SeekBar) edit.findViewById(R.id.sb_blur_level)).getProgress());
        assertTrue(shot().sameAs(full));

        slide(R.id.sb_blur_level, 0);
        press(DialogInterface.BUTTON_POSITIVE);
        // Accepting starts the work behind a progress dialog, so it is awaited before the pixel is
        // checked.
        awaitTask();
        assertTenth(52, 92, 48, 96);
    }

    @Test
    public void adjustShowsBothBarsAndBrushBarSetsStrokeWidth() {
        click(R.id.ll_adjust);
        assertEquals(View.VISIBLE, edit.findViewById(R.id.ll_seekbars).getVisibility());
        assertEquals(100, ((SeekBar) edit.findViewById(R.id.sb_blur_level)).getProgress());
        assertEquals(40, ((SeekBar) edit.findViewById(R.id.sb_brush_size)).getProgress());
        int size = slide(R.id.sb_brush_size, 0.25f);
        // A touch at a quarter of the bar gives a size between 12 and 30, well below the default
        // of 40.
        assertTrue(size > 12 && size < 30);

        click(R.id.ll_blur);
        pick(SQUARE);
        stroke();
        Bitmap out = shot();
        // Checks the stroke's edge: 3 pixels inside the upper edge at x 20 is painted, 3 pixels
        // outside still shows the photo. A stroke of the default width 40 would cover both points.
        assertEquals(photo.getPixel(0, 48), out.getPixel(20, 72 - size / 2 + 3));
        assertEquals(photo.getPixel(20, 72 - size / 2 - 3), out.getPixel(20, 72 - size / 2 - 3));
    }

    @Test
    public void brushSizeOutlivesARebuildOfTheDrawing() {
        click(R.id.ll_adjust);
        int size = slide(R.id.sb_brush_size, 0.25f);
        // Full blur with a pick and then a switch back to blur replaces the drawing. The check
        // afterwards proves the brush size set before that still applies.
        click(R.id.ll_full_blur);
        pick(SQUARE);
        click(R.id.ll_blur);
        pick(SQUARE);
        stroke();
        assertEquals(photo.getPixel(20, 72 - size / 2 - 3), shot().getPixel(20, 72 - size / 2 - 3));
    }

    @Test
    public void erasePaintsThePhotoBack() {
        click(R.id.ll_blur);
        pick(CIRCLE);
        stroke();
        // The circle effect, stroked, shows the photo's colour at (48, 48) at (40, 60).
        assertEquals(photo.getPixel(48, 48), shot().getPixel(40, 60));
        click(R.id.ll_erase);
        assertEquals("Drag Your Finger To Erase", ShadowToast.getTextOfLatestToast());
        stroke();
        // Erase over the same row brings back the photo's own pixel.
        assertEquals(photo.getPixel(40, 60), shot().getPixel(40, 60));
    }

    @Test
    public void saveHandsThePictureToTheHub() {
        click(R.id.ll_blur);
        pick(SQUARE);
        stroke();
        Bitmap painted = shot();
        click(R.id.ll_save);
        // Saving stores a bitmap equal to what the view showed, and the hub then shows that very
        // object.
        assertTrue(CategoryActivity.finalImageBitmap.sameAs(painted));
        assertTrue(edit.isFinishing());
        CategoryActivity hub = TestSupport.next(CategoryActivity.class);
        ImageView image = hub.findViewById(R.id.finalImage);
        assertSame(CategoryActivity.finalImageBitmap, ((BitmapDrawable) image.getDrawable()).getBitmap());
    }

    @Test
    public void topSaveIconSavesAsSaveDoes() {
        Bitmap shown = shot();
        // Cleared first, so the assertion proves the top icon wrote the field rather than finding
        // the old photo there.
        CategoryActivity.finalImageBitmap = null;
        edit.findViewById(R.id.save).performClick();
        assertTrue(CategoryActivity.finalImageBitmap.sameAs(shown));
        assertTrue(edit.isFinishing());
        TestSupport.next(CategoryActivity.class);
    }

    @Test
    @Config(qualifiers = "w320dp")
    public void portraitAndLandscapePhotosComeBackWholeOnTheDefaultScreen() {
        // One portrait and one landscape photo, each on a fresh hub and a fresh blur screen.
        for (int[] size : new int[][]{{600, 800}, {800, 600}}) {
            CategoryActivity.finalImageBitmap = TestSupport.photo(size[0], size[1]);
            Robolectric.buildActivity(CategoryActivity.class).setup().get().findViewById(R.id.image_blur).performClick();
            edit = TestSupport.next(EditActivity.class);
            click(R.id.ll_blur);
            click(R.id.ll_save);
            TestSupport.next(CategoryActivity.class);
            TestSupport.assertWhole(CategoryActivity.finalImageBitmap, size[0], size[1]);
        }
    }

    @Test
    public void backArrowAndBackAskAndYesGoesToTheHub() {
        edit.findViewById(R.id.back).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // The back arrow and the back key both open the same confirmation. Negative only closes
        // it, and positive finishes the screen back to the hub.
        assertEquals("Are you sure?", shadowOf(ask).getTitle().toString());
        press(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(ask.isShowing());
        assertFalse(edit.isFinishing());

        edit.onBackPressed();
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(edit.isFinishing());
        TestSupport.next(CategoryActivity.class);
    }

    @Test
    public void blurLevelLowestIsTenPercentAndRadiusIsCapped() {
        click(R.id.ll_adjust);
        // A touch at the bar's left end gives level 0. The stroke then shows a tenth of the cell
        // colour over the photo, not the photo alone.
        assertEquals(0, slide(R.id.sb_blur_level, 0));
        click(R.id.ll_blur);
        pick(SQUARE);
        stroke();
        assertTenth(20, 60, 0, 48);

        // Blur is called directly. At 100 the result is expected to be equal to the photo, and at
        // 0 it is the photo object itself.
        Bitmap capped = edit.blur(photo, 100);
        assertTrue(capped.sameAs(photo));
        assertSame(photo, edit.blur(photo, 0));
        Bitmap fixed = photo.copy(Bitmap.Config.ARGB_8888, false);
        // copy with false gives an immutable bitmap. Even so, a blur at 30 is expected to return a
        // different object.
        assertNotSame("the blur gets its own bitmap, never the photo", fixed, edit.blur(fixed, 30));
    }

    @Test
    public void eachShapeFillsItsCellsWithTheCentreColour() {
        click(R.id.ll_full_blur);
        // The expected colour at (24, 24) for each of the first three shapes, indexed by adapter
        // position. Index 0 is never read, because the loop starts at 1.
        int[] corner = {0, photo.getPixel(24, 24), photo.getPixel(48, 48), photo.getPixel(24, 24)};
        for (int pos = 1; pos <= 8; pos++) {
            pick(pos);
            Bitmap out = shot();
            // All eight non-default effects must change a full picture. Only the first three
            // shapes are pinned to exact pixels.
            assertFalse("effect " + pos, out.sameAs(photo));
            if (pos <= CIRCLE) {
                assertEquals("effect " + pos, photo.getPixel(48, 96), out.getPixel(52, 92));
                assertEquals("effect " + pos, corner[pos], out.getPixel(24, 24));
            }
        }
    }

    @Test
    public void newEffectKeepsStrokesAndLeavingFullBlurRestoresThePhoto() {
        click(R.id.ll_blur);
        pick(SQUARE);
        stroke();
        pick(DIAMOND);
        // Picking another effect keeps the earlier square stroke as painted.
        assertEquals(photo.getPixel(0, 48), shot().getPixel(20, 60));
        TestSupport.swipe(view(), 8, 120, 136, 120);
        // The new stroke on row 120 uses the diamond effect: (52, 110) takes the photo's colour at
        // (48, 96).
        assertEquals(photo.getPixel(48, 96), shot().getPixel(52, 110));

        click(R.id.ll_full_blur);
        pick(SQUARE);
        assertFalse(shot().sameAs(photo));
        click(R.id.ll_blur);
        // Going from full blur back to blur clears the whole-picture effect, and the view again
        // equals the photo.
        assertTrue(shot().sameAs(photo));
    }
}
