/*
 * Keeps one lazily created instance and four public long constants. getInstance is synchronized,
 * so concurrent first calls cannot create two instances.
 */
package com.talnoria.elevatorguard.common.utils;

public class Singleton {

	public final static long FIRST_CODE = 24;
	public final static long SECOND_CODE = 17;
	public final static long THIRD_CODE = 2;
	public final static long FOURTH_CODE = 25;

	/**
	 * The holder's null check is safe only because this synchronized method is its sole caller.
	 */
	public synchronized static Singleton getInstance() {
		return SingletonHolder.getOrCreate();
	}

	private Singleton() {
	}

	private static class SingletonHolder {
		private static Singleton instance;

		private static Singleton getOrCreate() {
			if (instance == null) {
				instance = new Singleton();
			}
			return instance;
		}
	}

}
