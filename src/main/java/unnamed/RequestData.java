/*
 * Mutable holder for one HTTP request. Redirects are off and timeout is 0 by default, headers
 * start as an empty map and cookies stay null until set.
 */
package unnamed;

import java.net.HttpCookie;
import java.util.HashMap;
import java.util.List;

public class RequestData {
    public String url;
    public BaseParams options = new BaseParams();
    public boolean followRedirects = false;
    public int timeout;
    public HashMap<String, String> headers = new HashMap<>(1);
    public String body;
    public List<HttpCookie> cookies;
}
