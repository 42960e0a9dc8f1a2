/*
 * Each action code is BASE_CODE plus a three-digit suffix. The codes are computed once when the
 * class loads, so reassigning BASE_CODE later leaves them unchanged.
 */
package com.talnoria.elevatorguard;

public class ActionCodes {
    public static String BASE_CODE = "2041";
    public static String CODE_001 = BASE_CODE + "001";
    public static String CODE_006 = BASE_CODE + "006";
    public static String CODE_005 = BASE_CODE + "005";
    public static String CODE_007 = BASE_CODE + "007";
    public static String CODE_003 = BASE_CODE + "003";
}
