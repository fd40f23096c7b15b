package com.weltevo.soter.ext.cloudcontrol;

import com.weltevo.soter.ext.ClassImpl;
import com.weltevo.soter.ext.ISoterModule;

/**
 * 云控管理器
 */
@ClassImpl("com.weltevo.soter.impl.cloudcontrol.CloudControler")
public interface ICloudControler extends ISoterModule {
    /**
     * 创建请求
     * @param request 请求参数
     * @return 请求任务
     */
    ICloudControlTask create(CloudControlRequest request);
}
