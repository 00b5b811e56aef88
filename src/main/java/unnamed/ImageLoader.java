/*
 * Loads images from the /img/ resource folder; when loading fails it prints the stack trace and
 * returns null.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class ImageLoader
{
  public static Image loadImage(String pPath)
  {
    Image tImage = null;
    try {
      tImage = Image.createImage("/img/" + pPath);
    } catch (Exception tException) {
      tException.printStackTrace();
    }
    return tImage;
  }
}
