package unnamed;

import android.content.Context;

import com.baidu.apollon.restnet.RestNameValuePair;
import com.baidu.wallet.base.datamodel.TransferRequest;
import com.baidu.wallet.core.beans.BaseBean;
import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.wallet.core.domain.DomainConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared base of the wallet transfer, order and scan-code beans: a POST to the wallet pay host
 * whose "content" is parsed into the response class.
 */
public abstract class TransferBaseBean<T> extends BaseBean<T> {

    private final List<RestNameValuePair> params = new ArrayList<RestNameValuePair>();
    private final String path;
    private final Class<T> responseClass;

    protected TransferBaseBean(Context context, String path, Class<T> responseClass) {
        super(context);
        this.path = path;
        this.responseClass = responseClass;
    }

    /** Adds a request parameter; a null value is sent as "". */
    protected void put(String name, Object value) {
        params.add(new RestNameValuePair(name, value == null ? "" : String.valueOf(value)));
    }

    /** Puts the order fields of the TransferRequest cached under "request_id_transfer"; returns it. */
    protected TransferRequest putTransferRequest() {
        TransferRequest r = (TransferRequest) BeanRequestCache.getInstance().getBeanRequestFromCache("request_id_transfer");
        put("transfer_type", r.mTransferType);
        put("account", r.mAccount);
        put("payee_name", r.mPayeeName);
        put("payee_bank_code", r.mPayeeBankCode);
        put("id_tpl", r.mIdTpl);
        put("amount", r.mPayAmount);
        put("pay_type", r.mPayType);
        put("card_no", r.mCardNo);
        put("cashdesk_param", r.mCashdeskParam);
        put("pre_cashdesk", r.mPreCashdesk);
        put("serial_num", r.mSerialNum);
        put("check_name", r.mCheckName);
        put("payee_reason", r.mPayeeReason);
        put("notify_payee_mobile", r.mSuggetNotifyPayeeMobileBack);
        put("arrive_type", r.mTransferArriveType);
        return r;
    }

    @Override
    public List<RestNameValuePair> generateRequestParam() {
        return params;
    }

    @Override
    public String getUrl() {
        return DomainConfig.getInstance().getAppPayHost() + path;
    }

    @Override
    public int getHttpMethod() {
        return 1;
    }

    @Override
    public void execBean() {
        super.execBean(responseClass);
    }
}
