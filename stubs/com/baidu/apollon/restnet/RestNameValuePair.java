// Stand-in for the apollon REST client (outside code): one request parameter, name and value.
package com.baidu.apollon.restnet;

public class RestNameValuePair {
    private final String name;
    private final String value;

    public RestNameValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return name + "=" + value;
    }
}
