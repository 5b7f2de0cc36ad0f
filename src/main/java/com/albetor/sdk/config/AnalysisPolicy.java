/*
 * Keeps one process-wide analysis policy value in a static field; it reads 0 until
 * setAnalysisPolicy stores another.
 */
package com.albetor.sdk.config;

/**
 * 监控参数: the analysis policy.
 */
public final class AnalysisPolicy {

    private static int analysisPolicy;

    private AnalysisPolicy() {}

    public static int getAnalysisPolicy() {
        return analysisPolicy;
    }

    public static void setAnalysisPolicy(int analysisPolicy) {
        AnalysisPolicy.analysisPolicy = analysisPolicy;
    }
}
