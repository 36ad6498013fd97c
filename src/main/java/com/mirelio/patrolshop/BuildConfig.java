package com.mirelio.patrolshop;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.mirelio.patrolshop";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "official";
  public static final int VERSION_CODE = 123;
  public static final String VERSION_NAME = "1.2.3";
  public static final String BASE_URL_FORMAL = "https://patrol-service.example";
  public static final boolean ISRELEASE = true;
}
