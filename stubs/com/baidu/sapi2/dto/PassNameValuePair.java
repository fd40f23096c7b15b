// Stand-in for the Baidu passport (sign-in) SDK (outside code): a name-value parameter of a passport page.
package com.baidu.sapi2.dto;

public class PassNameValuePair {
    private final String name;
    private final String value;

    public PassNameValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
