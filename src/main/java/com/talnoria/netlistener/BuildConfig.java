package com.talnoria.netlistener;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.talnoria.netlistener";
  public static final String BUILD_TYPE = "release";
}
