/*
 * Holds one game login URL, exposed read-only through its getter.
 */
package com.telrotia.hsdk.model;

public class LoginGameUrlInfo {
    private String gameLoginUrl;

    public String getGameLoginUrl() {
        return gameLoginUrl;
    }
}
