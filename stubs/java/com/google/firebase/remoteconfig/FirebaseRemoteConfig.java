// Stand-in for Firebase Remote Config: the "server" is a flat JSON file of strings (system property
// remoteconfig.file, default stubs/remote-config.json); tasks complete on the main looper.
package com.google.firebase.remoteconfig;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, String> defaults = new HashMap<>();
    private final Map<String, String> fetched = new HashMap<>();
    private final Map<String, String> active = new HashMap<>();
    private final Map<String, String> testServerValues = new HashMap<>();
    private final List<ConfigUpdateListener> listeners = new ArrayList<>();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    /** Test only: a server value that overrides the file from the next fetch on. */
    public static void setServerValueForTest(String key, String value) {
        getInstance().testServerValues.put(key, value);
    }

    /** Test only: fetches the server values and posts onUpdate to every kept listener. */
    public static void pushUpdateForTest() {
        FirebaseRemoteConfig config = getInstance();
        config.mainHandler.post(() -> {
            try {
                config.fetch();
            } catch (Exception e) {
                for (ConfigUpdateListener listener : new ArrayList<>(config.listeners)) {
                    listener.onError(new FirebaseRemoteConfigException(e.toString()));
                }
                return;
            }
            for (ConfigUpdateListener listener : new ArrayList<>(config.listeners)) {
                listener.onUpdate(new ConfigUpdate());
            }
        });
    }

    /** Test only: forgets all values, test server values and listeners. */
    public static synchronized void resetForTest() {
        instance = null;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return later(() -> null);
    }

    public Task<Void> setDefaultsAsync(Map<String, Object> values) {
        defaults.clear();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            defaults.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return later(() -> null);
    }

    public Task<Boolean> fetchAndActivate() {
        return later(() -> {
            fetch();
            return activateFetched();
        });
    }

    public Task<Boolean> activate() {
        return later(this::activateFetched);
    }

    public String getString(String key) {
        if (active.containsKey(key)) return active.get(key);
        if (defaults.containsKey(key)) return defaults.get(key);
        return "";
    }

    public ConfigUpdateListenerRegistration addOnConfigUpdateListener(ConfigUpdateListener listener) {
        listeners.add(listener);
        return () -> listeners.remove(listener);
    }

    private void fetch() throws Exception {
        String path = System.getProperty("remoteconfig.file", "stubs/remote-config.json");
        JSONObject json = new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
        fetched.clear();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            fetched.put(key, json.getString(key));
        }
        fetched.putAll(testServerValues);
    }

    private boolean activateFetched() {
        boolean changed = !fetched.equals(active);
        active.clear();
        active.putAll(fetched);
        return changed;
    }

    private <T> Task<T> later(Callable<T> work) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        mainHandler.post(() -> {
            try {
                source.setResult(work.call());
            } catch (Exception e) {
                source.setException(new FirebaseRemoteConfigException(e.toString()));
            }
        });
        return source.getTask();
    }
}
