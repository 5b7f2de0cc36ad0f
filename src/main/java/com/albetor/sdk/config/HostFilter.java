/*
 * Holds one static array of host names, empty rather than null at start; the setter stores the
 * given array reference, not a copy.
 */
package com.albetor.sdk.config;

/**
 * The host names the SDK leaves alone.
 */
public final class HostFilter {

    private static String[] filteredHostNames = new String[0];

    private HostFilter() {}

    public static String[] getFilteredHostNames() {
        return filteredHostNames;
    }

    public static void setFilteredHostNames(String[] hostNames) {
        filteredHostNames = hostNames;
    }
}
