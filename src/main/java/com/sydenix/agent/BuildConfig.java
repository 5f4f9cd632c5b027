package com.sydenix.agent;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");

  public static final String APPLICATION_ID = "com.sydenix.agent";

  public static final String BUILD_TYPE = "debug";

  public static final int VERSION_CODE = 16;

  public static final String VERSION_NAME = "6.1.7";

  public static final String API_BASE_URL = "https://backend.example/api/agent/";

  public static final String WS_BASE_URL = "wss://backend.example/ws/agent/";
}
