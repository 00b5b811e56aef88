/*
 * Splits text on a single delimiter character and drops empty pieces, so leading, trailing or
 * repeated delimiters add nothing; for example "a,,b" gives {"a", "b"}.
 */
package unnamed;

import java.util.Vector;

public final class StringSplitter
{
  public static String[] split(String pText, char pDelim)
  {
    StringBuffer tBufferTmp = new StringBuffer();
    Vector tVector = new Vector();

    for (int i = 0; i < pText.length(); i++) {
      if (pText.charAt(i) != pDelim)
        tBufferTmp.append(pText.charAt(i));
      else {
        if (tBufferTmp.length() > 0)
          tVector.addElement(tBufferTmp.toString());
        tBufferTmp = new StringBuffer();
      }
    }

    if (tBufferTmp.length() > 0)
      tVector.addElement(tBufferTmp.toString());
    String[] tResults;
    // Text with no non-delimiter characters, such as ",," or an empty string, yields a one-element
    // array holding an empty string instead of an empty array.
    if (tVector.size() == 0) {
      tResults = new String[] { "" };
    } else {
      tResults = new String[tVector.size()];
      tVector.copyInto(tResults);
    }

    return tResults;
  }
}
