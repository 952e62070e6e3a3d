// Stand-in for the speech cloud SDK's evaluation result (com.iflytek.cloud.EvaluatorResult): the
// result text that the stand-in evaluator builds.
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
