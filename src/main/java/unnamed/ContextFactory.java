package unnamed;

import android.content.Context;
import android.support.annotation.NonNull;

/**
 * create a content view in context window
 * @see unnamed.ContentView
 */
public interface ContextFactory {
    /**
     * Must return a non-null view built for the given context and params.
     */
    @NonNull
    RefreshHeader create(@NonNull Context context, @NonNull ViewParams viewParams);
}
