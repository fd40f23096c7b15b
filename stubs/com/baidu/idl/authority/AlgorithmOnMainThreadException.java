// Stand-in for the IDL native engines (outside code): a model used on the main thread.
package com.baidu.idl.authority;

public class AlgorithmOnMainThreadException extends Exception {
    public AlgorithmOnMainThreadException(String msg) {
        super(msg);
    }
}
