/*
 * Holds a real name and an ID card number, both read-only strings.
 */
package com.telrotia.hsdk.model;

public class UserNameData {
    private String real_name;
    private String idcard;

    public String getReal_name() {
        return real_name;
    }

    public String getIdcard() {
        return idcard;
    }
}
