package com.talnoria.elevatorguard.common.utils;

public class LockKeys {
	/**
	 * Every user shares this exact string, so changing it changes it for all of them.
	 */
	public static final String LOCK_NAME = "lock1";
}
