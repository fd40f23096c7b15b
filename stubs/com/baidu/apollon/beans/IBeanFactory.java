// Stand-in for the apollon bean layer (outside code): builds a bean by id and registers it under a tag.
package com.baidu.apollon.beans;

import android.content.Context;

public interface IBeanFactory {
    ApollonBean getBean(Context context, int beanId, String tag);
}
