/*
 * Holds the pre-check result for a face-to-face transfer: an error block plus payee and arrival
 * info, and the parameters for building a collection QR code. The payee type comes from
 * TransferPreCheckResponse, so changes there reach this response too.
 */
package com.baidu.wallet.transfer.datamodel;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.apollon.beans.IBeanResponse;
import com.baidu.wallet.base.datamodel.TransferArriveInfo;
import com.baidu.wallet.core.NoProguard;

import java.io.Serializable;

public class TransferF2FPrecheckResponse implements IBeanResponse, Serializable{

    public static class Error implements NoProguard, Serializable {
        public String errno;
        public String errmsg;
    }

    public static class Precheck implements NoProguard, Serializable {
        public Error err;
        /**
         * Uses the same TransferPayeeInfo shape as the ordinary pre-check, so both replies carry
         * payee details in the same fields.
         */
        public TransferPreCheckResponse.TransferPayeeInfo payee_info;
        public TransferArriveInfo arrive_info;
    }

    public static class QRCodeCollectionPayeeParams implements NoProguard,
            Serializable {
        /**当面付型二维码的channel_no和（order_no中的某一个不为空，则调用此接口生成自己的二维码，请注意当channel_no不为空的时候，order_no为空；
         *反之亦然*/
        public String channel_no;
        public String order_no;
        /**商家名称为空，左上角为用户名称*/
        public String recv_merchant_name;
        /**金额为xxx元*/
        public String recv_amount;
        /**右上角*/
        public String rcv_remark;
        
        /**
         * Returns true only when channel_no and order_no are both non-empty. For example,
         * channel_no "c" with an empty order_no gives false.
         */
        public boolean isDataValid() {
            if (TextUtils.isEmpty(channel_no) || TextUtils.isEmpty(order_no)) {
                return false;
            }
            return true;
        }
    }

    public Precheck pre_check_result;

    public QRCodeCollectionPayeeParams payee_params;

    @Override
    public boolean checkResponseValidity() {
        return false;
    }

    @Override
    public void storeResponse(Context context) {

    }

}
