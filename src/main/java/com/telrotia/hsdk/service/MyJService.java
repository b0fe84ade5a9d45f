/*
 * Declares a JPush JCommonService subclass with no overrides, so all its behaviour is inherited.
 */
package com.telrotia.hsdk.service;

import cn.jpush.android.service.JCommonService;

public class MyJService extends JCommonService {
}
