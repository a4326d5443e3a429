/*
 * Shows the download rows of one mod: onCreate reads the "url" and "mod" extras, sets the mod's
 * title and image, and runs Content. Content fetches the page with Jsoup off the main thread and
 * makes one {title, href} row per ".attachment" element. On the main thread the rows join
 * attachements, the list ModAdapter also holds, and updateAdapter rebinds the RecyclerView.
 * Meanwhile a Remote Config fetch copies ad settings into Globals and then loads the banner unless
 * MainActivity2.banner_more is set.
 */
package com.solrovex.minecraftmods;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.solrovex.minecraftmods.adapters.ModAdapter;
import com.solrovex.minecraftmods.models.Mod;
import com.solrovex.minecraftmods.util.Globals;
import com.solrovex.minecraftmods.util.IAdManager;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class MoreActivity extends AppCompatActivity  {
    private AdView mAdView;
    private IAdManager iAdManager;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    private HashMap<String,Object> map;


    private String url;
    private Mod mod;



    ModAdapter modAdapter;
    RecyclerView recyclerView;
    /**
     * Download rows as Object[]{title, href}. ModAdapter is given this same list, so rows added
     * here are what it counts and binds.
     */
    List<Object[]> attachements = new ArrayList<>();
    private ProgressDialog progressDialog;
    private WebView web;
    private LinearLayout adContainer;


    private boolean showBanner;
    private void checkBanner(){
        SharedPreferences checkBanner = getSharedPreferences("checkBannerMode", MODE_PRIVATE);
        String mode = checkBanner.getString("checkBannerMode","false");

        if(mode.equals("false")){
            showBanner = false;
        }else{
            showBanner = false;
        }
    }
    /**
     * Writes "false" under checkBannerMode and commits it synchronously, so checkBanner reads
     * "false" once this activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("MoreActivity:onDestroy","true");
        SharedPreferences checkBannerMode = getSharedPreferences("checkBannerMode",MODE_PRIVATE);
        SharedPreferences.Editor editor = checkBannerMode.edit();
        editor.putString("checkBannerMode","false");
        editor.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);

        TextView actTitle = findViewById(R.id.act_title);

        actTitle.setText("");
        ImageView btn_back = findViewById(R.id.btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        adContainer = findViewById(R.id.adViewContainer);
        // The banner is built in code and added to adViewContainer here. It gets its ad unit ID,
        // from the "admob_banner" key, and its request only once Remote Config has answered, since
        // loadAd needs the ID.
        mAdView = new AdView(this);
        mAdView.setAdSize(AdSize.BANNER);
        adContainer.addView(mAdView);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
            }

            // Opening or clicking the banner hides it and raises the static
            // MainActivity2.banner_more flag. While that flag is true, later fetch callbacks skip
            // loadAd, so no banner is requested again.
            @Override
            public void onAdOpened() {
                mAdView.setVisibility(View.GONE);
                MainActivity2.banner_more = true;
            }

            @Override
            public void onAdClicked() {
                mAdView.setVisibility(View.GONE);
                MainActivity2.banner_more = true;
            }

            @Override
            public void onAdClosed() {
            }
        });

        progressDialog = new ProgressDialog(this);
        // The default Firebase app is initialised before getInstance. With a 10-second minimum
        // fetch interval, reopening within 10 seconds gets the values cached by the last fetch
        // instead of new ones.
        FirebaseApp.initializeApp(this);
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(10)
                .build();

        map = new HashMap<String,Object>(){{
            put("test","default");

        }};

        mFirebaseRemoteConfig.setDefaultsAsync(map);
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        // The listener is tied to this activity and is dropped when the activity stops, so a fetch
        // ending after that sets up neither Globals nor the banner. Only a successful task copies
        // the config and loads the ad.
        mFirebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(MoreActivity.this, new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(Task<Boolean> task) {
                        if (task.isSuccessful()) {
                            Log.d("Debug", "Config params updated: ");


                            initGlobals(mFirebaseRemoteConfig);


                            mAdView.setAdUnitId(mFirebaseRemoteConfig.getString("admob_banner"));

                            if(!MainActivity2.banner_more) {
                                AdRequest adRequest = new AdRequest.Builder().build();
                                mAdView.loadAd(adRequest);
                            }




                        }
                    }
                });


        recyclerView = findViewById(R.id.modRecyclerView);
        // The list starts empty until Content fills it and updateAdapter rebinds it. The same
        // progressDialog is handed over for ModAdapter to show during downloads.
        modAdapter = new ModAdapter(MoreActivity.this,attachements,progressDialog);
        recyclerView.setAdapter(modAdapter);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(MoreActivity.this);
        recyclerView.setLayoutManager(mLayoutManager);


        // Without extras nothing is shown or fetched. The "mod" extra is the Serializable Mod that
        // AllAdonsAdapter puts beside "url". url must be set before Content runs, because
        // doInBackground reads it.
        Bundle args = getIntent().getExtras();
        if (args != null) {
            url = args.getString("url");
            mod = (Mod) args.get("mod");

            TextView title = findViewById(R.id.mod_title);
            ImageView imageView = findViewById(R.id.mod_image);
            title.setText(mod.getTitle());
            Picasso.get().load(mod.getImage()).into(imageView);

            new Content().execute(null,null,null);


        }
    }

    /**
     * Builds a new ModAdapter and layout manager over the same attachements list instead of
     * reusing the old adapter. onPostExecute calls it once the rows are in.
     */
    public void updateAdapter(){
        modAdapter = new ModAdapter(MoreActivity.this,attachements,progressDialog);
        recyclerView.setAdapter(modAdapter);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(MoreActivity.this);
        recyclerView.setLayoutManager(mLayoutManager);
        modAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Fetches and parses the page on a background thread and hands the result to the main thread.
     * doInBackground writes only this task's own fields, which AsyncTask makes visible to
     * onPostExecute.
     */
    private class Content extends AsyncTask<Void,Void,Void> {
        // Rows found off the main thread; the list bound to the adapter gets them in onPostExecute.
        private final List<Object[]> found = new ArrayList<>();
        private boolean failed;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // One ".attachment" element yields one row: the inner HTML of its <a> as title and
                // its href as download address. On IOException nothing is added, the list stays
                // empty and the user is told.
                Document doc = Jsoup.connect(url).get();
                Log.d("Debug",url);
                Log.d("Debug",""+doc.select(".attachment").size());
                // The guard keeps get(0) from failing on a page with no attachments.
                if (doc.select(".attachment").size() > 0) {
                    Log.d("Debug",doc.select(".attachment").get(0).getElementsByTag("a").attr("href"));
                }

                for(int i=0;i<doc.select(".attachment").size();i++){

                    // Both calls act on all <a> tags inside the element: html() joins their inner
                    // HTML and attr("href") takes the first href present. An attachment with two
                    // links therefore gives one row with both titles and the first link.
                    found.add(new Object[]{
                            doc.select(".attachment").get(i).getElementsByTag("a").html(),
                            doc.select(".attachment").get(i).getElementsByTag("a").attr("href")

                    });

                }

            } catch (IOException e) {
                e.printStackTrace();
                failed = true;
            }


            return null;
        }



        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Rows join the shared list on the main thread, before the toast and the rebind. The
            // IOException can only come from the fetch, before the loop, so after a failure found
            // is empty.
            attachements.addAll(found);
            if (failed) {
                Toast.makeText(MoreActivity.this, "Unable to load the mod's page", Toast.LENGTH_SHORT).show();
            }
            updateAdapter();



        }
    }
    /**
     * Copies Remote Config values into static Globals fields. Key names differ from field names;
     * for example, admob_banner_id comes from "banner_id_homepage". A key absent from both the
     * fetched config and the defaults reads as 0, "" or false. AllAdonsAdapter also writes
     * admob_interstital_id, from "admob_inter", so whichever runs last wins.
     */
    private void initGlobals(FirebaseRemoteConfig remoteConfig){
        Globals.mode = remoteConfig.getLong("mode");
        Globals.fan_banner_id = remoteConfig.getString("FAN_banner");
        Globals.fan_interstital_id = remoteConfig.getString("FAN_interstisial");
        Globals.fan_native_id = remoteConfig.getString("FAN_native");

        Globals.unity_app_id = remoteConfig.getString("appid_unity");
        Globals.unity_banner_id = remoteConfig.getString("unity_banner");
        Globals.unity_interstital_id = remoteConfig.getString("interstisial_unity");

        Globals.admob_banner_id = remoteConfig.getString("banner_id_homepage");
        Globals.admob_interstital_id = remoteConfig.getString("interstitial_id");
        Globals.unity_testmode = remoteConfig.getBoolean("unity_testmode");
        Globals.interstitial_frequence = remoteConfig.getLong("interstitial_frequence");

    }



}
