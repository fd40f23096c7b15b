package unnamed;

import android.content.Context;

/**
 * create a content view in context window
 * @see unnamed.ContentView
 */
public interface ContextFactory {
    /**
     * Must return a non-null view built for the given context and params.
     */
    @NonNull
    ContentView create(@NonNull Context context, @NonNull ViewParams viewParams);
}
