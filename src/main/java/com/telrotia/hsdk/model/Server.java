/*
 * Holds one entry with an int type, a name, a head picture, text and a URL, all read-only.
 */
package com.telrotia.hsdk.model;

public class Server {
    private int type;
    private String name;
    private String headPic;
    private String text;
    private String url;

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getHeadPic() {
        return headPic;
    }

    public String getText() {
        return text;
    }

    public String getUrl() {
        return url;
    }
}
