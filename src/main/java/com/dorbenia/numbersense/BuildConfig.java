package com.dorbenia.numbersense;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.dorbenia.numbersense_fire_water_free";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "fire_water_free";
  public static final int VERSION_CODE = 1106;
  public static final String VERSION_NAME = "1106";
}
