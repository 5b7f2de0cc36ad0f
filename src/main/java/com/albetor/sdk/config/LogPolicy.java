/*
 * Holds three static log-reporting settings, report, num and interval, each 0 until its setter
 * runs; the getters and setters only store and return the values and apply no range checks or
 * defaults.
 */
package com.albetor.sdk.config;

/**
 * 日志策略: whether logs are reported, how many and how often.
 */
public final class LogPolicy {

    private static int report;
    private static int num;
    private static int interval;

    private LogPolicy() {}

    public static int getReport() {
        return report;
    }

    public static void setReport(int report) {
        LogPolicy.report = report;
    }

    public static int getNum() {
        return num;
    }

    public static void setNum(int num) {
        LogPolicy.num = num;
    }

    public static int getInterval() {
        return interval;
    }

    public static void setInterval(int interval) {
        LogPolicy.interval = interval;
    }
}
