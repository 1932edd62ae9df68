package com.galtania.shop;

import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.galtania.shop";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "shopify";
  public static final int VERSION_CODE = 3;
  public static final String VERSION_NAME = "1.0.2";
  public static final String API_KEY = "";
  public static final int ANDROID_PAY_ENVIRONMENT = 0;
  public static final String SHOP_DOMAIN = "";
  public static final String ANDROID_PAY_PUBLIC_KEY = "";
  public static final HttpLoggingInterceptor.Level OKHTTP_LOG_LEVEL = HttpLoggingInterceptor.Level.BODY;
}
