/*
 * Three states of a bottom drawer: expanded, collapsed, in between.
 */
package com.talnoria.elevatorguard.fragment.main;

/**
 * 底部抽屉拉出状态
 */
public enum SheetState {
    EXPANDED, COLLAPSED, INTERNEDIATE
}
