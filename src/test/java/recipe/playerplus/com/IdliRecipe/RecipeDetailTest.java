/*
 * Drives the recipe_detail screen under Robolectric against a RecipeServer on the loopback port,
 * covering a full fetch, a server that is down, a missing banner, sharing, the offline notice and
 * the ads HUD. Each test that needs data starts its own server, and stopServer stops it afterwards
 * so the next test can bind the same port. launch builds the screen with its extras, then polls
 * the main looper until the loading dialog closes, so callbacks posted during the fetch and the ad
 * calls have run before any assertion.
 */
package recipe.playerplus.com.IdliRecipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import recipeserver.RecipeServer;

@RunWith(RobolectricTestRunner.class)
public class RecipeDetailTest {

    /**
     * Set only by tests that start a server; it stays null in the server-down and offline tests,
     * which is why stopServer checks it.
     */
    private HttpServer server;

    @After
    public void stopServer() {
        if (server != null) {
            // A delay of 0 closes the server without waiting for open exchanges, which frees the
            // fixed port for the next test.
            server.stop(0);
        }
    }

    /** Starts the screen as Android does, then waits for the fetch to hide the loading dialog. */
    private recipe_detail launch(String recipename, String id) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), recipe_detail.class)
                .putExtra("recipename", recipename)
                .putExtra("id", id);
        // setup() runs create, start, resume and visible, so the fetch and the ad loading have
        // already begun when get() returns.
        recipe_detail activity = Robolectric.buildActivity(recipe_detail.class, intent).setup().get();
        // waitUntil never fails on its own; if the dialog stays up, the assertions after launch
        // report it.
        waitUntil(() -> !activity.dialog.isShowing());
        return activity;
    }

    /**
     * Polls at most 500 times, 10 ms apart, so it gives up silently after about 5 seconds; each
     * round runs whatever has been posted to the main looper in the meantime.
     */
    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String html(android.webkit.WebView view) {
        // Throws NullPointerException if the view never received loadDataWithBaseURL, so the
        // server-down test reads getLastLoadDataWithBaseURL directly and asserts null.
        return shadowOf(view).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void showsTheRecipeOfItsIdWithoutWaitingForTheBanner() throws Exception {
        server = RecipeServer.start(Paths.get("stubs/recipes"));
        CountDownLatch bannerSent = new CountDownLatch(1);
        // The usual banner handler is replaced by one that holds its reply until bannerSent opens.
        // This lets the test check the texts while the image is still pending.
        server.removeContext("/banner/");
        server.createContext("/banner/", exchange -> {
            try {
                // A timeout or an interrupt is ignored, so the image is sent anyway after at most
                // 5 seconds.
                bannerSent.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
            }
            RecipeServer.send(exchange, 200, "application/octet-stream",
                    Files.readAllBytes(Paths.get("stubs/recipes/1.png")));
        });
        recipe_detail activity = launch("Idli", "1");

        assertEquals("Idli", activity.getSupportActionBar().getTitle());
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertNotNull(toolbar.getMenu().findItem(R.id.share));
        assertTrue(html(activity.web).contains("1 cup urad dal"));
        assertTrue(html(activity.vidhi).contains("Steam in idli moulds"));
        assertFalse(activity.dialog.isShowing());
        // With the banner still held back, a missing drawable shows that the texts were shown
        // without waiting for the image.
        assertNull(activity.img.getDrawable());
        bannerSent.countDown();
        waitUntil(() -> activity.img.getDrawable() != null);
        assertNotNull(activity.img.getDrawable());
    }

    @Test
    public void serverDownHidesTheDialogAndLeavesTheViewsEmpty() throws Exception {
        // No server is started here, so nothing this test owns answers on the port; the dialog
        // must still close, or launch would use up its full 5 seconds.
        recipe_detail activity = launch("Idli", "1");

        assertFalse(activity.dialog.isShowing());
        assertNull(shadowOf(activity.web).getLastLoadDataWithBaseURL());
        assertNull(shadowOf(activity.vidhi).getLastLoadDataWithBaseURL());
        assertNull(activity.img.getDrawable());
    }

    @Test
    public void unreadableBannerStillShowsTheTexts() throws Exception {
        // A folder holding only 2.json answers every banner request with 404, while the recipe
        // itself still loads.
        Path folder = Files.createTempDirectory("recipes");
        Files.copy(Paths.get("stubs/recipes/2.json"), folder.resolve("2.json"));
        server = RecipeServer.start(folder);
        recipe_detail activity = launch("Sambar", "2");

        assertTrue(html(activity.web).contains("1 cup toor dal"));
        assertTrue(html(activity.vidhi).contains("Cook the dal soft"));
        assertNull(activity.img.getDrawable());
    }

    @Test
    public void sharesTheIngredientsAndSteps() throws Exception {
        server = RecipeServer.start(Paths.get("stubs/recipes"));
        recipe_detail activity = launch("Sambar", "2");

        shadowOf(activity).clickMenuItem(R.id.share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The screen wraps its ACTION_SEND in a chooser, so the real send intent is carried as the
        // chooser's EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/html", send.getType());
        assertEquals("Sambar", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // Read as a CharSequence, which covers both a plain String and styled text.
        String text = send.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
        assertTrue(text.contains("1 cup toor dal"));
        assertTrue(text.contains("Boil with tamarind water"));
    }

    @Test
    public void offlineShowsANoticeWhoseOkClosesTheScreen() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how this test puts the device offline before the screen starts.
        shadowOf(cm).setActiveNetworkInfo(null);
        recipe_detail activity = Robolectric.buildActivity(recipe_detail.class).setup().get();

        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView title = alert.findViewById(android.support.v7.appcompat.R.id.alertTitle);
        assertEquals("Something went Wrong.", title.getText().toString());
        // Being non-cancelable, the notice can't be dismissed with back; only its OK button acts.
        assertFalse(shadowOf(alert).isCancelable());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The button's effect is only checked after the main looper has run what the click posted.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void adsLoadingHudGoesOnceTheAdIsDisplayed() throws Exception {
        launch("Idli", "1");

        Dialog hud = null;
        // Keeps the last shown dialog that isn't the ProgressDialog, which is taken to be the HUD;
        // if none was shown, hud stays null and the next line throws.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (!(dialog instanceof ProgressDialog)) {
                hud = dialog;
            }
        }
        assertTrue(shadowOf(hud.getWindow().getDecorView()).innerText().contains("Ads Loading"));
        // It is already hidden because the ad callbacks, posted to the main looper, ran while
        // launch idled it.
        assertFalse(hud.isShowing());
    }
}
