package com.telrotia.hsdk.model;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.telrotia.hsdk.activity.SplashActivity;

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

    public void saveChannelUserInfo() {

        LogUtils.d("持久化努比亚登录数据=====================" + code);
        SPUtils.getInstance().put("accountid", this.account);
        SPUtils.getInstance().put("codesessionid", this.code);

        SPUtils.getInstance().put("channelgameid", this.channel_game_id);
        SplashActivity.mobileData();
    }

    public static ThreeLoginData getCurrentChannelUser() {
        ThreeLoginData channelUserInfo = new ThreeLoginData();
        SPUtils spUtils = SPUtils.getInstance();
        channelUserInfo.setAccount(spUtils.getString("accountid"));
        channelUserInfo.setCode(spUtils.getString("codesessionid"));

        channelUserInfo.setChannel_game_id(spUtils.getString("channelgameid"));

        return channelUserInfo;
    }
}
