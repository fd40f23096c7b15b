package unnamed;

/**
 * The page last created or shown; statistics events carry it as their landing page ("lk").
 */
public final class PageTracker {
    private static volatile String currentPage;

    public static void setCurrentPage(String page) {
        currentPage = page;
    }

    public static String currentPage() {
        return currentPage;
    }
}
