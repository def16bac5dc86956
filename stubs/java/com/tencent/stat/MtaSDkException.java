// Stand-in for Tencent MTA's MtaSDkException: what startStatService may throw (never here).
package com.tencent.stat;

public class MtaSDkException extends Exception {

    public MtaSDkException(String message) {
        super(message);
    }
}
