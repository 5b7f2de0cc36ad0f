/*
 * Holds the tuning values of one kind of network as mutable instance fields with plain getters and
 * setters. Instances come from SdkConfig.getNetworkPolicy, which keeps one per key, so a setter
 * called on a returned object changes the policy that every later caller sees. Fields start at 0,
 * false or null and are not checked against any range.
 */
package com.albetor.sdk.config;

/**
 * 二次优化参数 of one kind of network ("_2g", "_3g" or "wifi").
 */
public final class NetworkPolicy {

    private int compressionPolicy;
    private int protocol;
    private int compressionType;
    /**
     * Null until set; no default host is filled in.
     */
    private String cachePeerHost;
    /**
     * 0 until set; the setter accepts any int, including values outside the port range.
     */
    private int cachePeerPort;
    private boolean forceGzip;
    private boolean forceWsgDecode;
    private boolean useHostSuffix;

    public int getCompressionPolicy() {
        return compressionPolicy;
    }

    public void setCompressionPolicy(int compressionPolicy) {
        this.compressionPolicy = compressionPolicy;
    }

    public int getProtocol() {
        return protocol;
    }

    public void setProtocol(int protocol) {
        this.protocol = protocol;
    }

    public int getCompressionType() {
        return compressionType;
    }

    public void setCompressionType(int compressionType) {
        this.compressionType = compressionType;
    }

    public String getCachePeerHost() {
        return cachePeerHost;
    }

    public void setCachePeerHost(String cachePeerHost) {
        this.cachePeerHost = cachePeerHost;
    }

    public int getCachePeerPort() {
        return cachePeerPort;
    }

    public void setCachePeerPort(int cachePeerPort) {
        this.cachePeerPort = cachePeerPort;
    }

    public boolean isForceGzip() {
        return forceGzip;
    }

    public void setForceGzip(boolean forceGzip) {
        this.forceGzip = forceGzip;
    }

    public boolean isForceWsgDecode() {
        return forceWsgDecode;
    }

    public void setForceWsgDecode(boolean forceWsgDecode) {
        this.forceWsgDecode = forceWsgDecode;
    }

    public boolean isUseHostSuffix() {
        return useHostSuffix;
    }

    public void setUseHostSuffix(boolean useHostSuffix) {
        this.useHostSuffix = useHostSuffix;
    }
}
