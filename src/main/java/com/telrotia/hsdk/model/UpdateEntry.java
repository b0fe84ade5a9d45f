/*
 * Holds an update offer: a mandatory flag as an int, a version, a download URL and a summary.
 */
package com.telrotia.hsdk.model;

public class UpdateEntry {
    private int is_mandatory_update;
    private String version;
    private String url;
    private String summary;

    public int getIs_mandatory_update() {
        return is_mandatory_update;
    }

    public String getVersion() {
        return version;
    }

    public String getUrl() {
        return url;
    }

    public String getSummary() {
        return summary;
    }
}
