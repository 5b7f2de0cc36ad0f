/*
 * Holds permission name strings as constants inside a nested permission class, for code that
 * refers to them by field.
 */
package com.dorsaza.sns;

public final class Manifest {
  public static final class permission {
    /**
     * 必须保持和com.dorsaza.sns.permission.JPUSH_MESSAGE一致
     */
    public static final String JPUSH_MESSAGE="com.dorsaza.sns.permission.JPUSH_MESSAGE";
    public static final String permission = "com.alipay.mobile.command.trigger.permission";
  }
}
