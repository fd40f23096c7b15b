package unnamed;

import android.content.Context;

/**
 * Order bean 2: closes an unpaid order.
 */
public class CloseTransBean extends TransferBaseBean<String> {

    public CloseTransBean(Context context) {
        this(context, "/order/close");
    }

    protected CloseTransBean(Context context, String path) {
        super(context, path, String.class);
    }

    @Override
    public int getBeanId() {
        return 2;
    }

    public void setParams(String orderNo, String bfbToken) {
        put("order_no", orderNo);
        put("bfb_token", bfbToken);
    }
}
