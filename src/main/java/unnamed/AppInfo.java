package unnamed;

/**
 * Shown on the about screen; version is the suite's MIDlet-Version.
 */
public final class AppInfo
{
  public static String version = "1.0.0";
  /**
   * Drawn with the bitmap font, so it may use only characters the atlases hold.
   */
  public static String website = "www.cuatroenlinea.example";
}
