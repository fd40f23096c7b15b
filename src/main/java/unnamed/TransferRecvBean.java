package unnamed;

import android.content.Context;

import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.wallet.personal.datamodel.TransfRecvRequest;

/**
 * Order bean 9: receives a transfer sent to the user, from the TransfRecvRequest cached as
 * "request_id_tranfer_recv".
 */
public class TransferRecvBean extends TransferBaseBean<String> {

    public TransferRecvBean(Context context) {
        super(context, "/order/receive", String.class);
    }

    @Override
    public int getBeanId() {
        return 9;
    }

    @Override
    public void execBean() {
        TransfRecvRequest r = (TransfRecvRequest) BeanRequestCache.getInstance().getBeanRequestFromCache("request_id_tranfer_recv");
        put("order_no", r.idt);
        put("amount", r.recvAmount);
        put("recv_card_num", r.recv_card_num);
        put("phone", r.phone);
        put("sms_code", r.sms_code);
        super.execBean();
    }
}
