package unnamed;

import com.sylara.umoney.home.MainActivity;

/**
 * The home screen's events: a tab key ("LifeServiceFragment", "DiscoverFragment", AccountFragment's tag) brings
 * that tab to the front.
 */
public class HomeEventHandler {

    public boolean handle(Object host, String key, Object value) {
        if (!(host instanceof MainActivity) || ((MainActivity) host).mHomeTabHostView == null) {
            return false;
        }
        for (String tag : BadgeManager.TAB_FRAGMENT_TAGS) {
            if (tag.equals(key)) {
                ((MainActivity) host).mHomeTabHostView.setTabByTag(tag);
                return true;
            }
        }
        return false;
    }
}
