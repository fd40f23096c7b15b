package unnamed;

import java.util.Set;

/**
 * Result of a SchemeWhiteList refresh.
 */
public interface WhiteListCallback {

    void onResultSuccessCallBack(String success, Entry entry, boolean cached);

    void onResultFail(String fail, String error);

    /** The hosts whose H5 pages the router may open. */
    class Entry {
        public final Set<String> hosts;

        public Entry(Set<String> hosts) {
            this.hosts = hosts;
        }
    }
}
