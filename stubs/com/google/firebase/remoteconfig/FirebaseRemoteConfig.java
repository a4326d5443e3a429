/*
 * Stand-in for Firebase Remote Config (firebase-config isn't served here, and its server can't be
 * reached). Its "server" is a JSON object of keys and values in the file that the system property
 * remote.config names (stubs/remote_config.json in this project), read at fetch time; with no such
 * setting or file the fetch fails. One instance for the app, as the real one.
 */
package com.google.firebase.remoteconfig;

import android.os.SystemClock;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;

    private final Map<String, String> defaults = new HashMap<>();
    private final Map<String, String> active = new HashMap<>();
    private long minimumFetchIntervalInSeconds;
    /** elapsedRealtime of the last successful fetch, or -1 before it. */
    private long lastFetch = -1;

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public Task<Void> setDefaultsAsync(Map<String, Object> defaults) {
        for (Map.Entry<String, Object> entry : defaults.entrySet()) {
            this.defaults.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return Tasks.forResult(null);
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        minimumFetchIntervalInSeconds = settings.getMinimumFetchIntervalInSeconds();
        return Tasks.forResult(null);
    }

    /**
     * Fetches the server's values and makes them the active ones. Within the minimum fetch interval
     * of the last successful fetch the server is not asked and the active values stay.
     */
    public Task<Boolean> fetchAndActivate() {
        long now = SystemClock.elapsedRealtime();
        if (lastFetch >= 0 && now - lastFetch < minimumFetchIntervalInSeconds * 1000) {
            return Tasks.forResult(false);
        }
        try {
            String path = System.getProperty("remote.config");
            if (path == null) {
                throw new IOException("The system property remote.config is not set");
            }
            JSONObject server = new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
            active.clear();
            for (Iterator<String> keys = server.keys(); keys.hasNext(); ) {
                String key = keys.next();
                active.put(key, server.getString(key));
            }
            lastFetch = now;
            return Tasks.forResult(true);
        } catch (IOException | JSONException e) {
            return Tasks.forException(e);
        }
    }

    public String getString(String key) {
        String value = value(key);
        return value == null ? "" : value;
    }

    public long getLong(String key) {
        String value = value(key);
        return value == null ? 0 : Long.parseLong(value);
    }

    public boolean getBoolean(String key) {
        return Boolean.parseBoolean(value(key));
    }

    private String value(String key) {
        return active.containsKey(key) ? active.get(key) : defaults.get(key);
    }
}
