package unnamed;

import android.content.Context;

import com.baidu.wallet.transfer.datamodel.TransferHistoryResponse;

/**
 * Transfer bean 5: one page of recent payees (type 0 all, 1 cards, 2 card payees with the payer's cards).
 */
public class TransferHistoryBean extends TransferBaseBean<TransferHistoryResponse> {

    public TransferHistoryBean(Context context) {
        super(context, "/transfer/history", TransferHistoryResponse.class);
    }

    @Override
    public int getBeanId() {
        return 5;
    }

    public void setRequestParams(int type, String start, String isQueryBindCard, String modifyTime) {
        put("type", type);
        put("start", start);
        put("is_query_bind_card", isQueryBindCard);
        put("modify_time", modifyTime);
    }
}
