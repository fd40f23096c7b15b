package unnamed;

import java.io.File;

/**
 * Deletes the files of an offline H5 package.
 */
public final class ResourceCleaner {
    private static final ResourceCleaner INSTANCE = new ResourceCleaner();

    public static ResourceCleaner getInstance() {
        return INSTANCE;
    }

    public void deleteDir(String path) {
        if (path != null && !path.isEmpty()) {
            FileUtils.deleteRecursively(new File(path));
        }
    }
}
