/*
 * Permission name constants, held as strings in a nested permission class, for push and messaging
 * features.
 */
package com.evdevik.EvdeVik;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.hyphenate.chatuidemo.permission.C2D_MESSAGE";
    public static final String JPUSH_MESSAGE = "com.evdevik.EvdeVik.permission.JPUSH_MESSAGE";
    public static final String MIPUSH_RECEIVE = "com.hyphenate.chatuidemo.permission.MIPUSH_RECEIVE";
  }
}
