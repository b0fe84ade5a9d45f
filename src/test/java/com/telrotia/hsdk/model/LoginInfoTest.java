package com.telrotia.hsdk.model;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;
import com.telrotia.AppTestBase;
import com.telrotia.hsdk.util.APPUtils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LoginInfoTest extends AppTestBase {

    /** login() stores the user under the keys the app reads; getCurrentUser() rebuilds it (time is not kept). */
    @Test
    public void loginSavesAndReadsBack() {
        String user = "{\"uid\":\"7\",\"token\":\"t7\",\"avatar\":\"a.png\",\"name\":\"n\",\"show_name\":\"s\",\"time\":";
        new Gson().fromJson(user + "30}", LoginInfo.class).login();
        assertTrue(APPUtils.isLogin());
        assertEquals("7", SPUtils.getInstance().getString("uid"));
        assertEquals("t7", SPUtils.getInstance().getString("token"));
        assertEquals(user + "0}", new Gson().toJson(LoginInfo.getCurrentUser()));
    }
}
