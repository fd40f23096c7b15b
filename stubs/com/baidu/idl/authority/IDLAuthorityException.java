// Stand-in for the IDL native engines (outside code): licence check failure.
package com.baidu.idl.authority;

public class IDLAuthorityException extends Exception {
    public IDLAuthorityException(String msg) {
        super(msg);
    }
}
