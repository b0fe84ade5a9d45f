/*
 * Holds a real name, an ID card number and an account, all read-only strings.
 */
package com.telrotia.hsdk.model;

public class PayEntry {
    private String real_name;
    private String idcard;
    private String account;

    public String getReal_name() {
        return real_name;
    }

    public String getIdcard() {
        return idcard;
    }

    public String getAccount() {
        return account;
    }
}
