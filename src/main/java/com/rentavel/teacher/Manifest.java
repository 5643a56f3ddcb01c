/*
 * Holds the permission name string for this app's JPUSH_MESSAGE permission.
 */
package com.rentavel.teacher;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.rentavel.teacher.permission.JPUSH_MESSAGE";
  }
}
