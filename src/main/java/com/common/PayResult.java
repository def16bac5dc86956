/*
 * Wraps the key/value map returned by the Alipay SDK. parseResult must run before getResultStatus,
 * which returns null until then or when the map is null.
 */
package com.common;

import java.util.Map;

/**
 * 支付宝支付结果：parseResult() 后 getResultStatus() 为 "9000" 表示支付成功
 */
public class PayResult {

    private final Map<String, String> rawResult;

    private String resultStatus;

    public PayResult(Map<String, String> rawResult) {
        this.rawResult = rawResult;
    }

    /**
     * 从支付宝返回的结果中取出 resultStatus
     */
    public void parseResult() {
        resultStatus = rawResult == null ? null : rawResult.get("resultStatus");
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
