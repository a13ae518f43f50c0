package br.com.selnolix.forcadevendas;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "br.com.selnolix.forcadevendas";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "2.8.2.0.1";
  public static final int VERSION_CODE = 2080201;
}
