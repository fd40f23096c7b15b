// Stand-in for the JD Kepler SDK (outside code, a shop/sign-in service): the extra parameters of a Kepler page.
package com.kepler.jd.sdk.bean;

import java.util.HashMap;
import java.util.Map;

public class KeplerAttachParameter {
    final Map<String, String> params = new HashMap<String, String>();
}
