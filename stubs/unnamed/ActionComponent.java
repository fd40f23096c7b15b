// Stand-in for the Venus template engine (outside code): the action component, a container that acts on its click.
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class ActionComponent {
    public static class ActionFactory implements NativeTemplateManager.ComponentFactory {
        @Override
        public View createView(Context context) {
            return new FrameLayout(context);
        }
    }
}
