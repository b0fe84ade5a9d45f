/*
 * Holds one union id string, exposed read-only through its getter.
 */
package com.telrotia.hsdk.model;

public class UnionId {
    private String unionid;

    public String getUnionid() {
        return unionid;
    }
}
