package com.weltevo.soter.ext.plugin;

import android.util.Pair;

import com.weltevo.soter.ext.ClassImpl;
import com.weltevo.soter.ext.ISoterModule;

/**
 * 插件功能的核心接口.
 */
@ClassImpl("com.weltevo.soter.impl.plugin.core.IPluginImpl")
public interface IPlugin extends ISoterModule {
    /**
     * 调用插件中的功能函数
     *
     * @param file       插件文件
     * @param methodName 功能函数的名字
     * @param parms      可变参数
     */
    Pair<Integer, Object> call(String file, String methodName, Object... parms);
}
