/*
 * Starts Firebase, then fetches and activates Remote Config; initialize returns at once, and the
 * listener is called later from the task's completion callback. Globals.mode is written before the
 * listener runs, so the listener can already read it.
 */
package com.solrovex.minecraftmods.util;

import android.content.Context;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.solrovex.minecraftmods.listeners.OnCompleteRemoteConfig;

/**
 * Fetches and activates Remote Config, copies the mode into Globals and hands the config on.
 */
public class RemoteConfig {

    public static void initialize(Context context, final OnCompleteRemoteConfig onCompleteRemoteConfig) {
        FirebaseApp.initializeApp(context);
        final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        // Within 10 s of a successful fetch, the fetch is skipped but the task still succeeds, so
        // a second call hands on the values already active.
        remoteConfig.setConfigSettingsAsync(new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(10)
                .build());
        remoteConfig.fetchAndActivate().addOnCompleteListener(new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(Task<Boolean> task) {
                // Nothing is handed on when the fetch fails.
                if (task.isSuccessful()) {
                    // An absent key with no default gives 0.
                    Globals.mode = remoteConfig.getLong("mode");
                    onCompleteRemoteConfig.onComplete(remoteConfig);
                }
            }
        });
    }
}
