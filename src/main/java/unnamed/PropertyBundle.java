/*
 * Looks up the game's display texts by key. The first call fills a shared table from a bundled
 * properties resource, and every later call is answered from that table. A key that is not in the
 * table returns null.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Hashtable;

public final class PropertyBundle
{
  private static Hashtable texts = null;

  /**
   * The game's texts, read once from /textos.properties (UTF-8, one key=value a line).
   */
  public static String get(String pKey)
  {
    if (texts == null) {
      texts = new Hashtable();
      try {
        InputStream tStream = PropertyBundle.class.getResourceAsStream("/textos.properties");
        ByteArrayOutputStream tBytes = new ByteArrayOutputStream();
        for (int tByte = tStream.read(); tByte != -1; tByte = tStream.read()) {
          tBytes.write(tByte);
        }
        tStream.close();

        String[] tLines = StringSplitter.split(new String(tBytes.toByteArray(), "UTF-8"), '\n');
        for (int i = 0; i < tLines.length; i++) {
          int tEquals = tLines[i].indexOf('=');
          // A line needs a key before '=', so lines with no '=' or starting with it are skipped.
          // Both sides are trimmed, so a trailing carriage return never ends up in a value.
          if (tEquals > 0) {
            texts.put(tLines[i].substring(0, tEquals).trim(), tLines[i].substring(tEquals + 1).trim());
          }
        }
      } catch (Exception tException) {
        tException.printStackTrace();
      }
    }
    return (String) texts.get(pKey);
  }
}
