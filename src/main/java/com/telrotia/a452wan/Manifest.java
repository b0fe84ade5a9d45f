/*
 * Holds the JPush message permission name as a compile-time constant.
 */
package com.telrotia.a452wan;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.ctkj.jtzm.vivo.permission.JPUSH_MESSAGE";
  }
}
