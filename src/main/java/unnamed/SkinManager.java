/*
 * A process-wide singleton that connects a skin resource loader to the views that use skin tags.
 * It tracks activities registered by callers and reapplies skin bindings to them on their UI
 * threads. reloadSkin runs the loader's own applySkin first and then reapplies the bindings of
 * every usable activity. A no-op loader is substituted when none has been set.
 */
package unnamed;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class SkinManager {
    /**
     * A plain ArrayList that holds strong references. Activities stay listed until removeActivity
     * is called.
     */
    private List<Activity> activities = new ArrayList<>();
    private SkinResourceProvider loader;

    private SkinManager() {

    }

    public static SkinManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void setLoader(SkinResourceProvider loader) {
        this.loader = loader;
    }

    /**
     * The no-op loader is stored, so later calls return the same instance until setLoader replaces
     * it. Its lookups return null.
     */
    public SkinResourceProvider getLoader() {
        //如果加载器为null，返回一个空的加载器，防止意外情况
        if (loader == null) {
            loader = new SkinResourceProvider() {
                @Override
                public Drawable getDrawable(String name) {
                    return null;
                }

                @Override
                public Drawable getBackgroundDrawable(String name) {
                    return null;
                }

                @Override
                public ColorStateList getColorStateList(String name) {
                    return null;
                }

                @Override
                public void applySkin() {

                }

                @Override
                public void applySkinTo(Object target) {

                }
            };
        }
        return loader;
    }


    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public void applySkinTo(Object target){
        getLoader().applySkinTo(target);
    }

    public void applySkinToActivities() {
        for (final Activity activity : activities) {
            // Finishing, restricted or destroyed activities are skipped.
            if (isActivityUnusable(activity)) {
                continue;
            }

            // View collection and updates are posted to each activity's UI thread, so this method
            // can be called from any thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    List<SkinView> skinViews = SkinParser.collectActivitySkinViews(activity);
                    if (skinViews == null) {
                        return;
                    }

                    for (SkinView skinView : skinViews) {
                        skinView.applySkin();
                    }
                }
            });

        }
    }

    /**
     * Walks the view's subtree and applies the skin synchronously on the calling thread.
     */
    public void applySkinToView(View view) {
        List<SkinView> skinViews=new ArrayList<>();
        SkinParser.collectSkinViews(view, skinViews);
        for (SkinView skinView : skinViews) {
            skinView.applySkin();
        }
    }

    public void reloadSkin() {
        // The loader's applySkin runs before any activity views are reapplied.
        getLoader().applySkin();

        SkinManager.getInstance().applySkinToActivities();
    }

    public static boolean isActivityUnusable(Activity activity) {
        try {
            if (activity == null || activity.isFinishing() || activity.isRestricted()
                    || (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed())) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // An exception from any of these checks is treated as unusable.
            return true;
        }

        return false;
    }

    /**
     * The instance is created when getInstance first loads this holder class, which the JVM's
     * class initialization makes lazy and thread-safe.
     */
    static class SingletonHolder {
        static SkinManager INSTANCE = new SkinManager();

        private SingletonHolder() {
        }
    }
}
