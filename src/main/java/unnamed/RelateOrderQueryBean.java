package unnamed;

import android.content.Context;

import com.baidu.wallet.personal.datamodel.TransRelateOrderResponse;

/**
 * Order bean 528: the orders related to an order (query string from the order's relate_order).
 */
public class RelateOrderQueryBean extends TransferBaseBean<TransRelateOrderResponse> {

    public RelateOrderQueryBean(Context context) {
        super(context, "/order/relate", TransRelateOrderResponse.class);
    }

    @Override
    public int getBeanId() {
        return 528;
    }

    public void setQueryStr(String queryStr) {
        put("query_str", queryStr);
    }
}
