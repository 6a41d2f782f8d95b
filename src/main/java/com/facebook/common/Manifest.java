/*
 * Holds string constants naming custom Android permissions, nested in a permission class so code
 * in this package can refer to them by field.
 */
package com.facebook.common;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.lanrato.pw.permission.C2D_MESSAGE";
    public static final String pw = "getui.permission.GetuiService.com.games37.pw";
    public static final String MESSAGE = "com.lanrato.pw.push.permission.MESSAGE";
    public static final String MIPUSH_RECEIVE = "com.lanrato.pw.permission.MIPUSH_RECEIVE";
  }
}
