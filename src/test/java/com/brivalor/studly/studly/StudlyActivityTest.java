/*
 * Robolectric tests for StudlyActivity, reached by clicking a hub tile while
 * CategoryActivity.finalImageBitmap holds a 200 × 300 photo. The helpers act like a user. tap()
 * finds a label in a RecyclerView and clicks it, image() clicks a grid image and returns the
 * sticker view tagged with that mode from fl_stickers, and sticker() chains the two. Stickers are
 * ImageViews, and the selected one carries a background frame; adding, touching, deleting and
 * returning from the paint or erase screen change which one that is. Results from those screens
 * are passed back by hand with receiveResult, and TestSupport.waitFor covers lists and images that
 * fill asynchronously.
 */
package com.brivalor.studly.studly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivalor.studly.R;
import com.brivalor.studly.TestSupport;
import com.brivalor.studly.activities.CategoryActivity;
import com.brivalor.studly.activities.EraseCropActivity;
import com.brivalor.studly.activities.StickerPaintActivity;
import com.brivalor.studly.activities.StudlyActivity;
import com.brivalor.studly.model.LoadMore;
import com.brivalor.studly.pojos.MorePojo;
import com.brivalor.studly.server.ContentServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The Studly editor from the hub, with its sticker tools and the paint and erase round trips. */
@RunWith(RobolectricTestRunner.class)
public class StudlyActivityTest {
    // Colours of the placeholder stickers (solid shapes on transparent corners).
    private static final int BUN_1 = Color.rgb(70, 182, 165), BUN_2 = Color.rgb(214, 27, 23);
    /**
     * BEARD_1 and CAP_1 are the centre colours of the first Trendy beard and the first Cap
     * sticker.
     */
    private static final int BEARD_1 = Color.rgb(127, 183, 40), CAP_1 = Color.rgb(138, 225, 26);
    /**
     * LENS_1 is the first Lens sticker's centre colour, and MORE_91_2 is the centre colour of the
     * second sticker loaded through More.
     */
    private static final int LENS_1 = Color.rgb(191, 219, 94), MORE_91_2 = Color.rgb(229, 99, 34);

    private StudlyActivity studly;
    /**
     * Holds the sticker views; its child count and order change with adding, deleting and bringing
     * a sticker to the front.
     */
    private FrameLayout stickers;

    @Before
    public void setUp() throws Exception {
        // ContentServer is running before the editor opens, for the tests that load More stickers.
        ContentServer.startOnce();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        // This 200 × 300 photo becomes the editor's 273 × 410 working bitmap: scaling by 1.365
        // gives 273 and 409.5, which rounds to 410.
        CategoryActivity.finalImageBitmap = TestSupport.photo(200, 300);
        studly = open(R.id.image_studly);
        stickers = studly.findViewById(R.id.fl_stickers);
    }

    @Test
    public void studlyTileAddsTappedImagesAsStickersOnePerMode() {
        assertEquals(273, StudlyActivity.mBitmapMain.getWidth());
        assertEquals(410, studly.findViewById(R.id.fl_save).getHeight());
        // The first sticker is selected at once: it gets the frame background, the sticker tools
        // show, and its alpha starts at 255.
        ImageView hair = sticker("Hair", "Bun", 0);
        assertEquals(BUN_1, centre(hair));
        assertNotNull(hair.getBackground());
        assertEquals(View.VISIBLE, studly.findViewById(R.id.ll_sticker_content).getVisibility());
        assertEquals(255, hair.getImageAlpha());

        // Another image of the same mode reuses the same view and only swaps its bitmap, so the
        // count stays at 1.
        assertSame(hair, sticker("Hair", "Bun", 1));
        assertEquals(1, stickers.getChildCount());
        assertEquals(BUN_2, centre(hair));

        // A new mode adds a second view and moves the selection frame to it.
        ImageView beard = sticker("Beard", "Trendy", 0);
        assertEquals(2, stickers.getChildCount());
        assertEquals(BEARD_1, centre(beard));
        assertNull(hair.getBackground());
        assertNotNull(beard.getBackground());
    }

    @Test
    public void tabsShowTheirCategoriesAndAccessoriesOpensStyles() {
        // The accessories tile opens the same editor with the styles tab active, shown by that
        // tab's primary text colour.
        studly = open(R.id.image_accessories);
        stickers = studly.findViewById(R.id.fl_stickers);
        int active = studly.getResources().getColor(R.color.colorPrimary);
        assertEquals(active, ((TextView) studly.findViewById(R.id.text_styles)).getCurrentTextColor());
        tap(R.id.rv_categories, "Cap");
        assertEquals(CAP_1, centre(image(0, "Cap")));

        // The manly tab lists other categories and hides the stickers; the photo editor tab
        // returns to the sticker categories.
        studly.findViewById(R.id.ll_manly).performClick();
        assertNotNull(item(R.id.rv_categories, "Height"));
        assertEquals(View.GONE, stickers.getVisibility());
        assertEquals(active, ((TextView) studly.findViewById(R.id.text_manly)).getCurrentTextColor());
        studly.findViewById(R.id.ll_photo_editor).performClick();
        tap(R.id.rv_categories, "Lens");
        assertEquals(LENS_1, centre(image(0, "Lens")));

        // The background button leaves for the hub and finishes the editor.
        studly.findViewById(R.id.ll_background).performClick();
        TestSupport.next(CategoryActivity.class);
        assertTrue(studly.isFinishing());
    }

    @Test
    public void stickersShowAgainAfterManlyAndAreSaved() {
        sticker("Hair", "Bun", 0);
        studly.findViewById(R.id.ll_manly).performClick();
        studly.findViewById(R.id.ll_photo_editor).performClick();
        assertEquals(View.VISIBLE, stickers.getVisibility());
        assertEquals(View.VISIBLE, studly.findViewById(R.id.image_erase).getVisibility());
        studly.findViewById(R.id.ll_background).performClick();
        TestSupport.next(CategoryActivity.class);
        // (136, 205) is the centre of the 273 × 410 bitmap, where the Bun sticker sits, so the
        // hub's image now includes the sticker.
        assertEquals(BUN_1, CategoryActivity.finalImageBitmap.getPixel(136, 205));
    }

    @Test
    public void mainEraseButtonErasesTheSelectedSticker() {
        sticker("Hair", "Bun", 0);
        studly.findViewById(R.id.image_erase).performClick();
        EraseCropActivity erase = TestSupport.next(EraseCropActivity.class);
        // The main erase button opens the erase screen in sticker mode, as the toolbar's erase
        // does in the erase test.
        assertTrue(erase.getIntent().getBooleanExtra("isSticker", false));
    }

    @Test
    public void manlyEntriesOpenNoStylesImages() {
        studly.findViewById(R.id.ll_manly).performClick();
        // Refine is one of the manly entries, and tapping it must leave the image grid hidden.
        tap(R.id.rv_categories, "Refine");
        assertEquals(View.GONE, studly.findViewById(R.id.fl_rv_images).getVisibility());
    }

    @Test
    public void moreLoadsTheCategorysRemoteStickers() {
        tap(R.id.rv_categories, "Hair");
        tap(R.id.rv_sub_categories, "More");
        RecyclerView grid = studly.findViewById(R.id.rv_images);
        // Waits for exactly two items, both bound and laid out, before picking index 1.
        TestSupport.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 2 && grid.getChildCount() == 2);
        ImageView hair = image(1, "Hair");
        // Once added, the second More sticker keeps its 48-pixel width and its centre colour.
        assertEquals(48, bitmap(hair).getWidth());
        assertEquals(MORE_91_2, centre(hair));
    }

    @Test
    public void moreWithoutNetworkShowsToast() {
        TestSupport.network(false);
        tap(R.id.rv_categories, "Hair");
        tap(R.id.rv_sub_categories, "More");
        assertEquals("Please enable Internet...", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, studly.findViewById(R.id.fl_rv_images).getVisibility());
    }

    @Test
    public void loadOfMissingRefCodeAnswersNullWithItsMode() {
        AtomicReference<Object[]> answer = new AtomicReference<>();
        // 4242 is a ref code with no stickers. The callback must still fire, with a null list and
        // the mode passed in.
        new LoadMore(new Listener(answer), 4242, "Lens");
        TestSupport.waitFor(() -> answer.get() != null);
        assertNull(answer.get()[0]);
        assertEquals("Lens", answer.get()[1]);
    }

    @Test
    public void touchSelectsDragMovesTwoFingersScaleAndRotateAlphaBarFades() {
        ImageView hair = sticker("Hair", "Bun", 0);
        ImageView beard = sticker("Beard", "Trendy", 0);
        // Both stickers start centred at (136, 205) with the beard on top, so the swipe drags only
        // the beard 100 pixels down.
        TestSupport.swipe(stickers, 136, 205, 136, 305);
        assertEquals(100f, beard.getTranslationY(), 0.5f);
        assertEquals(0f, hair.getTranslationY(), 0f);

        // With the beard moved away, a tap at the centre hits the hair, which becomes selected and
        // moves to the last child, drawn on top.
        TestSupport.touch(stickers, MotionEvent.ACTION_DOWN, 136, 205);
        TestSupport.touch(stickers, MotionEvent.ACTION_UP, 136, 205);
        assertNotNull(hair.getBackground());
        assertNull(beard.getBackground());
        assertSame(hair, stickers.getChildAt(1));
        SeekBar alpha = studly.findViewById(R.id.sb_alpha);
        // The alpha bar acts on the selected sticker only.
        alpha.setProgress(100);
        assertEquals(100, hair.getImageAlpha());
        assertEquals(255, beard.getImageAlpha());
        // Touching the beard at its new place selects it, and the bar shows the beard's own alpha
        // of 255.
        TestSupport.touch(stickers, MotionEvent.ACTION_DOWN, 136, 305);
        assertEquals(255, alpha.getProgress());

        // This starts a two-finger gesture on the hair. Pointer 0 stays at (116, 205), and pointer
        // 1 starts 40 pixels to the right at (156, 205); the shifted 1 in the action names it as
        // the second finger.
        TestSupport.touch(stickers, MotionEvent.ACTION_DOWN, 116, 205);
        TestSupport.touch(stickers, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 116, 205, 156, 205);
        // Ten steps move pointer 1 by (-4, +8) each, ending at (116, 285). The vector between the
        // fingers goes from (40, 0) to (0, 80), so its length doubles (scale 2) and its angle
        // turns 90 degrees.
        for (int step = 1; step <= 10; step++) {
            TestSupport.touch(stickers, MotionEvent.ACTION_MOVE, 116, 205, 156 - 4 * step, 205 + 8 * step);
        }
        TestSupport.touch(stickers, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 116, 205, 116, 285);
        TestSupport.touch(stickers, MotionEvent.ACTION_UP, 116, 205);
        assertEquals(2f, hair.getScaleX(), 0.01f);
        assertEquals(90f, hair.getRotation(), 0.5f);
        // The bar shows the hair's alpha of 100 again because the gesture selected the hair.
        assertEquals(100, alpha.getProgress());
    }

    @Test
    public void flipDeleteAndInfoWorkOnTheSelectedSticker() {
        ImageView hair = sticker("Hair", "Bun", 0);
        ImageView beard = sticker("Beard", "Trendy", 0);
        // Flip acts on the selected beard, and the idle lets its animation reach 180 degrees.
        studly.findViewById(R.id.iv_sticker_flip).performClick();
        idle();
        assertEquals(180f, beard.getRotationY(), 0f);
        assertEquals(0f, hair.getRotationY(), 0f);

        // Deleting the selected beard passes the selection to the remaining hair. Deleting the
        // last sticker then hides the sticker tools.
        studly.findViewById(R.id.iv_sticker_delete).performClick();
        assertEquals(1, stickers.getChildCount());
        assertNotNull(hair.getBackground());
        studly.findViewById(R.id.iv_sticker_flip).performClick();
        idle();
        assertEquals(180f, hair.getRotationY(), 0f);
        studly.findViewById(R.id.iv_sticker_delete).performClick();
        assertEquals(0, stickers.getChildCount());
        assertEquals(View.GONE, studly.findViewById(R.id.ll_sticker_content).getVisibility());

        View help = studly.findViewById(R.id.instructionimage);
        // The info button shows the help image, and tapping the image hides it again.
        studly.findViewById(R.id.imageinfo).performClick();
        assertEquals(View.VISIBLE, help.getVisibility());
        help.performClick();
        assertEquals(View.GONE, help.getVisibility());
    }

    @Test
    public void paintDoneReplacesSelectedStickerWithPaintedOne() {
        sticker("Beard", "Trendy", 0);
        ImageView hair = sticker("Hair", "Bun", 0);
        // The hair's bitmap before painting, which is the same object the paint screen receives.
        Bitmap original = bitmap(hair);
        studly.findViewById(R.id.iv_sticker_paint).performClick();
        StickerPaintActivity paint = TestSupport.next(StickerPaintActivity.class);
        assertSame(original, StickerPaintActivity.sBitmap);
        View canvas = paint.findViewById(R.id.sticker_paint_view);
        assertEquals(320, canvas.getWidth());
        assertEquals(320, canvas.getHeight());
        colour(paint, 0);
        // A horizontal stroke along row 160 crosses the middle of the 320 × 320 canvas.
        TestSupport.swipe(canvas, 20, 160, 300, 160);
        paint.findViewById(R.id.ll_done).performClick();
        assertTrue(paint.isFinishing());

        // The paint screen's result code and intent are handed to the editor by hand, because
        // Robolectric does not route results between these activities.
        shadowOf(studly).receiveResult(paint.getIntent(), shadowOf(paint).getResultCode(), shadowOf(paint).getResultIntent());
        Bitmap painted = bitmap(hair);
        // The editor adopts StickerPaintActivity.sBitmap as it is. The stroke changes row 160 but
        // not row 100, and the transparent corner stays transparent.
        assertSame(StickerPaintActivity.sBitmap, painted);
        assertNotEquals(BUN_1, painted.getPixel(160, 160));
        assertEquals(BUN_1, painted.getPixel(160, 100));
        assertEquals(0, Color.alpha(painted.getPixel(2, 2)));
    }

    @Test
    public void paintColourModesUndoAndRedo() {
        Bitmap white = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        white.eraseColor(Color.WHITE);
        // A plain white 100 × 100 bitmap makes any painted change show against white.
        StickerPaintActivity.sBitmap = white;
        StickerPaintActivity paint = Robolectric.buildActivity(StickerPaintActivity.class).setup().get();
        View canvas = paint.findViewById(R.id.sticker_paint_view);
        colour(paint, 0);
        TestSupport.swipe(canvas, 10, 50, 300, 50);
        // pixel() reads row 50 in view coordinates, which is where the first stroke ran.
        int first = pixel(canvas, 50);
        // In the default mode, picking another colour recolours the stroke already drawn.
        colour(paint, 1);
        int second = pixel(canvas, 50);
        assertNotEquals(first, second);
        assertNotEquals(Color.WHITE, second);

        // In multi mode a new colour applies only to later strokes, so row 50 keeps the second
        // colour while a new stroke at row 150 takes colour 0.
        paint.findViewById(R.id.ll_multi_mode).performClick();
        colour(paint, 0);
        assertEquals(second, pixel(canvas, 50));
        TestSupport.swipe(canvas, 10, 150, 300, 150);
        assertEquals(first, pixel(canvas, 150));

        // Undo removes only the last stroke, so row 150 is white again; redo brings that stroke
        // back.
        paint.findViewById(R.id.ll_undo).performClick();
        assertEquals(Color.WHITE, pixel(canvas, 150));
        assertEquals(second, pixel(canvas, 50));
        paint.findViewById(R.id.ll_redo).performClick();
        assertEquals(first, pixel(canvas, 150));
    }

    @Test
    public void eraseDoneReplacesSelectedStickerWithErasedOne() {
        sticker("Beard", "Trendy", 0);
        ImageView hair = sticker("Hair", "Bun", 0);
        Bitmap original = bitmap(hair);
        studly.findViewById(R.id.iv_sticker_erase).performClick();
        EraseCropActivity erase = TestSupport.next(EraseCropActivity.class);
        assertTrue(erase.getIntent().getBooleanExtra("isSticker", false));
        ImageView background = erase.findViewById(R.id.image_erase_bg);
        // The erase screen shows the editor's working photo behind the sticker.
        assertSame(StudlyActivity.mBitmapMain, ((BitmapDrawable) background.getDrawable()).getBitmap());
        View image = erase.findViewById(R.id.image_erase);
        // The swipe runs across the vertical middle of the erase view.
        int y = image.getHeight() / 2;
        TestSupport.swipe(image, 40, y, 280, y);
        erase.findViewById(R.id.text_erase_done).performClick();
        assertTrue(erase.isFinishing());
        // Done returns a result without starting any activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        shadowOf(studly).receiveResult(erase.getIntent(), shadowOf(erase).getResultCode(), shadowOf(erase).getResultIntent());
        Bitmap erased = bitmap(hair);
        // The editor adopts EraseCropActivity.finalbitmap. Its middle pixel (48, 48) is now clear
        // while (48, 24) keeps the Bun colour, and the original bitmap still has that colour at
        // (48, 48), so the erase did not write into it.
        assertSame(EraseCropActivity.finalbitmap, erased);
        assertEquals(0, Color.alpha(erased.getPixel(48, 48)));
        assertEquals(BUN_1, erased.getPixel(48, 24));
        assertEquals(BUN_1, original.getPixel(48, 48));
    }

    @Test
    public void saveReturnsPhotoWithStickersWithoutFrameToHub() {
        sticker("Hair", "Bun", 0);
        View photo = studly.findViewById(R.id.fl_save);
        // Drawing the layout as shown includes the selection frame, which covers (88, 180).
        Bitmap screen = Bitmap.createBitmap(photo.getWidth(), photo.getHeight(), Bitmap.Config.ARGB_8888);
        photo.draw(new Canvas(screen));
        assertNotEquals(Color.RED, screen.getPixel(88, 180));
        // The saved image must show the photo's red at that point instead, with the sticker at the
        // centre and the photo's corners intact.
        studly.findViewById(R.id.image_save).performClick();
        CategoryActivity hub = TestSupport.next(CategoryActivity.class);
        assertTrue(studly.isFinishing());
        Bitmap saved = CategoryActivity.finalImageBitmap;
        assertSame(saved, ((BitmapDrawable) ((ImageView) hub.findViewById(R.id.finalImage)).getDrawable()).getBitmap());
        assertEquals(273, saved.getWidth());
        assertEquals(410, saved.getHeight());
        assertEquals(BUN_1, saved.getPixel(136, 205));
        // The sticker's frame runs along its edge, at x = 88 and 89.
        assertEquals(Color.RED, saved.getPixel(88, 180));
        assertEquals(Color.RED, saved.getPixel(10, 10));
        assertEquals(Color.YELLOW, saved.getPixel(260, 400));
    }

    @Test
    public void backAsksAndExitGoesToHub() {
        TestSupport.backAsksThenExits(studly);
        TestSupport.next(CategoryActivity.class);
    }

    /**
     * Builds a fresh hub, clicks the given tile and returns the StudlyActivity it started, so the
     * editor receives the static photo set in setUp.
     */
    private static StudlyActivity open(int tile) {
        Robolectric.buildActivity(CategoryActivity.class).setup().get().findViewById(tile).performClick();
        return TestSupport.next(StudlyActivity.class);
    }

    /**
     * Waits until a child of the list has exactly this label and returns that child's
     * ll_rv_category view, which tap() clicks; with several matches the last one wins.
     */
    private View item(int list, String text) {
        RecyclerView rv = studly.findViewById(list);
        AtomicReference<View> found = new AtomicReference<>();
        TestSupport.waitFor(() -> {
            for (int i = 0; i < rv.getChildCount(); i++) {
                TextView label = rv.getChildAt(i).findViewById(R.id.text_rv_category);
                if (text.contentEquals(label.getText())) {
                    found.set(rv.getChildAt(i).findViewById(R.id.ll_rv_category));
                }
            }
            return found.get() != null;
        });
        return found.get();
    }

    private void tap(int list, String text) {
        item(list, text).performClick();
    }

    /** Taps the image at index in the shown grid and returns the sticker of that mode. */
    private ImageView image(int index, String mode) {
        RecyclerView grid = studly.findViewById(R.id.rv_images);
        View panel = studly.findViewById(R.id.fl_rv_images);
        // The grid must have its index-th child laid out and the panel shown before the click.
        TestSupport.waitFor(() -> grid.getChildCount() > index && panel.getVisibility() == View.VISIBLE);
        grid.getChildAt(index).findViewById(R.id.image_rv_images).performClick();
        // Picking an image closes the panel, and the idle then lets the sticker be added before
        // the search by tag.
        TestSupport.waitFor(() -> panel.getVisibility() == View.GONE);
        idle();
        // Stickers are found by their tag, which equals the category name passed as mode; if none
        // matches, the test fails.
        for (int i = 0; i < stickers.getChildCount(); i++) {
            if (mode.equals(stickers.getChildAt(i).getTag())) {
                return (ImageView) stickers.getChildAt(i);
            }
        }
        throw new AssertionError("no sticker " + mode);
    }

    /**
     * Taps the category and then the sub-category, then picks the image at index; the category
     * name also serves as the sticker's tag.
     */
    private ImageView sticker(String category, String sub, int index) {
        tap(R.id.rv_categories, category);
        tap(R.id.rv_sub_categories, sub);
        return image(index, category);
    }

    /** Lets the main looper run for 300 ms: posted work, layout and animations. */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /**
     * Assumes a BitmapDrawable; any other drawable fails with a ClassCastException.
     */
    private static Bitmap bitmap(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /**
     * Uses integer division, so a 97 × 61 bitmap, for example, is read at (48, 30).
     */
    private static int centre(ImageView view) {
        Bitmap bitmap = bitmap(view);
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /**
     * Idles first so the colour list has laid out its children, then clicks the ll view of the
     * item at index.
     */
    private static void colour(Activity paint, int index) {
        idle();
        RecyclerView colours = paint.findViewById(R.id.rv_hair_colors);
        colours.getChildAt(index).findViewById(R.id.ll).performClick();
    }

    /** The paint view's pixel in the middle of row y. */
    private static int pixel(View view, int y) {
        // Draws the whole view into a new bitmap, so the pixel read includes every stroke as
        // displayed.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(view.getWidth() / 2, y);
    }
    /**
     * Wraps the application as a Context and stores the callback's list and mode as a two-element
     * array, which the test polls until it is set.
     */
    private static class Listener extends ContextWrapper implements LoadMore.MoreLoadingFinishedListener {
        private final AtomicReference<Object[]> answer;

        Listener(AtomicReference<Object[]> answer) {
            super(RuntimeEnvironment.getApplication());
            this.answer = answer;
        }

        @Override
        public void onMoreLoadingFinished(ArrayList<MorePojo> alMorePojo, String mode) {
            answer.set(new Object[]{alMorePojo, mode});
        }
    }
}
