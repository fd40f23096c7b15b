/*
 * Singleton factory that maps liveness bean ids to network beans. getBean builds a new bean on
 * each call for ids 26, 27 and 28. It registers that bean with BeanManager under the caller's tag,
 * so the bean can later be removed by tag, and returns null for any other id.
 */
package com.baidu.wallet.livenessidentifyauth.bean;

import android.content.Context;

import com.baidu.apollon.NoProguard;
import com.baidu.apollon.beans.ApollonBean;
import com.baidu.apollon.beans.IBeanFactory;
import com.baidu.wallet.core.beans.NetworkBean;

import com.baidu.wallet.core.beans.BeanManager;
import unnamed.FaceLivingVideoUploadBean;
import unnamed.FaceMatchBean;

public class DXMFaceSDKBeansFactory implements NoProguard,IBeanFactory{

    public static final int CHECK_FACE_HOME_CONFIG = 26;// 人脸活体业务首页信息
    public static final int CHECK_FACE_MATCH = 27;//人脸识别数据查验
    public static final int CHECK_FACE_LIVINGVIDEO_UPLOAD = 28;//录制视频，上传视频
    
    /**
     * The holder class is initialized on the first getInstance call, and class initialization
     * creates exactly one instance without explicit locking.
     */
    static class SingletonHolder {	
		private static DXMFaceSDKBeansFactory instance = new DXMFaceSDKBeansFactory();

		private SingletonHolder() {
		}
	}
    
    private DXMFaceSDKBeansFactory(){
    	
    }
    
    public static DXMFaceSDKBeansFactory getInstance(){
    	return SingletonHolder.instance;
    }
    
    @Override
    public ApollonBean getBean(Context mAct, int bean_id,String bean_tag) {
        NetworkBean ret = null;
        switch (bean_id) {
        case CHECK_FACE_HOME_CONFIG:
            ret = new DXMHomeConfigBean(mAct);
            break;
        case CHECK_FACE_MATCH:
            ret = new FaceMatchBean(mAct);
            break;
        case CHECK_FACE_LIVINGVIDEO_UPLOAD:
            ret = new FaceLivingVideoUploadBean(mAct);
            break;
        default:
            break;
        }
        // Unknown ids are not registered, and the caller gets null, which fails any cast it then
        // calls methods on.
        if (ret != null) {
            BeanManager.getInstance().addBean(bean_tag, ret);
        }
        
        return ret;
    }

}
