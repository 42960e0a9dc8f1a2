/*
 * Static wrappers over android.util.Log that take any object as the tag. While ENABLED is false,
 * every method returns without writing anything.
 */
package com.talnoria.elevatorguard.common.utils;

import android.util.Log;

public class Logger {

	/**
	 * Because this is a compile-time constant, the guarded Log calls are skipped on every call.
	 */
	private static final boolean ENABLED = false;

	private static String formatMessage(Object objMsg) {
		if (objMsg == null) {
			return "null";
		}
		return objMsg.toString();
	}

	/**
	 * A String tag is used as is, and a Class gives its simple name. Any other object gives its
	 * runtime class's simple name, so passing "this" tags by class.
	 */
	private static String getTagName(Object objTag) {
		if (objTag == null) {
			return "null";
		}
		if (objTag instanceof String) {
			return (String) objTag;
		}
		if (objTag instanceof Class<?>) {
			return ((Class<?>) objTag).getSimpleName();
		}
		return objTag.getClass().getSimpleName();
	}

	public static void verbose(Object objTag, String msg) {
		if (ENABLED) {
			Log.v(getTagName(objTag), msg);
		}
	}

	/**
	 * Passing the Throwable lets Log.e append its stack trace to the message.
	 */
	public static void exception(Object objTag, Object objMsg, Throwable e) {
		if (ENABLED) {
			Log.e(getTagName(objTag), formatMessage(objMsg), e);
		}
	}

	public static void warn(Object objTag, String msg) {
		if (ENABLED) {
			Log.w(getTagName(objTag), msg);
		}
	}

	public static void info(Object objTag, Object objMsg) {
		if (ENABLED) {
			Log.i(getTagName(objTag), formatMessage(objMsg));
		}
	}

	public static void debug(Object objTag, String msg) {
		if (ENABLED) {
			Log.d(getTagName(objTag), msg);
		}
	}

	public static void error(Object objTag, String msg) {
		if (ENABLED) {
			Log.e(getTagName(objTag), msg);
		}
	}

}
