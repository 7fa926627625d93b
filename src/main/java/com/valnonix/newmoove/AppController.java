package com.valnonix.newmoove;

import android.app.Application;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.android.volley.Network;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.valnonix.newmoove.api.ApiClient;
import com.valnonix.newmoove.util.BitmapLruCache;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class AppController extends Application {

    private static final String DEFAULT_CACHE_DIR = "photos";
    /**
     * 25 * 1024 * 1024 = 26,214,400 bytes is the cap for the image disk cache.
     */
    private static final int DEFAULT_DISK_USAGE_BYTES = 25 * 1024 * 1024;

    /**
     * These statics are set only in onCreate, so the getters return null until the Application has
     * been created.
     */
    private static AppController instance;
    private static ApiClient apiClient;
    private static ImageLoader imageLoader;

    private boolean shouldOpenReview = false;
    private boolean shouldOpenChromCastReview = false;
    private Map<String, Fragment.SavedState> savedStateMap;

    @Override
    public void onCreate() {
        super.onCreate();
        savedStateMap = new HashMap<>();
        instance = this;
        // The application context is passed so the client does not hold on to any activity.
        apiClient = new ApiClient(getApplicationContext());

        ImageLoader.ImageCache imageCache = new BitmapLruCache();
        // The loader keeps decoded bitmaps in an in-memory LRU and raw responses in the disk cache
        // from newRequestQueue.
        imageLoader = new ImageLoader(newRequestQueue(getApplicationContext()), imageCache);
    }

    public static synchronized AppController getInstance() {
        return instance;
    }

    public static synchronized ApiClient getApiClient() {
        return apiClient;
    }

    public static synchronized ImageLoader getImageLoader() {
        return imageLoader;
    }

    /**
     * Builds the Volley queue with a disk cache under "photos", on external cache storage when
     * available.
     */
    private static RequestQueue newRequestQueue(Context context) {
        File rootCache = context.getExternalCacheDir();
        if (rootCache == null) {
            // Can happen if external storage is not currently mounted.
            rootCache = context.getCacheDir();
        }

        File cacheDir = new File(rootCache, DEFAULT_CACHE_DIR);
        // Creates the folder if it is absent; an existing folder is left as it is.
        cacheDir.mkdirs();

        HttpStack stack = new HurlStack();
        Network network = new BasicNetwork(stack);
        DiskBasedCache diskBasedCache = new DiskBasedCache(cacheDir, DEFAULT_DISK_USAGE_BYTES);


        RequestQueue queue = new RequestQueue(diskBasedCache, network);

        // The queue dispatches no requests until it is started.
        queue.start();
        return queue;
    }

    /**
     * Check if review should be opened
     *
     * @return should open review
     */
    public boolean shouldOpenReview() {
        return shouldOpenReview;
    }

    /**
     * Mark whether review should be opened
     *
     * @param shouldOpenReview should open review
     */
    public void setShouldOpenReview(boolean shouldOpenReview) {
        this.shouldOpenReview = shouldOpenReview;
    }

    /**
     * Save the fragment state
     *
     * @param key key
     * @param state state
     */
    public void setFragmentSavedState(String key, Fragment.SavedState state) {
        // The map lives as long as the process. Saving again under the same key replaces the
        // earlier state.
        savedStateMap.put(key, state);
    }

    /**
     * Return saved state for fragment
     *
     * @param key key
     * @return saved state
     */
    public Fragment.SavedState getFragmentSavedState(String key) {
        // Returns null for a key that was never saved.
        return savedStateMap.get(key);
    }

    /**
     * check if should open chromcast review screen
     *
     * @return should open chromcast review
     */
    public boolean shouldOpenChromCastReview() {
        return shouldOpenChromCastReview;
    }

    /**
     * set state to open screen
     *
     * @param shouldOpenReview should open chromcast review
     */
    public void setShouldOpenChromCastReview(boolean shouldOpenReview) {
        this.shouldOpenChromCastReview = shouldOpenReview;
    }
}
