/*
 * Caches the parsed personal-center response in two places for each user: in memory, and as a
 * Base64-encoded JSON file in the app cache directory, with a bundled asset as the last fallback.
 * buildCacheKey derives one key from the login state. saveResponse writes to both places when the
 * response changes. loadResponse tries memory, then the file, then the asset, and stores what it
 * finds back in memory. Every method except the refresh-flag accessors is synchronized on the
 * single instance, so map and file access within this class does not interleave.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.apollon.utils.FileCopyUtils;
import com.baidu.apollon.utils.JsonUtils;
import com.baidu.apollon.utils.support.Base64;
import com.baidu.fsg.base.utils.Base64Utils;
import com.sylara.umoney.profile.datamodel.MinePCenterResponse;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

/**
 * mine tab json data cache
 */
public class MinePCenterCache {

    /**
     * Created lazily inside the synchronized getInstance, so only one instance is ever built.
     */
    private static MinePCenterCache instance;

    /**
     * Starts false and changes only through setNeedRefresh; its accessors are not synchronized.
     */
    private boolean needRefresh = false;

    private final String prefix = "home_tab_mine_410";
    private final String notLoginKey = "PPKEY_NOT_LOGIN";
    /**
     * Maps the string from buildCacheKey to a parsed response; the same string names the file
     * under the cache directory.
     */
    private final Map<String, MinePCenterResponse> cache;

    private MinePCenterCache() {
        cache = new HashMap<String, MinePCenterResponse>();
    }

    public static synchronized MinePCenterCache getInstance() {
        if (null == instance) {
            instance = new MinePCenterCache();
        }
        return instance;
    }

    /**
     * A logged-in key uses the user id hash and a logged-out key uses a fixed marker. A login with
     * no hash gives null, which callers treat as having no key. The key joins the prefix, the id,
     * an underscore and a fixed colour constant written out as a decimal int.
     */
    private String buildCacheKey(Context context, boolean isLogin) {
        String userId;
        if (isLogin) {
            userId = AppUtils2.getUserIdHash();
            if (TextUtils.isEmpty(userId)) {
                return null;
            }
        } else {
            userId = notLoginKey;
        }

        int backgroundColor = 0xFF00FF02;

        return prefix + userId + "_" + backgroundColor;
    }

    public synchronized void saveResponse(Context context, MinePCenterResponse response) {

        // Nothing is stored for a missing context or a response that fails doCheckValidity.
        if (null == context || null == response || !response.doCheckValidity()) {
            return;
        }

        String key = buildCacheKey(context, response.isLogin());
        if (TextUtils.isEmpty(key)) {
            return;
        }

        MinePCenterResponse cacheInMemory = cache.get(key);
        // The disk is written only when the response differs by equals from the copy in memory, so
        // saving the same data twice does no I/O. The memory copy is replaced even when the JSON
        // comes out empty.
        if (!response.equals(cacheInMemory)) {
            String json = JsonUtils.toJson(response);

            if (!TextUtils.isEmpty(json)) {
                // The file holds the JSON bytes as Base64 text, which is the form loadResponse
                // decodes.
                FileCopyUtils.copyToFile(Base64.encodeBytes(json.getBytes()),
                        new File(context.getCacheDir() + "/" + key));
            }

            cache.put(key, response);
        }
    }

    public synchronized MinePCenterResponse loadResponse(Context context) {
        String key = buildCacheKey(context, AccountManager2.getInstance().isLoggedIn());

        // A login without a user hash falls back to the logged-out key, so such a user reads the
        // shared logged-out entry.
        if (TextUtils.isEmpty(key)) {
            key = buildCacheKey(context, false);
        }

        MinePCenterResponse response = cache.get(key);
        if (null != response) {
            return response;
        }

        File file = new File(context.getCacheDir() + "/" + key);

        boolean loadFromAssets = true;

        Reader reader = null;
        try {
            // Decoding and parsing errors are caught inside this block, so the asset fallback
            // still runs after them.
            if (file.exists() && file.isFile()) {
                reader = new FileReader(file);
                String json = FileCopyUtils.copyToString(reader);

                if (TextUtils.isEmpty(json)) {
                    response = null;
                } else {
                    try {
                        byte[] bytes = Base64.decode(json);

                        if (null != bytes) {
                            json = new String(bytes);
                            if (!TextUtils.isEmpty(json)) {
                                response = JsonUtils.fromJson(json, MinePCenterResponse.class);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (null != response && response.doCheckValidity()) {
                    loadFromAssets = false;
                } else {
                    // An empty, undecodable or invalid file is deleted, and the asset is loaded
                    // instead.
                    file.delete();
                }
            }

            // If reading the file itself throws, the outer catch skips this fallback and the
            // method returns null.
            if (loadFromAssets) {
                response = loadFromAssets(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != reader) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                reader = null;
            }
        }

        // Whatever was found, the asset default included, is kept under the current key so the
        // next call skips the disk.
        if (null != response) {
            cache.put(key, response);
        }

        return response;
    }


    /**
     * Reads the bundled config, decodes it with Base64Utils rather than the Base64 class used for
     * cache files, and stores it under the logged-out key. Any failure gives null.
     */
    public synchronized MinePCenterResponse loadFromAssets(Context context) {
        InputStream inputStream = null;
        Reader reader = null;
        MinePCenterResponse response = null;
        try {
            inputStream = context.getAssets().open("home_tab_mine_410.cfg");

            reader = new InputStreamReader(inputStream);

            String json = FileCopyUtils.copyToString(reader);
            json = new String(Base64Utils.decode(json));

            if (!TextUtils.isEmpty(json))
            {
                response = JsonUtils.fromJson(json, MinePCenterResponse.class);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != reader) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                reader = null;
            }

            if (null != inputStream) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        if (null != response) {
            String key = buildCacheKey(context, false);
            cache.put(key, response);
        }

        return response;
    }

    public boolean getNeedRefresh() {
        return needRefresh;
    }

    public void setNeedRefresh(boolean need) {
        needRefresh = need;
    }
}
