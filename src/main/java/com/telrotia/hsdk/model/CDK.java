/*
 * Holds a single CDK code string, exposed read-only through its getter.
 */
package com.telrotia.hsdk.model;

public class CDK {
    private String cdkCode;

    public String getCdkCode() {
        return cdkCode;
    }
}
