package com.talnoria.elevatorguard.common;

/** Process-wide state shared by the key screens and the key ad overlays. */
public class AppState {
    /** State of the key last used: 1 = in use, 2 = expired. */
    public static int keyState;
    /** How the user reached the current screen. */
    public static int entryType;
}
