package com.talnoria.elevatorguard.common;

/** UI timing switch: when set, the date picker opens 100 ms after the tap. */
public class AppConfig2 {
    public static boolean delayBeforePicker = false;
}
