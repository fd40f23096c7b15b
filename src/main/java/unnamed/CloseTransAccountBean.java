package unnamed;

import android.content.Context;

/**
 * Order bean 3: closes an unpaid transfer to a wallet account.
 */
public class CloseTransAccountBean extends CloseTransBean {

    public CloseTransAccountBean(Context context) {
        super(context, "/order/close_transfer");
    }

    @Override
    public int getBeanId() {
        return 3;
    }
}
