package com.gartebex.ba;

public final class BuildConfig {
  public static final String APPLICATION_ID = "com.tjhry.zhanjing.hry";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "hry";
  public static final int VERSION_CODE = 3000290;
  public static final String VERSION_NAME = "4.5.9";
  public static final boolean DEBUG = false;
  public static final Boolean globalTestEnv = false;
  public static final Boolean isOpenMine = BuildConfig.globalTestEnv;
  public static final Boolean isShowFloatView = BuildConfig.isOpenMine;
  public static final String agreementLink = "https://account.example/gameContract";
  public static final String app_id = "YOUR_APP_ID";
  public static final String channelId = "examplechannel";
  public static final String globalAppid = "YOUR_GLOBAL_APP_ID";
  public static final String globalOrientation = "1";
  public static final Boolean permission = true;
  public static final Boolean privacyShowChild = true;
  public static final String privacyLink = "https://account.example/privacy";
  public static final String serverHost = "https://api.example/";
  public static final String adSrc = "hykb";
  public static final String mainActivity = "com.gartebex.ba.hry.MainActivity";
}
