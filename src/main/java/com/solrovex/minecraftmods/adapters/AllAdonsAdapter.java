/*
 * Lists mods in a RecyclerView and opens MoreActivity for the one whose button is tapped,
 * sometimes after an AdMob interstitial. Mods are staged with setMods and appended to the bound
 * list by updateList. A tap stores the mod's extras in one shared intent and calls showInter. At
 * most once per 60 seconds, showInter waits 3 seconds behind a progress dialog and shows the ad if
 * it is loaded, and the ad's close listener then starts the intent.
 */
package com.solrovex.minecraftmods.adapters;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.solrovex.minecraftmods.MoreActivity;
import com.solrovex.minecraftmods.R;
import com.solrovex.minecraftmods.listeners.OnCompleteRemoteConfig;
import com.solrovex.minecraftmods.models.Mod;
import com.solrovex.minecraftmods.util.Globals;
import com.solrovex.minecraftmods.util.IAdManager;
import com.solrovex.minecraftmods.util.RemoteConfig;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AllAdonsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Mod> mods = new ArrayList<>();
    /**
     * Rows actually bound; this list only grows, through updateList.
     */
    private ArrayList<Object> data;
    /**
     * One Intent shared by every row. Each tap overwrites its "url" and "mod" extras, so the ad
     * listener starts MoreActivity with the latest tap's mod.
     */
    private Intent intent;
    private Context context;

    private final static int AD_TYPE = 1;
    private final static int POST_TYPE = 0;

    private static int count = 0;
    private static boolean adsOne = false;
    private static int size = 0;

    private static final int AD_DISPLAY_FREQUENCY = 4;


    private static final int TYPE_AD = 0;
    private static final int TYPE_NORMAL = 1;

    private InterstitialAd mInterstitialAd;
    private IAdManager iAdManagerUnityAds;
    private IAdManager iAdManagerAdmob;
    private IAdManager iAdManagerFan;
    private AdListener iAdmobListener;



    public AllAdonsAdapter(Context context) {

        this.context = context;
        this.data = new ArrayList<>();
        intent = new Intent(context, MoreActivity.class);

        RemoteConfig.initialize(context, new OnCompleteRemoteConfig() {
            @Override
            public void onComplete(FirebaseRemoteConfig remoteConfig) {
                initInterstitial(remoteConfig);
                Log.d("CONFIG", "conf: " + Globals.mode);
            }
        });


    }
    /**
     * Sets Globals.admob_interstital_id from the "admob_inter" key, creates the ad with it and
     * starts its first load before attaching the listener.
     */
    private void initInterstitial(FirebaseRemoteConfig remoteConfig) {

            Globals.admob_interstital_id = remoteConfig.getString("admob_inter");
            mInterstitialAd = new InterstitialAd(context);
            mInterstitialAd.setAdUnitId(Globals.admob_interstital_id);
            mInterstitialAd.loadAd(new AdRequest.Builder().build());

            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                }

                // The listener opens MoreActivity when the ad closes. This is how a tap continues
                // after an interstitial; a tap whose ad isn't ready opens it itself.
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();

                    context.startActivity(intent);

                }



        });

    }


    /**
     * Replaces the staged mods only; nothing is shown until updateList runs.
     */
    public void setMods(List<Mod> mods) {
        this.mods.clear();
        this.mods.addAll(mods);
    }

    /**
     * Appends every staged mod to data and refreshes the whole list, so two calls over the same
     * staged mods list each mod twice.
     */
    public void updateList() {
        for (int i = 0; i < mods.size(); i++) {
            data.add(mods.get(i));

        }
        notifyDataSetChanged();
    }

    /**
     * Always returns POST_TYPE, so every row is inflated and bound as a mod.
     */
    @Override
    public int getItemViewType(int position) {

        return POST_TYPE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View itemView = inflater.inflate(R.layout.mods_item, viewGroup, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        int viewType = getItemViewType(position);


        switch (viewType) {



            case POST_TYPE:

                // Only positions inside data are bound, each entry being read as a Mod.
                if (position < data.size()) {

                    MyViewHolder myViewHolder = (MyViewHolder) viewHolder;
                    myViewHolder.title.setText(((Mod) data.get(position)).getTitle());
                    myViewHolder.views.setText(((Mod) data.get(position)).getViews());
                    myViewHolder.rates.setText(((Mod) data.get(position)).getRates());
                    Picasso.get().load(((Mod) data.get(position)).getImage()).into(myViewHolder.image);
                    myViewHolder.btn_more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The extras go on the shared intent before showInter, because the
                            // delayed runnable, the else branch or the ad's close listener starts
                            // it.
                            intent.putExtra("url", ((Mod) data.get(position)).getUrl());
                            intent.putExtra("mod", (Serializable) data.get(position));

                            showInter();

                        }
                    });
                }



                break;
            default:
                break;
        }

    }

    /**
     * Chooses between an ad and a direct start, using the static Globals.lastInter shared by all
     * instances.
     */
    private void showInter(){


        if(Globals.lastInter!=null) {
            long timeSince = new Date().getTime() - Globals.lastInter.getTime();
            Log.d("###Seconds: ",Float.toString((timeSince / 1000)));
        }

        // Requests a fresh ad when none is ready; it may still be loading 3 seconds later. There is
        // no ad until the Remote Config callback has run.
        if(mInterstitialAd!=null && !mInterstitialAd.isLoaded()){
            loadInter();
        }


        // Whole seconds since the last ad must exceed 60. At 60,999 ms the division gives 60 and
        // MoreActivity opens at once; at 61,000 ms it gives 61 and the 3-second ad path is taken.
        if(Globals.lastInter==null || (new Date().getTime() - Globals.lastInter.getTime()) / 1000 > 60) {
            ProgressDialog progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Loading...");
            progressDialog.show();

            final Handler handler = new Handler();
            // After 3000 ms the dialog closes and the ad is shown, if it is ready; MoreActivity is
            // then opened by the ad listener. Else MoreActivity opens here.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();

                    // The 60-second window starts here, after the delay, whether or not an ad was
                    // shown.
                    Globals.lastInter = new Date();

                    if(mInterstitialAd!=null && mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    } else {
                        context.startActivity(intent);
                    }


                }
            }, 3000);

            ++count;
        }

        else{

            Log.d("TAG", "The interstitial wasn't loaded yet.");
            // Within the window no dialog appears: another load is requested and MoreActivity
            // opens straight away.
            loadInter();
            ++count;
            context.startActivity(intent);

        }

    }


        /**
         * Requests a new ad for the existing InterstitialAd. Before the config callback there is
         * none, and nothing happens.
         */
        public void loadInter(){


            AdRequest adRequest = new AdRequest.Builder().build();

            if (mInterstitialAd != null) {
                mInterstitialAd.loadAd(adRequest);
            }


        }


    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Holds the views of one mods_item row, looked up once per inflated view.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView title, views, rates;
        ImageView image;
        Button btn_more;


        public MyViewHolder(View itemView) {

            super(itemView);

            title = itemView.findViewById(R.id.mod_title);
            views = itemView.findViewById(R.id.views_number);
            rates = itemView.findViewById(R.id.rates_number);
            btn_more = itemView.findViewById(R.id.btn_more);
            image = itemView.findViewById(R.id.mod_image);

        }


    }

}
