/*
 * Holds a captcha as a key and a base64 picture, plus a code that, unlike the other two, can be
 * set.
 */
package com.telrotia.hsdk.model;

public class Captcha {
    private String imgkey;
    private String base64img;
    private String code;

    public String getImgkey() {
        return imgkey;
    }

    public String getBase64img() {
        return base64img;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
