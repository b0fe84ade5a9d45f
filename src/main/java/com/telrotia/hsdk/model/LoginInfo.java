/*
 * Carries a signed-in user and copies it to and from the default SPUtils store under the Constants
 * keys, so the user survives a restart of the app.
 */
package com.telrotia.hsdk.model;

import com.blankj.utilcode.util.SPUtils;
import com.telrotia.hsdk.util.Constants;

public class LoginInfo {
    private String uid;
    private String token;
    private String avatar;
    private String name;
    private String show_name;
    private int time;

    public String getUid() {
        return uid;
    }

    public int getTime() {
        return time;
    }

    /**
     * Stores five of the six fields; time is left out, so getCurrentUser cannot restore it.
     */
    public void login() {
        SPUtils spUtils = SPUtils.getInstance();
        spUtils.put(Constants.UID, this.uid);
        spUtils.put(Constants.TOKEN, this.token);
        spUtils.put(Constants.AVATAR, this.avatar);
        spUtils.put(Constants.NAME, this.name);
        spUtils.put(Constants.SHOW_NAME, this.show_name);
    }

    /**
     * Builds a fresh object from the stored values rather than caching one, so each call reflects
     * the latest login; time stays 0.
     */
    public static LoginInfo getCurrentUser() {
        LoginInfo loginInfo = new LoginInfo();
        SPUtils spUtils = SPUtils.getInstance();
        loginInfo.uid = spUtils.getString(Constants.UID);
        loginInfo.token = spUtils.getString(Constants.TOKEN);
        loginInfo.avatar = spUtils.getString(Constants.AVATAR);
        loginInfo.name = spUtils.getString(Constants.NAME);
        loginInfo.show_name = spUtils.getString(Constants.SHOW_NAME);
        return loginInfo;
    }
}
