package unnamed;

import android.content.Context;

import com.baidu.apollon.utils.ResUtils;

/**
 * Colour of an order's state on the order pages: waiting states stand out, closed ones are grey.
 */
public class OrderStatusColorHelper {
    private final Context context;

    public OrderStatusColorHelper(Context context) {
        this.context = context;
    }

    /** state 1 unpaid and 9 to receive: main colour; 5 closed: grey; else the normal text colour. */
    public int getStateColor(int orderType, int state) {
        String name = state == 1 || state == 9 ? "wallet_base_mainColor"
                : state == 5 ? "ebpay_text_999999" : "ebpay_text_333333";
        return ResUtils.getColor(context, name);
    }
}
