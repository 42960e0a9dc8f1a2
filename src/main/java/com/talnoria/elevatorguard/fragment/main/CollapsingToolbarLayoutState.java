/*
 * Names three toolbar states: EXPANDED, COLLAPSED and INTERNEDIATE between them.
 */
package com.talnoria.elevatorguard.fragment.main;

public enum CollapsingToolbarLayoutState {
    EXPANDED,
    COLLAPSED,
    INTERNEDIATE
}
