package unnamed;

import android.content.Context;
import android.util.Base64;

import com.baidu.apollon.armor.SafePay;
import com.baidu.apollon.beans.IBeanResponseCallback;
import com.baidu.apollon.restnet.RestNameValuePair;
import com.baidu.wallet.core.beans.NetworkBean;
import com.baidu.wallet.core.domain.DomainConfig;
import com.baidu.wallet.livenessidentifyauth.bean.DXMFaceSDKBeansFactory;
import com.baidu.wallet.livenessidentifyauth.dto.DXMLivenessRecogEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Face match (bean 27): sends the face images of the session; the screens read the reply as the raw
 * envelope string {"ret","msg","content":{callback_key, is_need_living_video}}.
 */
public class FaceMatchBean extends NetworkBean<String> {
    private List<byte[]> images = new ArrayList<byte[]>();

    public FaceMatchBean(Context context) {
        super(context);
    }

    public void setImages(List<byte[]> images) {
        this.images = images == null ? new ArrayList<byte[]>() : images;
    }

    @Override
    public List<RestNameValuePair> generateRequestParam() {
        List<RestNameValuePair> params = new ArrayList<RestNameValuePair>();
        DXMLivenessRecogEntity entity = (DXMLivenessRecogEntity) RequestDataStore.getInstance().get("request_data");
        if (entity != null) {
            params.add(new RestNameValuePair("method", entity.method));
            params.add(new RestNameValuePair("usertoken", entity.authToken));
            params.add(new RestNameValuePair("sp_params", SafePay.getInstance().encryptProxy(entity.spParams)));
            if (entity.homeConfigResponse != null) {
                params.add(new RestNameValuePair("session_id", entity.homeConfigResponse.session_id));
            }
        }
        params.add(new RestNameValuePair("image_num", String.valueOf(images.size())));
        for (int i = 0; i < images.size(); i++) {
            params.add(new RestNameValuePair("image" + i, Base64.encodeToString(images.get(i), Base64.NO_WRAP)));
        }
        return params;
    }

    @Override
    public String getUrl() {
        return DomainConfig.getInstance().getAppPayHost() + "/idverify/face/na/match";
    }

    @Override
    public int getBeanId() {
        return DXMFaceSDKBeansFactory.CHECK_FACE_MATCH;
    }

    @Override
    public boolean needNonce() {
        return true;
    }

    @Override
    public void execBean() {
        execBean(null);
    }

    /** The reply goes on as the envelope text; failures as they are. */
    @Override
    public void setResponseCallback(final IBeanResponseCallback callback) {
        super.setResponseCallback(callback == null ? null : new IBeanResponseCallback() {
            @Override
            public void onBeanExecSuccess(int beanId, Object response, String content) {
                String body = content == null || content.isEmpty() ? "{}" : content;
                callback.onBeanExecSuccess(beanId, "{\"ret\":0,\"msg\":\"\",\"content\":" + body + "}", content);
            }

            @Override
            public void onBeanExecFailure(int beanId, int ret, String msg) {
                callback.onBeanExecFailure(beanId, ret, msg);
            }
        });
    }
}
