package unnamed;

import com.sylara.umoney.lifeservice.datamodel.LifeServiceResponse;

/**
 * Remembers the first item of the Life feed as it was last shown.
 */
public class HomeItemRecorder {
    private static final HomeItemRecorder INSTANCE = new HomeItemRecorder();
    private LifeServiceResponse.LifeItem lastItem;

    public static HomeItemRecorder getInstance() {
        return INSTANCE;
    }

    public void record(LifeServiceResponse.LifeItem item) {
        lastItem = item;
    }

    public LifeServiceResponse.LifeItem getLastItem() {
        return lastItem;
    }
}
