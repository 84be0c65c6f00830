/*
 * Holds two custom permission name strings, each prefixed with the app package, as constants.
 */
package com.calnevel.munashipmi;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.calnevel.munashipmi.permission.C2D_MESSAGE";
    public static final String MAPS_RECEIVE="com.calnevel.munashipmi.permission.MAPS_RECEIVE";
  }
}
