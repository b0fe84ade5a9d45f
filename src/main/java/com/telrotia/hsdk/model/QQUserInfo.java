package com.telrotia.hsdk.model;

/**
 * QQ profile (graph.qq.com get_user_info), sent back as JSON as the account of the QQ login.
 */
public class QQUserInfo {
    private String nickname;
    private String gender;
    private String openid;
    private String unionid;

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }
}
