package com.solrovex.minecraftmods.listeners;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/**
 * Called once Remote Config has been fetched and activated.
 */
public interface OnCompleteRemoteConfig {
    void onComplete(FirebaseRemoteConfig remoteConfig);
}
