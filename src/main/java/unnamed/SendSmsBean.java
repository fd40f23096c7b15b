package unnamed;

import android.content.Context;

import java.util.Map;

/**
 * Pay-SDK bean handed out by the router action "getSendSMSBean": sends the payment SMS code to the phone number
 * among the parameters the pay SDK gives it.
 */
public class SendSmsBean extends TransferBaseBean<String> {

    public SendSmsBean(Context context) {
        super(context, "/scancode/send_sms", String.class);
    }

    @Override
    public int getBeanId() {
        return 53257;
    }

    /** Each parameter is sent as given. */
    public void setBeanParams(Map<String, String> params) {
        for (Map.Entry<String, String> p : params.entrySet()) {
            put(p.getKey(), p.getValue());
        }
    }
}
