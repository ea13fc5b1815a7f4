/*
 * Fixed build metadata for the library; UnionSdkUtils.getUnionSdkVersion returns VERSION_NAME from
 * here, and VERSION_CODE is not read in the shown code.
 */
package com.mellador.unionsdk;

public final class SdkConstants {
  public static final String LIBRARY_PACKAGE_NAME = "com.mellador.unionsdk";
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "3.1.6.7";
}
