/*
 * Copies three keys of a payV2 result map into fields, so callers can check them and log them.
 */
package com.torteren.secondmoveliveproject.utils;

import java.util.Map;

/**
 * What Alipay's PayTask.payV2 answers; resultStatus "9000" means paid.
 */
public class PayResult {
    public String resultStatus;
    private String result;
    private String memo;

    public PayResult(Map<String, String> rawResult) {
        // A null map leaves all three fields null, so a check on resultStatus must allow for null.
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
