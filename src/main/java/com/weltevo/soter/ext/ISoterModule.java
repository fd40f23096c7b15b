package com.weltevo.soter.ext;

import com.weltevo.soter.SoterContext;

/**
 * 功能模块接口
 */

public interface ISoterModule {

    /**
     * 初始化
     */
    void init(final SoterContext context);
    /**
     * 反初始化
     */
    void unInit();
}
