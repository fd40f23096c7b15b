// Stand-in for the Venus template engine (outside code): builds views from JSON template files and binds card JSON to them.
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The engine: holds the image loader, the click dispatcher and the root that template nodes are found from.
 */
public class TemplateEngine {
    private final Context context;
    private final Dispatcher dispatcher = new Dispatcher();
    private final TemplateNode root;
    private ImageLoader.ImageLoadListenerCompat imageLoadListener;
    private NativeTemplateManager manager;

    public TemplateEngine(Context context) {
        this.context = context;
        root = new TemplateNode(this);
    }

    public Context getContext() {
        return context;
    }

    public void setImageLoadListener(ImageLoader.ImageLoadListenerCompat listener) {
        imageLoadListener = listener;
    }

    ImageLoader.ImageLoadListenerCompat getImageLoadListener() {
        return imageLoadListener;
    }

    public NativeTemplateManager createNativeManager() {
        manager = new NativeTemplateManager();
        return manager;
    }

    NativeTemplateManager getManager() {
        return manager;
    }

    public Dispatcher getEventDispatcher() {
        return dispatcher;
    }

    public TemplateNode getRoot() {
        return root;
    }

    /** Hands a click on a template node to the registered handlers, until one takes it. */
    public static class Dispatcher {
        private final List<EventHandler> handlers = new ArrayList<EventHandler>();

        public void register(int type, EventHandler handler) {
            handlers.add(handler);
        }

        boolean dispatch(ClickEvent event) {
            for (EventHandler handler : handlers) {
                if (handler.handleClick(event)) {
                    return true;
                }
            }
            return false;
        }
    }
}
