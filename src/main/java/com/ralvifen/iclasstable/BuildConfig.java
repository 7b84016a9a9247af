package com.ralvifen.iclasstable;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.sunday.classtable";
  public static final String ANDROID_CHANNEL = "android";
  public static final String UMENGKEY = "YOUR_UMENG_APP_KEY";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "hw";
  public static final int VERSION_CODE = 2509;
  public static final String VERSION_NAME = "2509.1";
}
