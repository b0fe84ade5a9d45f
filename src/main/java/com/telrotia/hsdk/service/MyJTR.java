/*
 * Declares a JPush WakedResultReceiver subclass with no overrides, so all its behaviour is
 * inherited.
 */
package com.telrotia.hsdk.service;

import cn.jpush.android.service.WakedResultReceiver;

public class MyJTR extends WakedResultReceiver {
}
