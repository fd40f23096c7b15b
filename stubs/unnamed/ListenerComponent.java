// Stand-in for the Venus template engine (outside code): the listener component, a container that sends its event.
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class ListenerComponent {
    public static class ListenerFactory implements NativeTemplateManager.ComponentFactory {
        @Override
        public View createView(Context context) {
            return new FrameLayout(context);
        }
    }
}
