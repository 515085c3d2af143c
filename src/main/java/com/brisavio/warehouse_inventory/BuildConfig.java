package com.brisavio.warehouse_inventory;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.brisavio.warehouse_inventory.mock";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "mockProd";
  public static final int VERSION_CODE = 21;
  public static final String VERSION_NAME = "8.7";
  public static final String FLAVOR_mock = "mock";
  public static final String FLAVOR_prod = "prod";
}
