package in.loop.hdmakeover;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "in.loop.hdmakeover";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "6.3.3g";
  public static final int VERSION_CODE = 1263300001;
}
