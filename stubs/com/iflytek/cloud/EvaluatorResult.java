// Stand-in for the speech cloud SDK's evaluation result (com.iflytek.cloud.EvaluatorResult). The
// stand-in evaluator never produces one; it only holds the result text.
package com.iflytek.cloud;

public class EvaluatorResult {
    private final String resultString;

    public EvaluatorResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
