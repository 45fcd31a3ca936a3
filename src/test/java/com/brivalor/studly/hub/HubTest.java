/*
 * Robolectric tests for the photo hub, CategoryActivity, and for the launcher that opens it. setUp
 * places a 40 × 60 photo in the hub's static finalImageBitmap and grants camera and storage
 * permissions. The hub hands that same object to each tool by writing the tool's static input
 * field, which the tests read through reflection with input(). Each test builds a fresh hub and
 * clicks one view. It then checks the next started activity, whether the hub is finishing, and any
 * toast.
 */
package com.brivalor.studly.hub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import com.brivalor.studly.R;
import com.brivalor.studly.TestSupport;
import com.brivalor.studly.activities.BeautyActivity;
import com.brivalor.studly.activities.BodyStylesActivity;
import com.brivalor.studly.activities.CategoryActivity;
import com.brivalor.studly.activities.CropActivity;
import com.brivalor.studly.activities.EditActivity;
import com.brivalor.studly.activities.EffectsActivity;
import com.brivalor.studly.activities.FinalActivity;
import com.brivalor.studly.activities.FreeCropActivity;
import com.brivalor.studly.activities.MainActivity;
import com.brivalor.studly.activities.StudlyActivity;
import com.brivalor.studly.activities.SuitKActivity;
import com.brivalor.studly.activities.TemplateActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HubTest {
    private Application app;
    /**
     * Kept so that assertSame can show the hub passes on this very object.
     */
    private Bitmap photo;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        photo = TestSupport.photo(40, 60);
        CategoryActivity.finalImageBitmap = photo;
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private CategoryActivity hub() {
        return Robolectric.buildActivity(CategoryActivity.class).setup().get();
    }

    /**
     * Returns the named declared field made accessible. The tests call get and set with a null
     * instance, which works only because these fields are static.
     */
    private static Field input(Class<?> screen, String name) throws Exception {
        Field field = screen.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    @Test
    public void pickedPhotoOpensHubShowingIt() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.button_choose_photo).performClick();
        // The choose-photo button launches a GET_CONTENT picker for a result, and the recorded
        // request is answered below.
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        File file = new File(app.getCacheDir(), "pick.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            TestSupport.photo(200, 100).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Clearing the static first shows that the hub's image comes from the picked file, not
        // from setUp.
        CategoryActivity.finalImageBitmap = null;
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));

        assertTrue(main.isFinishing());
        CategoryActivity hub = TestSupport.next(CategoryActivity.class);
        Bitmap shown = ((BitmapDrawable) ((ImageView) hub.findViewById(R.id.finalImage)).getDrawable()).getBitmap();
        // The 200 × 100 pick is shown at screen width with its 2:1 ratio kept; a 320-pixel-wide
        // screen, for example, gives 320 × 160. The red and yellow corners show the image is not
        // flipped.
        int screenWidth = app.getResources().getDisplayMetrics().widthPixels;
        assertEquals(screenWidth, shown.getWidth());
        assertEquals(screenWidth / 2, shown.getHeight());
        assertEquals(Color.RED, shown.getPixel(2, 2));
        assertEquals(Color.YELLOW, shown.getPixel(shown.getWidth() - 3, shown.getHeight() - 3));
    }

    @Test
    public void cancelledOrUnreadablePickStaysOnLauncher() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.button_choose_photo).performClick();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        // The picker request is cleared from the started queue, so the null checks below see only
        // activities started because of the result.
        shadowOf(app).clearNextStartedActivities();
        shadowOf(main).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertFalse(main.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());

        // A text file decodes to no image, which must give the load toast and leave the launcher
        // open.
        File text = new File(app.getCacheDir(), "note.txt");
        try (FileOutputStream out = new FileOutputStream(text)) {
            out.write("not an image".getBytes());
        }
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(text)));
        assertFalse(main.isFinishing());
        assertEquals("unable to load image...", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void eachTileOpensItsToolWithThePhoto() throws Exception {
        // Each row holds a tile id, a tool class and the tool's static input field. Accessories
        // opens the same StudlyActivity as studly, and frame has no field to check.
        Object[][] tiles = {
                {R.id.image_studly, StudlyActivity.class, "mBitmapMain"},
                {R.id.image_bodystyles, BodyStylesActivity.class, "mBitmapMain"},
                {R.id.image_dressstyles, SuitKActivity.class, "SEditBitmap"},
                {R.id.image_accessories, StudlyActivity.class, "mBitmapMain"},
                {R.id.image_beauty, BeautyActivity.class, "SBbeautybitmap"},
                {R.id.image_bgremover, FreeCropActivity.class, "SFreeCropBitmap"},
                {R.id.image_blur, EditActivity.class, "sRecievedBitmap"},
                {R.id.image_frame, TemplateActivity.class, null},
                {R.id.image_effects, EffectsActivity.class, "mBitmap"},
                {R.id.image_crop, CropActivity.class, "imagename"},
        };
        for (Object[] tile : tiles) {
            Class<?> tool = (Class<?>) tile[1];
            if (tile[2] != null) {
                // Clearing the field before the click lets the assertSame below prove that this
                // click set it.
                input(tool, (String) tile[2]).set(null, null);
            }
            // A new hub is built per tile because each click finishes the hub.
            CategoryActivity hub = hub();
            hub.findViewById((Integer) tile[0]).performClick();
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals(tool.getName(), started.getComponent().getClassName());
            assertTrue(hub.isFinishing());
            if (tile[2] != null) {
                assertSame(photo, input(tool, (String) tile[2]).get(null));
            }
        }
    }

    @Test
    public void framesWithoutNetworkStayWithToast() {
        // Offline, the frame tile shows a toast instead of opening its tool, and the hub keeps
        // running.
        TestSupport.network(false);
        CategoryActivity hub = hub();
        hub.findViewById(R.id.image_frame).performClick();
        assertEquals("Plz Enable Your Internet", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(hub.isFinishing());
    }

    @Test
    public void shareSendsAppLinkThroughChooser() {
        hub().findViewById(R.id.share_view).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Only containment is checked, so any wording around the store link passes.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id=com.brivalor.studly"));
    }

    @Test
    public void saveOpensFinalScreenWithPhoto() {
        // Cleared so that the assertSame below proves the save click hands over the hub's photo.
        FinalActivity.sShareBitmap = null;
        CategoryActivity hub = hub();
        hub.findViewById(R.id.save).performClick();
        assertTrue(hub.isFinishing());
        assertSame(photo, FinalActivity.sShareBitmap);
        assertEquals(FinalActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backAsksAndExitCloses() {
        TestSupport.backAsksThenExits(hub());
    }
}
