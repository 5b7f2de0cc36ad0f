/*
 * Keeps the auth policy and its expiry time as two independent static fields, each 0 until set;
 * nothing here links, checks or compares the two values.
 */
package com.albetor.sdk.config;

/**
 * Auth参数: the auth policy and its expiry time.
 */
public final class AuthPolicy {

    private static int authPolicy;
    private static long expiredTime;

    private AuthPolicy() {}

    public static int getAuthPolicy() {
        return authPolicy;
    }

    public static void setAuthPolicy(int authPolicy) {
        AuthPolicy.authPolicy = authPolicy;
    }

    public static long getExpiredTime() {
        return expiredTime;
    }

    public static void setExpiredTime(long expiredTime) {
        AuthPolicy.expiredTime = expiredTime;
    }
}
