/*
 * Drives the launcher and the mod screen under Robolectric against a local HTTP server and a
 * Remote Config answer read from a temporary JSON file. setUp clears the statics that outlive a
 * test and writes CONFIG as the default answer; each test adds its own handlers with serve.
 * AsyncTasks run inline, but main-looper work such as posted ad loads runs only when a test
 * advances the looper, so those calls decide what each test sees.
 */
package com.solrovex.minecraftmods;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.solrovex.minecraftmods.adapters.AllAdonsAdapter;
import com.solrovex.minecraftmods.models.Mod;
import com.solrovex.minecraftmods.util.Globals;
import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Date;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * The fetch stores every value with getString, so 2, true and 4 come back as "2", "true" and
     * "4" and are parsed again by getLong and getBoolean.
     */
    private static final String CONFIG = "{\"mode\": 2, \"admob_inter\": \"inter-1\", \"admob_banner\": \"banner-1\","
            + " \"banner_id_homepage\": \"home-1\", \"unity_testmode\": true, \"interstitial_frequence\": 4}";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        // As in Start, the provider that Android would create from the manifest is set up by hand,
        // so Picasso has a context when rows load their images.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // The mod screen scrapes its page at once, so its rows are there when it has started.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Comes before any activity starts: otherwise the config singleton would keep the last
        // test's values and fetch time, and a fetch within its interval would skip the new file.
        freshApp();
        useConfig(CONFIG);

        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Statics live on from test to test: this starts as a fresh app would. */
    private static void freshApp() throws Exception {
        // Clearing the private static field makes the next getInstance build a config with no
        // values and no last fetch.
        Field instance = FirebaseRemoteConfig.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Otherwise an interstitial from an earlier test could count toward the 60 s window.
        Globals.lastInter = null;
        MainActivity2.banner_more = false;
    }

    /** Points the Remote Config stand-in at a new file holding json. */
    private void useConfig(String json) throws Exception {
        File config = tmp.newFile();
        Files.write(config.toPath(), json.getBytes(UTF_8));
        // The file is read at fetch time, not here, so a test may change the property before its
        // first activity starts.
        System.setProperty("remote.config", config.getPath());
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void serve(String path, int status, String disposition, String body) {
        server.createContext(path, exchange -> {
            if (disposition != null) {
                exchange.getResponseHeaders().add("Content-Disposition", disposition);
            }
            byte[] bytes = body.getBytes(UTF_8);
            // The exact byte count gives a fixed-length body; an empty body would pass 0, which
            // HttpServer takes as chunked.
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
    }

    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of 50 ms looper time and 20 ms real sleep: about 10 s of wall time
        // before the assertion below fails.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Runs what is due on the main thread, with a frame for the lists to lay out their rows. */
    private static void idle() {
        // 100 ms covers posted ad loads and a layout pass; the 3 s loading delay needs its own
        // idleFor.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private MainActivity2 startLauncher() {
        MainActivity2 activity = Robolectric.buildActivity(MainActivity2.class).setup().get();
        idle();
        return activity;
    }

    private ActivityController<MoreActivity> modScreen(String url) {
        // Nothing serves /image.png, so the row's image request gets the server's 404; the url
        // extra and the Mod's url are the same.
        Intent intent = new Intent().putExtra("url", url).putExtra("mod", new Mod("Test Mod", base + "/image.png", "1", "2", url));
        ActivityController<MoreActivity> screen = Robolectric.buildActivity(MoreActivity.class, intent).setup();
        idle();
        return screen;
    }

    private static AdView banner(MoreActivity activity) {
        return (AdView) ((LinearLayout) activity.findViewById(R.id.adViewContainer)).getChildAt(0);
    }

    @Test
    public void launcherListsTheModsOfTheDataFile() throws Exception {
        MainActivity2 activity = startLauncher();
        JSONArray mods = new JSONArray(new Scanner(activity.getResources().openRawResource(R.raw.mods)).useDelimiter("\\A").next());
        RecyclerView list = activity.findViewById(R.id.modsRecyclerView);
        // getChildCount counts only laid-out rows, so this assumes every mod fits on the screen.
        assertEquals(mods.length(), list.getChildCount());
        for (int i = 0; i < mods.length(); i++) {
            JSONObject mod = mods.getJSONObject(i);
            View row = list.getChildAt(i);
            assertEquals(mod.getString("title"), Start.text(row, R.id.mod_title).toString());
            assertEquals(mod.getString("views"), Start.text(row, R.id.views_number).toString());
            assertEquals(mod.getString("rates"), Start.text(row, R.id.rates_number).toString());
        }
    }

    @Test
    public void launcherSetsUpItsInterstitialFromRemoteConfig() throws Exception {
        MainActivity2 activity = startLauncher();
        RecyclerView list = activity.findViewById(R.id.modsRecyclerView);
        // The field is private, so reflection reads it; isLoaded turns true only after the posted
        // load has run with the non-empty unit id inter-1.
        Field inter = AllAdonsAdapter.class.getDeclaredField("mInterstitialAd");
        inter.setAccessible(true);
        assertEquals(2, Globals.mode);
        assertEquals("inter-1", Globals.admob_interstital_id);
        assertTrue(((InterstitialAd) inter.get(list.getAdapter())).isLoaded());
    }

    @Test
    public void moreShowsTheInterstitialThenOpensTheMod() throws Exception {
        MainActivity2 activity = startLauncher();
        RecyclerView list = activity.findViewById(R.id.modsRecyclerView);
        list.getChildAt(1).findViewById(R.id.btn_more).performClick();
        ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertEquals("Loading...", shadowOf(loading).getMessage());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The assertions below need the dialog to close and the mod to start within 3 s of looper
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(loading.isShowing());
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(MoreActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("More Tools", ((Mod) opened.getSerializableExtra("mod")).getTitle());
        assertEquals(((Mod) opened.getSerializableExtra("mod")).getUrl(), opened.getStringExtra("url"));

        // Within 60 s of that interstitial, the next mod opens at once.
        list.getChildAt(0).findViewById(R.id.btn_more).performClick();
        assertEquals("Furniture Mod", openedMod(activity));
    }

    @Test
    public void moreOpensTheModOnceWhenNoInterstitialIsReady() throws Exception {
        // With no Remote Config answer there is no interstitial, and the tap still opens the mod.
        System.setProperty("remote.config", tmp.getRoot() + "/absent.json");
        // The named file does not exist, so reading it throws IOException and the fetch task
        // fails.
        MainActivity2 activity = startLauncher();
        RecyclerView list = activity.findViewById(R.id.modsRecyclerView);
        list.getChildAt(1).findViewById(R.id.btn_more).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("More Tools", openedMod(activity));
        list.getChildAt(0).findViewById(R.id.btn_more).performClick();
        // There is no idle before this check, so the second tap must start the mod synchronously.
        assertEquals("Furniture Mod", openedMod(activity));

        // An interstitial with no unit id fails to load: no mod opens by itself, and a tap within
        // 60 s of the last ad opens its mod once.
        freshApp();
        // An empty unit id makes the posted load fail; mode is absent, so getLong gives 0.
        useConfig("{\"admob_inter\": \"\"}");
        activity = startLauncher();
        assertNull(shadowOf(activity).getNextStartedActivity());
        // No ad was shown in this launcher, so the time of the last one is set by hand.
        Globals.lastInter = new Date();
        ((RecyclerView) activity.findViewById(R.id.modsRecyclerView)).getChildAt(2).findViewById(R.id.btn_more).performClick();
        idle();
        assertEquals("Dragon Pets", openedMod(activity));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private static String openedMod(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so each call sees only the next
        // start; with none left, this line throws NullPointerException.
        return ((Mod) shadowOf(activity).getNextStartedActivity().getSerializableExtra("mod")).getTitle();
    }

    @Test
    public void modScreenShowsTheModAndGoesBack() {
        // /none is never served, so the page request gets a 404 while the title still comes from
        // the Mod extra.
        MoreActivity activity = modScreen(base + "/none").get();
        assertEquals("Test Mod", Start.text(activity.getWindow().getDecorView(), R.id.mod_title).toString());
        activity.findViewById(R.id.btn_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void modScreenListsTheAttachmentsOfItsPage() throws Exception {
        // Only the two div.attachment blocks should become rows; the paragraph between them gives
        // none.
        serve("/page", 200, null, "<div class=attachment><a href=/a>First pack</a></div><p>text</p>"
                + "<div class=attachment><a href=/b>Second pack</a></div>");
        RecyclerView list = modScreen(base + "/page").get().findViewById(R.id.modRecyclerView);
        // The rows exist already because AsyncTasks run inline and modScreen idled once after
        // setup.
        assertEquals(2, list.getChildCount());
        assertEquals("First pack", Start.text(list.getChildAt(0), R.id.attachTitle).toString());
        assertEquals("Second pack", Start.text(list.getChildAt(1), R.id.attachTitle).toString());

        // The connection to port 1 is expected to fail, so the scrape finds nothing; the adapter
        // count is checked because an empty list has no rows to lay out.
        list = modScreen("http://127.0.0.1:1/unreachable").get().findViewById(R.id.modRecyclerView);
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    @Config(qualifiers = "h800dp")
    public void tappingAnAttachmentDownloadsItIntoMcpemods() throws Exception {
        serve("/file", 200, "attachment; filename=\"pack.mcpack\"", "pack bytes");
        serve("/escape", 200, "attachment; filename=\"../x\"", "outside");
        serve("/plain", 200, null, "no name");
        serve("/missing", 404, null, "not found");
        String page = "";
        // /file appears twice: the second download has the same name, and the folder must still
        // hold one pack.mcpack after it.
        for (String path : new String[] {"/file", "/file", "/escape", "/plain", "/missing"}) {
            page += "<div class=attachment><a href=" + base + path + ">" + path + "</a></div>";
        }
        serve("/page", 200, null, page);
        RecyclerView list = modScreen(base + "/page").get().findViewById(R.id.modRecyclerView);
        assertEquals(5, list.getChildCount());
        File dir = new File(Environment.getExternalStorageDirectory(), "Download/MCPEMODS");
        for (int i = 0; i < 5; i++) {
            list.getChildAt(i).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            // idleUntil also sleeps in real time, giving any work off the main thread time to
            // finish before the dialog closes.
            idleUntil(() -> !dialog.isShowing());
        }
        // Only pack.mcpack: the repeated name added no second file, and the refused, unnamed and
        // 404 downloads wrote nothing in the folder.
        assertArrayEquals(new String[] {"pack.mcpack"}, dir.list());
        // The refused name, the missing name and the 404 each tell the user.
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals("pack bytes", new String(Files.readAllBytes(new File(dir, "pack.mcpack").toPath()), UTF_8));
        // ../x would resolve to Download, the parent of MCPEMODS; its absence shows that the name
        // was refused.
        assertFalse(new File(dir.getParentFile(), "x").exists());
    }

    @Test
    public void modScreenBannerFollowsRemoteConfig() throws Exception {
        // Globals.admob_banner_id takes banner_id_homepage (home-1) while the AdView's unit id is
        // admob_banner (banner-1), so the two keys go to different places.
        AdView banner = banner(modScreen(base + "/none").get());
        assertEquals(2, Globals.mode);
        assertEquals("home-1", Globals.admob_banner_id);
        assertTrue(Globals.unity_testmode);
        assertEquals("banner-1", banner.getAdUnitId());
        // Since the banner loaded, the click reports onAdClicked and onAdOpened; the screen is
        // then expected to hide it and set banner_more.
        banner.performClick();
        assertEquals(View.GONE, banner.getVisibility());
        assertTrue(MainActivity2.banner_more);

        // A later mod screen loads no banner: a click on it does nothing.
        AdView next = banner(modScreen(base + "/none").get());
        next.performClick();
        assertEquals(View.VISIBLE, next.getVisibility());

        // A failed fetch leaves Globals as they were and loads no banner.
        freshApp();
        System.setProperty("remote.config", tmp.getRoot() + "/absent.json");
        // 9 appears in no config here; it stays only if the failed fetch never writes
        // Globals.mode.
        Globals.mode = 9;
        AdView failed = banner(modScreen(base + "/none").get());
        assertEquals(9, Globals.mode);
        assertNull(failed.getAdUnitId());
        failed.performClick();
        assertEquals(View.VISIBLE, failed.getVisibility());
    }

    @Test
    public void leavingTheModScreenResetsCheckBannerMode() {
        ActivityController<MoreActivity> screen = modScreen(base + "/none");
        SharedPreferences preferences = screen.get().getSharedPreferences("checkBannerMode", 0);
        preferences.edit().putString("checkBannerMode", "true").commit();
        // destroy runs onDestroy, which is expected to write false back.
        screen.destroy();
        assertEquals("false", preferences.getString("checkBannerMode", null));
    }
}
