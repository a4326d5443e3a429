package com.solrovex.minecraftmods;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private static final String CONFIG = "{\"mode\": 2, \"admob_inter\": \"inter-1\", \"admob_banner\": \"banner-1\","
            + " \"banner_id_homepage\": \"home-1\", \"unity_testmode\": true, \"interstitial_frequence\": 4}";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Statics live on from test to test: each starts as a fresh app would.
        Field instance = FirebaseRemoteConfig.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Globals.lastInter = null;
        MainActivity2.banner_more = false;
        File config = tmp.newFile("remote_config.json");
        Files.write(config.toPath(), CONFIG.getBytes(UTF_8));
        System.setProperty("remote.config", config.getPath());

        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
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
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
    }

    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private MainActivity2 startLauncher() {
        MainActivity2 activity = Robolectric.buildActivity(MainActivity2.class).setup().get();
        idle();
        return activity;
    }

    private ActivityController<MoreActivity> modScreen(String url) {
        Intent intent = new Intent().putExtra("url", url).putExtra("mod", new Mod("Test Mod", base + "/image.png", "1", "2", url));
        return Robolectric.buildActivity(MoreActivity.class, intent).setup();
    }

    private static AdView banner(MoreActivity activity) {
        return (AdView) ((LinearLayout) activity.findViewById(R.id.adViewContainer)).getChildAt(0);
    }

    @Test
    public void launcherListsTheModsOfTheDataFile() throws Exception {
        MainActivity2 activity = startLauncher();
        JSONArray mods = new JSONArray(new Scanner(activity.getResources().openRawResource(R.raw.mods)).useDelimiter("\\A").next());
        RecyclerView list = activity.findViewById(R.id.modsRecyclerView);
        assertEquals(mods.length(), list.getChildCount());
        for (int i = 0; i < mods.length(); i++) {
            JSONObject mod = mods.getJSONObject(i);
            View row = list.getChildAt(i);
            assertEquals(mod.getString("title"), Start.text(row, R.id.mod_title).toString());
            assertEquals(mod.getString("views"), Start.text(row, R.id.views_number).toString());
            assertEquals(mod.getString("rates"), Start.text(row, R.id.rates_number).toString());
        }
    }
}
