package cn.prirenia.common;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "cn.prirenia.common";
  public static final String BUILD_TYPE = "release";
  public static final String HOST_APIS = "https://api.sample.example";
  public static final String HOST_M = "https://m.sample.example";
  public static final String HOST_XUE = "https://xue.sample.example";
  public static final String HOST_IMG = "https://ttuu.sample.example";
  public static final String HOST_WWW = "https://www.sample.example";
  public static final String APP_FILE_ROOT = "prirenia";
}
