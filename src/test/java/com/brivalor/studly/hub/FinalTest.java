/*
 * Robolectric tests for the final screen, FinalActivity, which gets its image from the static
 * sShareBitmap set in setUp. Each test opens the screen with open() and drives its buttons or
 * permission callbacks. It then checks what the screen left behind: started services and
 * activities in the shadow application's queues, toasts, dialogs, and files written to emulated
 * external storage. install() registers fake apps in the shadow package manager so that share and
 * rating intents have something to resolve to. saveService() and started() both consume queue
 * entries, so the order of calls within a test matters.
 */
package com.brivalor.studly.hub;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.brivalor.studly.R;
import com.brivalor.studly.TestSupport;
import com.brivalor.studly.activities.FinalActivity;
import com.brivalor.studly.server.ContentServer;
import com.brivalor.studly.services.SaveBitmapService;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FinalTest {
    /**
     * The only permission the screen requests, as the permission test asserts; setUp grants it and
     * that test revokes it again.
     */
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private Application app;
    /**
     * Shadow of the application's package manager; packages that install() and the network test
     * add to it stay for the rest of that test.
     */
    private ShadowPackageManager packages;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        packages = shadowOf(app.getPackageManager());
        shadowOf(app).grantPermissions(STORAGE);
        // Every test starts from a fresh 400 × 400 photo, so the saved JPEG width of 400 in the
        // first test comes straight from it.
        FinalActivity.sShareBitmap = TestSupport.photo(400, 400);
        // FileProvider caches its roots, but each test has its own storage directory.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * Runs the whole create, start and resume lifecycle. Saving, the rating dialog and the offline
     * toast all happen during this call, so tests read their effects right after it.
     */
    private FinalActivity open() {
        return Robolectric.buildActivity(FinalActivity.class).setup().get();
    }

    /**
     * Registers pkg with one activity, pkg.Receiver. Its filter matches action in the default
     * category, plus a MIME type, or a data scheme only when type is null. The default category is
     * added because implicit startActivity calls require it to match.
     */
    private void install(String pkg, String action, String type, String scheme) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        packages.installPackage(info);
        ComponentName component = new ComponentName(pkg, pkg + ".Receiver");
        packages.addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        if (type != null) {
            filter.addDataType(type);
        } else {
            filter.addDataScheme(scheme);
        }
        packages.addIntentFilterForActivity(component, filter);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The save service started, if any; Facebook's executor may bind services of an earlier test in between. */
    private Intent saveService() {
        // Drains the started-service queue until a SaveBitmapService intent appears, discarding
        // others on the way. It returns null once the queue is empty, so a second call sees only
        // services started after the first match.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (intent.getComponent() != null && SaveBitmapService.class.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    /**
     * Removes and returns the next started activity, or null when none is queued; a chooser counts
     * as one entry.
     */
    private Intent started() {
        return shadowOf(app).getNextStartedActivity();
    }

    private static void assertColor(int expected, int actual) {
        // Compares only the blue, green and red bytes (shifts 0, 8 and 16) and ignores alpha,
        // allowing each to differ by up to 23 so that lossy JPEG output still passes. For example,
        // expected 0xFF0000 against actual 0xF01008 gives differences 15, 16 and 8 and passes.
        for (int shift = 0; shift < 24; shift += 8) {
            assertTrue(Integer.toHexString(actual), Math.abs((expected >> shift & 0xff) - (actual >> shift & 0xff)) < 24);
        }
    }

    /**
     * Reads the whole file and decodes it; BitmapFactory returns null when the bytes are no image,
     * so a later getPixel would throw.
     */
    private static Bitmap decode(File file) throws Exception {
        byte[] bytes = Files.readAllBytes(file.toPath());
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    @Test
    public void watermarkedPhotoIsSavedToPictures() throws Exception {
        open();
        // Opening alone starts the save, so the service intent is already queued. The test runs
        // the service itself because Robolectric only records started services.
        Intent service = saveService();
        assertNotNull(service);
        assertEquals("Image Saved In Pictures", ShadowToast.getTextOfLatestToast());
        Robolectric.buildService(SaveBitmapService.class, service).create().startCommand(0, 1);

        // Exactly one file must exist in the Studly folder under the public Pictures directory, so
        // one opening saves once.
        File[] files = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Studly").listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().endsWith(".jpg"));
        Bitmap jpeg = decode(files[0]);
        assertEquals(400, jpeg.getWidth());
        // Red at the upper left and yellow toward the lower right match the test photo. Pixel
        // (300, 280) must hold the fixed colour 0x4c1e9f, which the share test checks again in its
        // copy.
        assertColor(Color.RED, jpeg.getPixel(100, 100));
        assertColor(Color.YELLOW, jpeg.getPixel(390, 390));
        assertColor(Color.YELLOW, jpeg.getPixel(220, 390));
        assertColor(Color.YELLOW, jpeg.getPixel(300, 240));
        assertColor(0x4c1e9f, jpeg.getPixel(300, 280));
    }

    @Test
    public void withoutPermissionSaveWaitsForGrant() {
        // Revoking the grant from setUp makes opening request the permission instead of saving.
        shadowOf(app).denyPermissions(STORAGE);
        FinalActivity screen = open();
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertArrayEquals(new String[]{STORAGE}, request.requestedPermissions);
        assertNull(saveService());

        // Results are delivered by hand: a denial must still start nothing, and only a grant for
        // the same request code starts the save.
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(saveService());
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertNotNull(saveService());
    }

    @Test
    public void facebookInstagramAndChooserShareTheSavedImage() throws Exception {
        // Both share targets declare SEND for image/jpeg, so the intents aimed at their packages
        // resolve.
        install("com.facebook.katana", Intent.ACTION_SEND, "image/jpeg", null);
        install("com.instagram.android", Intent.ACTION_SEND, "image/jpeg", null);
        FinalActivity screen = open();
        File shared = new File(Environment.getExternalStorageDirectory(), "Overlays/image.jpg");
        // ids and buttons run in parallel. A null id marks the generic share button, whose intent
        // comes wrapped in a chooser and carries no package.
        String[] ids = {"com.facebook.katana", "com.instagram.android", null};
        int[] buttons = {R.id.ll_facebook, R.id.ll_instagram, R.id.ll_share};
        for (int i = 0; i < 3; i++) {
            // Deleting the file first proves that each click writes it anew rather than reusing
            // the previous copy.
            shared.delete();
            screen.findViewById(buttons[i]).performClick();
            Intent send = started();
            if (ids[i] == null) {
                assertEquals(Intent.ACTION_CHOOSER, send.getAction());
                send = send.getParcelableExtra(Intent.EXTRA_INTENT);
            }
            assertEquals(ids[i], send.getPackage());
            assertEquals(Intent.ACTION_SEND, send.getAction());
            Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
            // The stream URI uses the app's FileProvider authority, whose external_files path
            // pairs with Overlays/image.jpg in external storage, the file decoded below.
            assertEquals("content://com.brivalor.studly.provider/external_files/Overlays/image.jpg", stream.toString());
            assertColor(0x4c1e9f, decode(shared).getPixel(300, 280));
        }
    }

    @Test
    public void shareWhenTheImageCannotBeWrittenSaysSoAndSharesNothing() throws Exception {
        FinalActivity screen = open();
        // A plain file named Overlays stands where the folder is needed, so writing
        // Overlays/image.jpg inside it cannot succeed.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Overlays").createNewFile());
        screen.findViewById(R.id.ll_share).performClick();
        assertEquals("Image could not be saved", ShadowToast.getTextOfLatestToast());
        assertNull(started());
    }

    @Test
    public void shareButtonsNeedNetworkAndInstalledApp() throws Exception {
        // With the network off, opening already shows the enable-internet toast, and each share
        // button answers with its own exact wording, leading space included.
        TestSupport.network(false);
        FinalActivity screen = open();
        assertEquals(app.getString(R.string.enable_internet), ShadowToast.getTextOfLatestToast());
        for (int id : new int[]{R.id.ll_facebook, R.id.ll_instagram}) {
            screen.findViewById(id).performClick();
            assertEquals(" Plz Check Your Network Connection", ShadowToast.getTextOfLatestToast());
        }
        screen.findViewById(R.id.ll_more).performClick();
        assertEquals("Check your Internet connection", ShadowToast.getTextOfLatestToast());
        // None of the offline clicks may start an activity.
        assertNull(started());

        TestSupport.network(true);
        screen.findViewById(R.id.ll_facebook).performClick();
        assertEquals("Facebook is not installed", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.ll_instagram).performClick();
        assertEquals("Instagram is not installed", ShadowToast.getTextOfLatestToast());
        // Installing the package with no activity or filter makes it present but unable to take
        // the share, which the screen reports as disabled rather than not installed.
        PackageInfo info = new PackageInfo();
        info.packageName = "com.facebook.katana";
        packages.installPackage(info);
        screen.findViewById(R.id.ll_facebook).performClick();
        assertEquals("Facebook App is Disabled", ShadowToast.getTextOfLatestToast());
        assertNull(started());
    }

    @Test
    public void moreAppsGridOpensTheTappedAppAndMoreOpensDeveloperPage() throws Exception {
        // ContentServer is started before the screen opens because the grid loads during open; the
        // wait below covers the asynchronous fetch and the icon load.
        ContentServer.startOnce();
        FinalActivity screen = open();
        RecyclerView grid = screen.findViewById(R.id.rvMoreApps);
        // Waits until three items are bound and the third icon has loaded, so the click below hits
        // a laid-out child.
        TestSupport.waitFor(() -> grid.getAdapter() != null && grid.getChildCount() == 3
                && ((ImageView) grid.getChildAt(2).findViewById(R.id.iv_more_app_icon)).getDrawable() != null);
        assertEquals("Color Splash", ((TextView) grid.getChildAt(1).findViewById(R.id.tv_more_app_name)).getText().toString());
        grid.getChildAt(1).performClick();
        Intent view = started();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.colorsplash", view.getDataString());

        screen.findViewById(R.id.ll_more).performClick();
        assertEquals("https://play.google.com/store/apps/developer?id=Sample+Studio", started().getDataString());
    }

    @Test
    public void ratingDialogShowsOnceAndSuggestionsSendMail() {
        open();
        Dialog rating = ShadowDialog.getLatestDialog();
        assertTrue(rating.isShowing());
        rating.findViewById(R.id.btSuggestions).performClick();
        assertFalse(rating.isShowing());
        Intent mail = started();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"feedback@studio.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        // The number of dialogs shown so far is the baseline, and opening again must add none. The
        // rating test clears the activity's preferences to make the dialog show again.
        int shown = ShadowDialog.getShownDialogs().size();
        open();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void rateOpensStoreAppElseWebPage() throws Exception {
        // With checkActivities on, starting an intent that no installed activity resolves throws
        // instead of being recorded, which drives the screen's fallback.
        shadowOf(app).checkActivities(true);
        // At first only an https handler exists, so the market-scheme link cannot start and the
        // web page opens instead.
        install("com.android.browser", Intent.ACTION_VIEW, null, "https");
        FinalActivity screen = open();
        ShadowDialog.getLatestDialog().findViewById(R.id.btRating).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.brivalor.studly", started().getDataString());

        // Adding a market-scheme handler and clearing the stored rating state lets the dialog show
        // again, and this time it takes the store-app route.
        install("com.android.vending", Intent.ACTION_VIEW, null, "market");
        screen.getPreferences(0).edit().clear().commit();
        open();
        ShadowDialog.getLatestDialog().findViewById(R.id.btRating).performClick();
        assertEquals("market://details?id=com.brivalor.studly", started().getDataString());
    }

    @Test
    public void adsStayEmptyAndBackAsksBeforeExit() {
        FinalActivity screen = open();
        // Two seconds of main-looper time let any ad loading run. Both ad containers must still be
        // empty and the native one hidden.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        ViewGroup banner = screen.findViewById(R.id.ll_bannerad_final);
        assertEquals(0, ((ViewGroup) banner.getChildAt(0)).getChildCount());
        ViewGroup nativeAd = screen.findViewById(R.id.rl_main_splash);
        assertEquals(0, nativeAd.getChildCount());
        assertEquals(android.view.View.GONE, nativeAd.getVisibility());

        TestSupport.backAsksThenExits(screen);
    }
}
