/*
 * Holds the credentials from a channel login and moves them to and from SPUtils storage.
 * saveChannelUserInfo writes account, code and channel_game_id under their Constants keys and then
 * calls SplashActivity.mobileData(). getCurrentChannelUser builds a fresh instance from those same
 * three keys. regType exists only in memory, because neither method stores or reads it.
 */
package com.telrotia.hsdk.model;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.telrotia.hsdk.activity.SplashActivity;
import com.telrotia.hsdk.util.Constants;

public class ThreeLoginData {
    private String channel_game_id;
    private String code;
    private String account;
    private String regType;

    public String getChannel_game_id() {
        return channel_game_id;
    }
    public void setChannel_game_id(String channel_game_id) {
        this.channel_game_id = channel_game_id;
    }
    public String getCode() {
        return code;
    }
    public void setCode(String code) {
        this.code = code;
    }
    public String getAccount() {
        return account;
    }
    public void setAccount(String account) {
        this.account = account;
    }

    public String getRegType() {
        return regType;
    }

    public void setRegType(String regType) {
        this.regType = regType;
    }

    /**
     * All three values are stored before SplashActivity.mobileData() is called. regType is not
     * written, so a later getCurrentChannelUser returns an object whose regType is null.
     */
    public void saveChannelUserInfo() {

        LogUtils.d("持久化努比亚登录数据=====================" + code);
        SPUtils.getInstance().put(Constants.ACCOUNT_UID, this.account);
        SPUtils.getInstance().put(Constants.CODE_SESSIONID, this.code);

        SPUtils.getInstance().put(Constants.CHANNEL_GAMEID, this.channel_game_id);
        SplashActivity.mobileData();
    }

    /**
     * Returns a new object on each call. Changing it does not touch storage until
     * saveChannelUserInfo is called on it.
     */
    public static ThreeLoginData getCurrentChannelUser() {
        ThreeLoginData channelUserInfo = new ThreeLoginData();
        SPUtils spUtils = SPUtils.getInstance();
        channelUserInfo.setAccount(spUtils.getString(Constants.ACCOUNT_UID));
        channelUserInfo.setCode(spUtils.getString(Constants.CODE_SESSIONID));

        channelUserInfo.setChannel_game_id(spUtils.getString(Constants.CHANNEL_GAMEID));

        return channelUserInfo;
    }
}
