/*
 * Nests a default config inside a list holder to carry one apk URL; each level is null unless
 * filled from outside, so reaching the URL means checking getList and getDefaultConfig first.
 */
package com.telrotia.hsdk.model;

public class LaunchData {
    private ListBean list;

    public ListBean getList() {
        return list;
    }

    public static class ListBean {
        private DefaultConfigBean defaultConfig;

        public DefaultConfigBean getDefaultConfig() {
            return defaultConfig;
        }
    }

    public static class DefaultConfigBean {
        private String apkUrl;

        public String getApkUrl() {
            return apkUrl;
        }
    }
}
