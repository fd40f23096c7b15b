/*
 * Keeps the three tab icons, names and colors, persisting names, colors, style and remote icon
 * paths in AppPreferences. Remote icons, names, colors, load counters and readiness flags are
 * static and so shared by every instance, while each instance holds its bundled pressed animations
 * and default icons, with slot 1 chosen by the tab style. loadIcons resets both readiness flags,
 * stores the paths and starts Glide loads; the callbacks count finished loads per key and publish
 * an array once all three arrive. Only when both the normal and the pressed set are ready is an
 * "update_tab_icon" event posted on EventBus.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.baidu.apollon.eventbus.EventBus;
import com.baidu.wallet.core.utils.LogUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.sylara.umoney.R;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class TabBarManager {

    public static final String KEY_SKIN_TAB_V2 = "SKIN_TAB_V2";
    public static final String KEY_SKIN_NORMAL_TAB = "SKIN_NORMAL_TAB";
    public static final String KEY_TAB_STYLE = "TAB_STYLE";
    public static final String KEY_TAB_NAME = "TAB_NAME";
    public static final String KEY_TAB_NAME_COLOR = "TAB_NAME_COLOR";

    public static final int TAB_COUNT = 3;
    /**
     * Completed loads per request key; the load callbacks update it inside synchronized blocks on
     * the map itself.
     */
    private static final Map<String, Integer> loadCounts = new HashMap<String, Integer>();
    private static Drawable[] pressedDrawables = new Drawable[TAB_COUNT];
    private static Drawable[] normalDrawables = new Drawable[TAB_COUNT];
    private static String[] tabNames = new String[TAB_COUNT];
    private static String[] defaultTabNames = new String[TAB_COUNT];
    private static int[] tabColors = new int[TAB_COUNT];
    /**
     * Set false when a load starts and true when that set is published or cleared; postIconUpdate
     * needs both true.
     */
    private static volatile boolean pressedIconsReady;
    private static volatile boolean normalIconsReady;

    /**
     * Per instance: decoded bundled animations for the pressed state and still default icons,
     * indexed by tab position 0 to 2.
     */
    private FrameDrawable[] pressedImages = new FrameDrawable[TAB_COUNT];
    private Drawable[] defaultIcons = new Drawable[TAB_COUNT];

    public TabBarManager(Context context) {
        initIcons(context);
        initTabNames(context);
        initTabColors(context);
    }

    public FrameDrawable[] getPressedImages() {
        return pressedImages;
    }

    public Drawable[] getDefaultIcons() {
        return defaultIcons;
    }

    public Drawable[] getPressedDrawables() {
        return pressedDrawables;
    }

    public Drawable[] getNormalDrawables() {
        return normalDrawables;
    }
    /**
     * Stores one path per index under keys such as KEY_SKIN_TAB_V2 + 0; null or empty entries
     * become "", which is how clearIcons wipes a set with an array of nulls.
     */
    private static void saveIconPaths(String[] paths, boolean isPressed) {
        for (int i = 0; i < paths.length; i++) {
            if (TextUtils.isEmpty(paths[i])) {
                saveIconPath(isPressed, i, "");
                continue;
            }
            saveIconPath(isPressed, i, paths[i]);
        }
    }

    private static void saveIconPath(boolean isPressed, int index, String path) {
        if (isPressed) {
            AppPreferences.putStringPref(KEY_SKIN_TAB_V2 + index, path);
        } else {
            AppPreferences.putStringPref(KEY_SKIN_NORMAL_TAB + index, path);
        }
    }

    /**
     * Missing preferences read back as "", so the result always has TAB_COUNT non-null entries.
     */
    public static String[] loadIconPaths(boolean isPressed) {
        String[] savedPath = new String[TAB_COUNT];
        for (int i = 0; i < TAB_COUNT; i++) {
            savedPath[i] = isPressed ? AppPreferences.getStringPref(KEY_SKIN_TAB_V2 + i, "") : AppPreferences.getStringPref(KEY_SKIN_NORMAL_TAB + i, "");
        }
        return savedPath;
    }

    /**
     * With a null context every slot stays null, which hasNullImage would report.
     */
    private void initIcons(Context context) {
        if (context == null) {
            return;
        }

        pressedImages[0] = FrameDrawable.decodeRaw(context.getResources(), R.raw.tab_umoney_pressed);
        defaultIcons[0] = context.getResources().getDrawable(R.drawable.tab_service_icon_default);

        welfarePressed = FrameDrawable.decodeRaw(context.getResources(), R.raw.tab_welfare_pressed);
        welfareIcon = context.getResources().getDrawable(R.drawable.tab_welfare_icon_default);
        welfareNewStyle = FrameDrawable.decodeRaw(context.getResources(), R.raw.tab_welfare_new_style);
        welfareNewStyleNoPressed = FrameDrawable.decodeRaw(context.getResources(), R.raw.tab_welfare_new_style_no_pressed);
        // The stored style defaults to "1", the older welfare icons; any other stored value
        // selects the new style.
        String style = getTabStyle();
        if ("1".equals(style)) {
            useNewStyle = false;
            pressedImages[1] = welfarePressed;
            defaultIcons[1] = welfareIcon;
        } else {
            useNewStyle = true;
            pressedImages[1] = welfareNewStyle;
            defaultIcons[1] = welfareNewStyleNoPressed;

        }


        //我的
        pressedImages[2] = FrameDrawable.decodeRaw(context.getResources(), R.raw.tab_mine_pressed);
        defaultIcons[2] = context.getResources().getDrawable(R.drawable.tab_account_icon_default);
    }

    /**
     * These fields are declared after initIcons, but their initializers, including useNewStyle =
     * false, run before the constructor body, so the values set in initIcons are not overwritten.
     */
    private FrameDrawable welfarePressed;
    private Drawable welfareIcon;
    private FrameDrawable welfareNewStyle;
    private FrameDrawable welfareNewStyleNoPressed;
    private boolean useNewStyle = false;

    public String getTabStyle() {
        String style = AppPreferences.getStringPref(KEY_TAB_STYLE, "1");
        return style;
    }

    /**
     * Acts only on a change: "2" while on the old style switches to the new one, and any other
     * value while on the new style switches back and stores "1"; repeating the current style does
     * nothing, so preferences are not rewritten.
     */
    public void setTabStyle(String style) {
        if (!useNewStyle && "2".equals(style)) {
            useNewStyle = true;
            AppPreferences.putStringPref(KEY_TAB_STYLE, style);
            pressedImages[1] = welfareNewStyle;
            defaultIcons[1] = welfareNewStyleNoPressed;
        } else if (useNewStyle && !"2".equals(style)) {
            useNewStyle = false;
            AppPreferences.putStringPref(KEY_TAB_STYLE, "1");
            pressedImages[1] = welfarePressed;
            defaultIcons[1] = welfareIcon;
        }
    }

    /**
     * defaultTabNames is static, so each new instance rewrites it from resources; stored names of
     * "" mean no custom name for that tab.
     */
    private void initTabNames(Context context) {
        defaultTabNames[0] = context.getResources().getString(R.string.life_tab);
        defaultTabNames[1] = context.getResources().getString(R.string.discover_tab);
        defaultTabNames[2] = context.getResources().getString(R.string.mine_tab);

        for (int i = 0; i < TAB_COUNT; i++) {
            String name = AppPreferences.getStringPref(KEY_TAB_NAME + i, "");
            tabNames[i] = name;
        }
    }

    /**
     * All or nothing: fewer than three names, or an empty one among the first three, resets all
     * three to "". Otherwise tabNames becomes the caller's own array, so later changes to that
     * array show through getTabNames.
     */
    public static void saveTabNames(String[] names) {
        if (names == null || names.length < 3) {
            for (int i = 0; i < 3; i++) {
                AppPreferences.putStringPref(KEY_TAB_NAME + i, "");
                tabNames[i] = "";
            }
            return;
        }
        boolean anyEmpty = false;
        for (int i = 0; i < 3; i++) {
            if (TextUtils.isEmpty(names[i])) {
                anyEmpty = true;
                break;
            }
        }
        if (anyEmpty) {
            for (int i = 0; i < 3; i++) {
                AppPreferences.putStringPref(KEY_TAB_NAME + i, "");
                tabNames[i] = "";
            }
            return;
        }
        for (int i = 0; i < 3; i++) {
            AppPreferences.putStringPref(KEY_TAB_NAME + i, names[i]);
        }
        tabNames = names;
    }

    public String[] getTabNames() {
        return tabNames;
    }

    public String[] getDefaultTabNames() {
        return defaultTabNames;
    }

    /**
     * The fallback "#1C4696" is used both when nothing is stored and when a stored string fails
     * Color.parseColor.
     */
    private void initTabColors(Context context) {
        for (int i = 0; i < 3; i++) {
            try {
                tabColors[i] = Color.parseColor(AppPreferences.getStringPref(KEY_TAB_NAME_COLOR + i, "#1C4696"));
            } catch (Exception e) {
                tabColors[i] = Color.parseColor("#1C4696");
            }
        }
    }

    /**
     * The raw string is stored even when it cannot be parsed, so the in-memory fallback color is
     * also what initTabColors will produce on the next start.
     */
    public static void saveTabColors(String[] colors) {
        if (colors == null || colors.length < 3) {
            return;
        }
        for (int i = 0; i < 3; i++) {
            AppPreferences.putStringPref(KEY_TAB_NAME_COLOR + i, colors[i]);
            try {
                tabColors[i] = Color.parseColor(colors[i]);
            } catch (Exception e) {
                tabColors[i] = Color.parseColor("#1C4696");
            }
        }
    }

    public int[] getTabColors() {
        return tabColors;
    }

    /**
     * A null or empty array counts as having a null image.
     */
    public boolean hasNullImage(FrameDrawable[] drawables) {
        if (drawables == null || drawables.length <= 0)
            return true;
        for (FrameDrawable drawable : drawables) {
            if (drawable == null)
                return true;
        }
        return false;
    }

    /**
     * Needs exactly three paths. Normal icons ending in ".png" load as plain Drawables; every
     * other path, and every pressed icon, loads as a GIF and is turned into a FrameDrawable. All
     * three callbacks write into one shared array and bump the counter for key; whichever callback
     * brings it to 3, in any order, publishes the array. A failed load or decode never counts, so
     * that set stays not ready and no update event is posted.
     */
    public static void loadRemoteIcons(Context context, final String[] paths, final String key, final boolean isPressed) {
        if (context == null || paths == null || paths.length != 3) {
            return;
        }
        final Drawable[] drawables = new Drawable[paths.length];
        for (int i = 0; i < paths.length; i++) {
            if (!isPressed && !TextUtils.isEmpty(paths[i]) && paths[i].endsWith(".png")) {
                final int index = i;
                SimpleTarget<Drawable> simpleTarget = new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        if (resource == null) {
                            return;
                        }
                        synchronized (loadCounts) {
                            Integer count = loadCounts.get(key);
                            int nowCount = count == null ? 0 : count.intValue();
                            nowCount++;
                            loadCounts.put(key, nowCount);
                            drawables[index] = resource;
                            // The boxed count is unboxed for this comparison; with three callbacks
                            // the counts go 1, 2, 3 and only the third publishes.
                            if (loadCounts.get(key) == TAB_COUNT) {
                                normalDrawables = drawables;
                                normalIconsReady = true;
                                postIconUpdate();
                            }
                        }
                    }
                };
                Glide.with(context).asDrawable().load(paths[i]).into(simpleTarget);
            } else {
                final int index = i;
                SimpleTarget<GifDrawable> simpleTarget = new SimpleTarget<GifDrawable>() {
                    @Override
                    public void onResourceReady(@NonNull GifDrawable resource, @Nullable Transition<? super GifDrawable> transition) {
                        FrameDrawable gifDrawable = decodeGif(resource);
                        if (gifDrawable == null) {
                            return;
                        }
                        synchronized (loadCounts) {
                            Integer count = loadCounts.get(key);
                            int nowCount = count == null ? 0 : count.intValue();
                            nowCount++;
                            loadCounts.put(key, nowCount);
                            drawables[index] = gifDrawable;
                            if (loadCounts.get(key) == TAB_COUNT) {
                                // Only this GIF path can publish the pressed set; the PNG branch
                                // always fills the normal one.
                                if (isPressed) {
                                    pressedDrawables = drawables;
                                    pressedIconsReady = true;
                                } else {
                                    normalDrawables = drawables;
                                    normalIconsReady = true;
                                }
                                postIconUpdate();
                            }
                        }
                    }
                };
                Glide.with(context).asGif().load(paths[i]).into(simpleTarget);
            }
        }
    }

    /**
     * Writes "" for all three stored paths and replaces the chosen array with nulls; the update
     * event goes out only if both ready flags are already true.
     */
    public static void clearIcons(boolean isPressed) {
        String[] paths = new String[TAB_COUNT];
        saveIconPaths(paths, isPressed);
        if (isPressed) {
            pressedDrawables = new Drawable[TAB_COUNT];
        } else {
            normalDrawables = new Drawable[TAB_COUNT];
        }
        postIconUpdate();
    }

    private static void postIconUpdate() {
        if (normalIconsReady && pressedIconsReady) {
            EventBus.Event event = EventBus.getInstance().new Event("update_tab_icon", null);
            EventBus.getInstance().post(event);
        }
    }

    /**
     * Wraps the GIF's raw bytes in a FrameDrawable; an IOException is logged and yields null.
     */
    private static FrameDrawable decodeGif(GifDrawable gifDrawable) {
        ByteBuffer byteBuffer;
        if (gifDrawable == null) {
            return null;
        }
        try {
            byteBuffer = gifDrawable.getBuffer();
            return new FrameDrawable(byteBuffer);
        } catch (IOException e) {
            LogUtil.e("gif", e.getMessage(), e.getCause());
        }
        return null;
    }

    /**
     * True only for a non-null array of exactly TAB_COUNT non-empty paths; for example {"a", "",
     * "c"} gives false.
     */
    public static boolean allNonEmpty(String[] paths) {
        if (paths == null || TAB_COUNT != paths.length) {
            return false;
        }
        for (int i = 0; i < paths.length; i++) {
            if (TextUtils.isEmpty(paths[i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * Flags and counters are reset before any load starts, and reqId plus "normal" or "pressed"
     * keeps the two sets' counters apart. When a set is empty its flag is set before clearIcons,
     * so with both sets empty the first clearIcons posts nothing and the second, now with both
     * flags true, posts the event.
     */
    public static void loadIcons(Context context, String[] normalPaths, String[] pressedPaths, String reqId) {
        normalIconsReady = false;
        pressedIconsReady = false;
        loadCounts.clear();
        if (!allNonEmpty(normalPaths)) {
            normalIconsReady = true;
            clearIcons(false);
        } else {
            saveIconPaths(normalPaths, false);
            loadRemoteIcons(context, normalPaths, reqId + "normal", false);
        }
        if (!allNonEmpty(pressedPaths)) {
            pressedIconsReady = true;
            clearIcons(true);
        } else {
            saveIconPaths(pressedPaths, true);
            loadRemoteIcons(context, pressedPaths, reqId + "pressed", true);
        }
    }

    /**
     * Nothing happens when the view or drawable is null. A pressed FrameDrawable is sped to 1.8
     * and started after being attached; drawables of any other type are set as they are.
     */
    public void setIconToView(Drawable drawable, ImageView imageView, boolean isPressed) {
        boolean isCustom = imageView != null && drawable != null;
        if (isCustom) {
            if (drawable instanceof FrameDrawable) {
                if (!isPressed) {
                    FrameDrawable frameDrawable = (FrameDrawable) drawable;
                    // An unpressed animated icon shows its last frame as a still image.
                    Bitmap lastFrame = frameDrawable.getFrameBitmap(frameDrawable.getFrameCount() - 1);
                    imageView.setImageBitmap(lastFrame);
                } else {
                    ((FrameDrawable) drawable).setSpeed(1.8f);
                    imageView.setImageDrawable(drawable);
                    ((FrameDrawable) drawable).start();
                }
            } else {
                imageView.setImageDrawable(drawable);
            }
        }
    }

    /**
     * imageView must not be null, since it is dereferenced directly.
     */
    public static void setIconResource(int resId, ImageView imageView) {
        imageView.setImageResource(resId);
    }
}
