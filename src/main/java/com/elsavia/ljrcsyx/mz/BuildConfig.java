package com.elsavia.ljrcsyx.mz;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.yd.ljrcsyx.mi";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 10010;
  public static final String VERSION_NAME = "10.261026.147";
}
