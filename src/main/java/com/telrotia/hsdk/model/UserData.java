/*
 * Holds account state: bindPhone and fcm as raw ints, the mobile number, and the coin balance as a
 * string.
 */
package com.telrotia.hsdk.model;

public class UserData {
    private int bindPhone;
    private String mobile;
    private int fcm;
    private String coin;

    public int getBindPhone() {
        return bindPhone;
    }

    public String getMobile() {
        return mobile;
    }

    public int getFcm() {
        return fcm;
    }

    public String getCoin() {
        return coin;
    }
}
