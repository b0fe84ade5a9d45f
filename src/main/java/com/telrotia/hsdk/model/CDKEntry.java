/*
 * One CDK entry, an id and a name; the name is what CDKAdapter shows in each row.
 */
package com.telrotia.hsdk.model;

public class CDKEntry {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
