/*
 * Robolectric tests for the collage screen, which open builds by tapping a template on the
 * template screen, either Classic's first or, after switching category, Duo's first. open then
 * drains the image-picker requests the screen makes on its own and waits for the container to
 * fill. From there the tests check layer boxes and drawn pixels, put picked photos into slots, and
 * check blur backings, drag, pinch and rotate, save, back, cancelled picks and offline start. shot
 * idles the looper and draws a view into a bitmap. pick answers the next picker request by writing
 * a plain PNG to the cache and returning its file Uri.
 */
package com.brivalor.studly.frames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivalor.studly.R;
import com.brivalor.studly.TestSupport;
import com.brivalor.studly.activities.CategoryActivity;
import com.brivalor.studly.activities.FrameActivity;
import com.brivalor.studly.activities.TemplateActivity;
import com.brivalor.studly.server.ContentServer;
import com.brivalor.studly.utils.MaskableFrameLayout;
import com.brivalor.studly.utils.SquareLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The collage screen, opened from the template screen (320 px wide, so template units scale by 0.32):
 * classic.json is paper, a grey user_ frame at (19,19) 134 px, a pink stripe and a circle-masked
 * slot at (166,166) 134 px; duo.json adds a user_blur_ frame.
 */
@RunWith(RobolectricTestRunner.class)
public class FrameActivityTest {
    /**
     * Colour of the paper layer's bitmap, which shows wherever no other layer covers it.
     */
    private static final int PAPER = 0xFFFFEB3B;
    private FrameActivity frame;
    private ViewGroup container;

    @Before
    public void setUp() throws Exception {
        ContentServer.startOnce();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The hub's 100 px photo is what fills the masked slot before any pick.
        CategoryActivity.finalImageBitmap = TestSupport.photo(100, 100);
    }

    /** Taps the first template of the first category, or of Duo. */
    private void open(boolean duo) {
        TemplateActivity screen = Robolectric.buildActivity(TemplateActivity.class).setup().get();
        RecyclerView categories = screen.findViewById(R.id.templaterecyclerView);
        RecyclerView grid = screen.findViewById(R.id.templatesupersubcategrecyclerview);
        // The template grid loads from the server, so the test waits until its first row is bound.
        TestSupport.waitFor(() -> grid.findViewHolderForAdapterPosition(0) != null);
        if (duo) {
            // The switch to Duo waits until Classic's template list is cached in preferences.
            TestSupport.waitFor(() -> screen.getSharedPreferences(TemplateActivity.MY_PREFS_NAME, 0).contains("SUBTHUMBFrameIt1700"));
            categories.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.idProductName).performClick();
            // Duo 1 shows thumb_2 (purple).
            TestSupport.waitFor(() -> {
                RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(0);
                ImageView view = holder == null ? null : holder.itemView.findViewById(R.id.thumbnail_view);
                return view != null && view.getDrawable() instanceof BitmapDrawable
                        && ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(5, 5) == 0xFF9C27B0;
            });
        }
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.thumbnail_view).performClick();
        // thirdtypeLayout fills once the template's frame JSON is parsed, which comes before
        // FrameActivity starts.
        TestSupport.waitFor(() -> !TemplateActivity.thirdtypeLayout.isEmpty());
        frame = TestSupport.next(FrameActivity.class);
        container = frame.findViewById(R.id.container);
        while (shadowOf(frame).getNextStartedActivityForResult() != null) ;
        // Every request the screen started on opening was drained above, so later null checks and
        // pick() only see requests the test's own taps made.
        TestSupport.waitFor(() -> container.getChildCount() > 0);
        // This first shot lays the collage out, so the views have their final sizes before a test
        // reads them.
        shot(container);
    }

    /** Lays out and draws the view as the device shows it. */
    private static Bitmap shot(View view) {
        // Idling 100 ms runs posted layout and image work; the view must already have a non-zero
        // size or createBitmap throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private ViewGroup slot(int index) {
        // Each container child wraps the slot view as its first child, so index picks the layer
        // and child 0 the slot.
        return (ViewGroup) ((ViewGroup) container.getChildAt(index)).getChildAt(0);
    }

    private static void tap(View view, float x, float y) {
        // A down and an up at the same point, in the view's own coordinates, act as a tap.
        TestSupport.touch(view, MotionEvent.ACTION_DOWN, x, y);
        TestSupport.touch(view, MotionEvent.ACTION_UP, x, y);
    }

    /** Answers the image picker with a plain photo of that colour. */
    private void pick(int color) throws Exception {
        // A tap must already have started the picker; with no pending request ask is null and the
        // next line throws.
        ShadowActivity.IntentForResult ask = shadowOf(frame).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, ask.intent.getAction());
        assertEquals("image/*", ask.intent.getType());
        Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(color);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The file is named after the colour value, so each colour gets its own file in the cache.
        File file = new File(frame.getCacheDir(), color + ".png");
        Files.write(file.toPath(), png.toByteArray());
        // The result goes back under the same request intent, with the file Uri as data, as a real
        // picker would return it.
        shadowOf(frame).receiveResult(ask.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    private static void assertBox(View view, int left, int top, int width, int height) {
        // The four values are joined into one string so that a failure shows the whole box at
        // once.
        assertEquals(left + "," + top + " " + width + "x" + height,
                view.getLeft() + "," + view.getTop() + " " + view.getWidth() + "x" + view.getHeight());
    }

    @Test
    public void buildsCollageFromTheLayerJson() {
        open(false);
        // Four layers: paper, the grey user frame, the pink stripe and the masked slot.
        assertEquals(4, container.getChildCount());
        assertEquals(320, container.getWidth());
        assertEquals(320, container.getHeight());
        assertEquals(PAPER, ((BitmapDrawable) container.getChildAt(0).getBackground()).getBitmap().getPixel(5, 5));
        assertBox(container.getChildAt(1), 19, 19, 134, 134);
        assertEquals(Color.GRAY, ((ColorDrawable) container.getChildAt(1).getBackground()).getColor());
        // The stripe runs the full 320 px width along the bottom, from 301 to 320, 19 px high.
        assertBox(container.getChildAt(2), 0, 301, 320, 19);
        assertEquals(0xFFE91E63, ((ColorDrawable) container.getChildAt(2).getBackground()).getColor());
        assertTrue(slot(3) instanceof MaskableFrameLayout);
        assertBox(slot(3), 166, 166, 134, 134);

        Bitmap shown = shot(container);
        // The hub's 100 px photo is centred in the slot (233,233); the circle mask hides the corners.
        assertEquals(Color.RED, shown.getPixel(213, 213));
        // The opposite quarter of the centred photo is yellow.
        assertEquals(Color.YELLOW, shown.getPixel(253, 253));
        // (168,168) lies in the slot's corner, outside the circle, so the paper shows through.
        assertEquals(PAPER, shown.getPixel(168, 168));
        // The user frame is still empty, so its grey background is drawn.
        assertEquals(Color.GRAY, shown.getPixel(50, 50));
    }

    @Test
    public void tappingASlotPutsThePickedPhotoInIt() throws Exception {
        open(false);
        View hubPhoto = slot(3).getChildAt(0);
        // A tap at (2,2) falls in the slot's masked corner and starts no picker, while a tap at
        // 67, the centre of 134, does.
        tap(hubPhoto, 2, 2);
        assertNull(shadowOf(frame).getNextStartedActivityForResult());
        tap(hubPhoto, 67, 67);
        pick(Color.CYAN);
        // The picked photo replaces the slot's first child, so waiting for a new child marks the
        // load as done.
        TestSupport.waitFor(() -> slot(3).getChildAt(0) != hubPhoto);
        Bitmap shown = shot(container);
        assertEquals(Color.CYAN, shown.getPixel(213, 213));
        // The circle mask still applies to the picked photo.
        assertEquals(PAPER, shown.getPixel(168, 168));

        ViewGroup userFrame = (ViewGroup) container.getChildAt(1);
        tap(userFrame, 50, 50);
        pick(Color.MAGENTA);
        // The grey user frame had no children, so its first child appearing means the photo was
        // added.
        TestSupport.waitFor(() -> userFrame.getChildCount() > 0);
        assertEquals(Color.MAGENTA, shot(container).getPixel(50, 50));
    }

    @Test
    public void blurSlotsGetABlurredBacking() throws Exception {
        open(true);
        assertEquals(320, container.getWidth());
        // Duo's layout is 800 units high, and 800 × 0.32 = 256.
        assertEquals(256, container.getHeight());
        ViewGroup blurFrame = (ViewGroup) container.getChildAt(2);
        // The blur frame starts with its plain grey background.
        assertEquals(Color.GRAY, ((ColorDrawable) blurFrame.getBackground()).getColor());
        tap(blurFrame, 50, 50);
        pick(Color.CYAN);
        TestSupport.waitFor(() -> blurFrame.getChildCount() > 0);
        // After the pick the background becomes a bitmap as wide as the 200 px picked photo.
        assertEquals(200, ((BitmapDrawable) blurFrame.getBackground()).getBitmap().getWidth());
        assertEquals(Color.CYAN, shot(container).getPixel(50, 50));

        SquareLayout square = (SquareLayout) container.getChildAt(1);
        // The square layer has no background until a photo is picked into its slot.
        assertNull(square.getBackground());
        // Before the pick, (300,240) shows the paper through that empty backing.
        assertEquals(PAPER, shot(container).getPixel(300, 240));
        tap(slot(1).getChildAt(0), 48, 45);
        pick(Color.MAGENTA);
        TestSupport.waitFor(() -> square.getBackground() != null);
        Bitmap shown = shot(container);
        // The magenta backing now covers (300,240), and the cyan blur frame is left unchanged.
        assertEquals(Color.MAGENTA, shown.getPixel(300, 240));
        assertEquals(Color.CYAN, shown.getPixel(50, 50));
    }

    @Test
    public void oneFingerDragsTwoFingersZoomAndRotate() {
        open(false);
        View photo = slot(3).getChildAt(0);
        // Red marks the photo's top-left quarter, which the next checks follow.
        assertEquals(Color.RED, shot(photo).getPixel(27, 27));
        TestSupport.swipe(photo, 67, 67, 87, 67);
        Bitmap moved = shot(photo);
        assertEquals(Color.RED, moved.getPixel(77, 57));
        // After the 20 px drag to the right, (30,57) shows no photo at all.
        assertEquals(0, moved.getPixel(30, 57));

        // Dragging back to the start resets the position before the two-finger gesture.
        TestSupport.swipe(photo, 87, 67, 67, 67);
        TestSupport.touch(photo, MotionEvent.ACTION_DOWN, 47, 67);
        // Index 1 in the action's pointer-index bits marks the second finger's down and up.
        TestSupport.touch(photo, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 47, 67, 87, 67);
        // The fingers go from 40 px apart, left to right, to 80 px apart, top to bottom.
        TestSupport.touch(photo, MotionEvent.ACTION_MOVE, 67, 27, 67, 107);
        TestSupport.touch(photo, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 67, 27, 67, 107);
        TestSupport.touch(photo, MotionEvent.ACTION_UP, 67, 27);
        Bitmap turned = shot(photo);
        // Twice the size, turned a quarter clockwise: the red top-left quarter is now top right.
        assertEquals(Color.RED, turned.getPixel(107, 27));
        // The blue quarter now lies where red was before the turn.
        assertEquals(Color.BLUE, turned.getPixel(27, 27));
        assertEquals(Color.BLUE, turned.getPixel(7, 57));
    }

    @Test
    public void saveHandsTheCollageToTheHub() {
        open(false);
        frame.findViewById(R.id.save).performClick();
        Bitmap collage = CategoryActivity.finalImageBitmap;
        // The saved collage keeps the container's 320 by 320 size, so the layers keep their
        // positions in it.
        assertEquals(320, collage.getWidth());
        assertEquals(320, collage.getHeight());
        assertEquals(PAPER, collage.getPixel(5, 5));
        assertEquals(0xFFE91E63, collage.getPixel(160, 310));
        assertEquals(Color.RED, collage.getPixel(213, 213));
        assertTrue(frame.isFinishing());
        // Save finishes the screen and starts the hub.
        assertEquals(CategoryActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backIconReturnsAndBackKeyAsks() {
        open(false);
        // The back key only asks; the positive button of its dialog finishes the screen.
        frame.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you really want to exit?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(frame.isFinishing());

        open(false);
        // The back icon finishes at once with no dialog and starts no other screen.
        frame.findViewById(R.id.back).performClick();
        assertTrue(frame.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void cancelledPickAndNoNetworkSaySo() throws Exception {
        open(false);
        ViewGroup userFrame = (ViewGroup) container.getChildAt(1);
        // The user frame is filled first, so the cancel below is tried on a collage that already
        // holds a pick.
        tap(userFrame, 50, 50);
        pick(Color.MAGENTA);
        TestSupport.waitFor(() -> userFrame.getChildCount() > 0);
        View hubPhoto = slot(3).getChildAt(0);
        tap(hubPhoto, 67, 67);
        // A cancelled result with null data shows a toast and leaves the slot's photo as it was.
        shadowOf(frame).receiveResult(shadowOf(frame).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("please select image again", ShadowToast.getTextOfLatestToast());
        // Drawing runs any pending work before the slot is checked.
        shot(container);
        assertSame(hubPhoto, slot(3).getChildAt(0));

        TestSupport.network(false);
        // Opened offline, the screen shows a toast, closes its dialog and adds no layers.
        FrameActivity offline = Robolectric.buildActivity(FrameActivity.class).setup().get();
        assertEquals("Plz Check your internet connection", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, ((ViewGroup) offline.findViewById(R.id.container)).getChildCount());
    }
}
