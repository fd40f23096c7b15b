/*
 * Lazily built singleton that owns the template engine and its native manager. The constructor
 * installs an image loader that resolves network URLs with Glide, "#" strings as colours and other
 * strings as local drawables, then creates and initializes the native manager. It then registers a
 * click handler, component factories keyed by numeric ids and a bridge that forwards component log
 * events to WalletStatUtils. TemplateManager reaches native calls through
 * getInstance().getManager().getNative().
 */
package unnamed;

import android.support.annotation.Nullable;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.webkit.URLUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.sylara.umoney.BaiduWalletApplication;
import com.sylara.umoney.venus.widgets.NEyeDXM;
import com.sylara.umoney.venus.widgets.NRichTextDXM;

import java.util.Collection;

public class TemplateRuntime {

    private NativeTemplateManager manager ;

    private static TemplateRuntime instance ;



    private TemplateEngine engine ;

    public TemplateEngine getEngine() {
        return engine;
    }

    private final ActivityTracker activityTracker = new ActivityTracker();

    public ActivityTracker getActivityTracker() {
        return activityTracker;
    }

    /** The activity in front (set by ActivityLockCallbacks), for the template views' pages and dialogs. */
    public static class ActivityTracker {
        /**
         * A weak reference lets a finished activity be collected; getCurrentActivity then returns
         * null.
         */
        private java.lang.ref.WeakReference<android.app.Activity> current;

        public void setCurrentActivity(android.app.Activity activity) {
            current = activity == null ? null : new java.lang.ref.WeakReference<>(activity);
        }

        public android.app.Activity getCurrentActivity() {
            return current == null ? null : current.get();
        }
    }

    public static TemplateRuntime getInstance() {
        // The lock is taken only while instance is still null, and all engine setup in the
        // constructor runs once.
        if (instance == null) {
            synchronized (TemplateRuntime.class) {
                if (instance == null) {
                    instance = new TemplateRuntime() ;
                }
            }
        }
        return instance ;
    }

    private TemplateRuntime() {
        engine = new TemplateEngine(BaiduWalletApplication.getApplication()) ;

        // width and height are not used; the URL's form alone picks the branch. Example: "#FF0000"
        // gives a red ColorDrawable, while "#XYZ" fails to parse and the target receives null.
        engine.setImageLoadListener(new ImageLoader.ImageLoadListenerCompat() {

            @Override
            public void loadImage(final String url, final ImageTarget target, final int width, final int height, final String placeholderImage) {
                if (StringHelper.isEmpty(url)) return ;
                if (URLUtil.isNetworkUrl(url)) {
                    // url 为 http 时按网络图片加载
                    if (!StringHelper.isEmpty(placeholderImage)) {
                        Drawable placeHolderDrawable = DrawableUtils.getDrawable2(engine.getContext(), placeholderImage) ;
                        if (placeHolderDrawable != null)
                            target.setImageDrawable(placeHolderDrawable, true);
                    }
                    Glide.with(BaiduWalletApplication.getApplication()).load(url).into(new SimpleTarget() {
                        @Override
                        public void onResourceReady(Object resource, Transition transition) {
                            setDrawable((Drawable) resource, transition);
                        }

                        public void setDrawable(Drawable drawable, Transition<? super Drawable> transition) {
                            target.setImageDrawable(drawable, true);
                        }
                    });
                } else if(url.startsWith("#")){
                    ColorDrawable placeHolderDrawable = null;
                    try {
                        int color = Color.parseColor(url);//将url的色值转换成color
                        placeHolderDrawable = new ColorDrawable(color);
                    }catch (Exception e){
                        LogUtil.d("color parse error");
                    }
                    target.setImageDrawable(placeHolderDrawable, true);

                }else {
                    // url 为其他时按本地图片加载
                    Drawable placeHolderDrawable = DrawableUtils.getDrawable2(engine.getContext(), url) ;
                    if (placeHolderDrawable != null){
                        target.setImageDrawable(placeHolderDrawable, true);
                    }
                }
            }

            @Override
            public void loadImageWithCallback(final String url, final int width, final int height, final ImageLoader.ImageLoadErrorCallback errorCallback, String placeholderImage) {
                if (StringHelper.isEmpty(url)) return ;
                if (URLUtil.isNetworkUrl(url)) {
                    Glide.with(BaiduWalletApplication.getApplication()).load(url).into(new SimpleTarget() {
                        @Override
                        public void onResourceReady(Object resource, Transition transition) {
                            setDrawable((Drawable) resource, transition);
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            errorCallback.showError();
                        }

                        public void setDrawable(Drawable drawable, Transition<? super Drawable> transition) {
                            errorCallback.setDrawable(drawable);
                        }
                    });
                } else if(url.startsWith("#")){
                    try {
                        int color = Color.parseColor(url);//将url的色值转换成color
                        ColorDrawable placeHolderDrawable = new ColorDrawable(color);
                        errorCallback.setDrawable(placeHolderDrawable);
                    }catch (Exception e){
                        errorCallback.showError();
                    }
                }else {
                    Drawable placeHolderDrawable = DrawableUtils.getDrawable2(engine.getContext(), url) ;
                    if (placeHolderDrawable != null){
                        errorCallback.setDrawable(placeHolderDrawable);
                    } else {
                        errorCallback.showError();
                    }
                }
            }
        });

        // The manager is created only after the image listener is set, then initialized with the
        // application.
        manager = engine.createNativeManager() ;
        manager.init(BaiduWalletApplication.getApplication());


        // Each register pairs an id with a factory; ids 1002 and 1005 share the listener factory,
        // and ids 10333 and 1004 share the rich-text factory.
        engine.getEventDispatcher().register(0,LifeServiceClickHandler.getInstance());
        manager.getNative().register(1001,new ActionComponent.ActionFactory());
        manager.getNative().register(1002,new ListenerComponent.ListenerFactory());
        manager.getNative().register(10333,new NRichTextDXM.Factory());
        manager.getNative().register(1003,new NEyeDXM.Factory());
        manager.getNative().register(1004,new NRichTextDXM.Factory());
        manager.getNative().register(1005,new ListenerComponent.ListenerFactory());

        ComponentRegistry.getInstance().addEventListener(new EngineEventBridge());

    }

    class EngineEventBridge implements EventListener {
        private EngineEventBridge() {}

        @Override
        public void logEvent(String key, Collection<String> value, String label) {
            WalletStatUtils.onEventWithCollection(BaiduWalletApplication.getApplication().getApplicationContext(),key,value,label);
        }
    }

    public TemplateNode getTemplateByName(String templateName) {
        // The lookup starts at the engine's root node.
        return engine.getRoot().findNode(templateName, true);
    }

    public NativeTemplateManager getManager() {
        return manager;
    }
}
