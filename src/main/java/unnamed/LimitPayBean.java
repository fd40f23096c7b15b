package unnamed;

import android.content.Context;

/**
 * Pay-SDK bean handed out by the router action "getLimitPayBean": asks for the pay limits.
 */
public class LimitPayBean extends TransferBaseBean<String> {

    public LimitPayBean(Context context) {
        super(context, "/scancode/limit_pay", String.class);
    }

    @Override
    public int getBeanId() {
        return 53256;
    }
}
