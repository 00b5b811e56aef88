/*
 * Runs the main menu screen on its own thread. run repaints about every 100 ms, drawing the menu,
 * help, about or waiting view chosen by the static state. keyPressed moves the selection or the
 * help scroll, and FIRE dispatches through selectMenuItem. showMenu rebuilds the entries, adding a
 * continue item when GameBoard.load() succeeds, and measureItems caches their widths for centring.
 * Starting a game resets the board on a separate thread while the waiting animation plays, then
 * clears running so the loop exits before the midlet starts the game.
 */
package unnamed;

import gui.CuatroLineaMidlet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class GameMenuCanvas extends GameCanvas
  implements Runnable
{
  private CuatroLineaMidlet midlet = null;
  private Graphics graphics = null;
  private Image background = null;
  private String[] menuItems = null;
  private String[] helpLines = null;
  private int[] itemWidths = null;
  private int[] selectedItemWidths = null;
  private boolean running = false;
  /**
   * Static, so it is shared by every instance and is written by the game-start threads as well as
   * by this canvas.
   */
  public static int state = 0;
  private int selected = 0;
  private int frameWidth = 0;
  private int frameHeight = 0;
  /**
   * Half of the regular font's line height; drawMenu adds it to each row, and drawAbout steps by
   * it twice per line.
   */
  public int halfLineHeight = 0;
  public int menuHeight = 0;
  /**
   * Top of the menu block, set by showMenu so that the items are centred vertically in the frame.
   */
  public int menuTop = 0;
  public int originX = 0;
  public int originY = 0;
  /**
   * Index of the first help line drawn; keyPressed moves it up and down.
   */
  public int helpScroll = 0;
  private boolean hasMoreHelp = true;

  public String waitMessage = "Esperando";
  public int waitMessageWidth = 0;
  /**
   * Number of dots drawn on the next waiting frame; drawWaiting cycles it from 0 up to maxDots +
   * 1.
   */
  public int dotCount = 0;
  public int maxDots = 5;
  /**
   * Horizontal offset of the next dot; it grows by 10 per dot and is reset every frame.
   */
  public int dotOffset = 0;

  public static int STATE_MENU = 0;
  public static int STATE_HELP = 1;
  public static int STATE_ABOUT = 2;
  public static int STATE_WAITING = 3;

  public GameMenuCanvas(CuatroLineaMidlet pParent)
  {
    // Passing false keeps key events delivered to keyPressed instead of suppressing them.
    super(false);
    setFullScreenMode(true);
    this.graphics = getGraphics();
    this.midlet = pParent;
    this.waitMessage = PropertyBundle.get("juego.espera");
    // The waiting text is measured once here, so drawWaiting can centre it on every frame without
    // measuring it again.
    this.waitMessageWidth = this.midlet.font.stringWidth(this.waitMessage);
    this.halfLineHeight = (this.midlet.font.lineHeight / 2);
    this.frameWidth = this.midlet.background.getWidth();
    this.frameHeight = this.midlet.background.getHeight();
    this.background = this.midlet.background;
  }

  public final void run()
  {
    // The background is centred on the screen, and every view positions its content relative to
    // this origin.
    this.originX = ((this.midlet.screenWidth - this.background.getWidth()) / 2);
    this.originY = ((this.midlet.screenHeight - this.background.getHeight()) / 2);

    long elapsed = 0L; long start = 0L;

    this.running = true;

    // The menu must be built before the first frame, because drawMenu reads menuItems and their
    // measured widths.
    showMenu();
    try
    {
      while (this.running)
      {
        start = System.currentTimeMillis();

        this.graphics.setColor(0, 132, 199);
        this.graphics.fillRect(0, 0, this.midlet.screenWidth, this.midlet.screenHeight);

        // Each frame restores the frame-wide clip, because drawWaiting narrows it to the dot row.
        this.graphics.setClip(this.originX, this.originY, this.frameWidth, this.frameHeight);
        this.graphics.drawImage(this.background, this.originX, this.originY, Graphics.TOP | Graphics.LEFT);
        if (state == STATE_MENU)
          drawMenu();
        else if (state == STATE_HELP)
          drawHelp();
        else if (state == STATE_ABOUT)
          drawAbout();
        else if (state == STATE_WAITING) {
          drawWaiting();
        }
        // keep roughly 100 ms per frame
        if ((elapsed = System.currentTimeMillis() - start) < 100L) {
          // Example: a frame drawn in 30 ms sleeps 70 ms; a frame that takes longer does not sleep
          // at all.
          Thread.sleep(100L - elapsed);
        }
        flushGraphics();
      }
    }
    catch (InterruptedException localInterruptedException)
    {
    }
  }

  private void drawMenu()
  {
    int k1 = 0;
    int k2 = 0;

    for (int k = 0; k < this.menuItems.length; k++)
      if (k == this.selected) {
        // The selected row's y position uses the selected font's line height and the other rows
        // use the regular one, so rows shift only if the two heights differ.
        k1 = this.menuTop + k * this.midlet.selectedFont.lineHeight + this.halfLineHeight + 1;
        // Each item is centred horizontally using the width measured for the font it is drawn in.
        k2 = (this.frameWidth - this.selectedItemWidths[k]) / 2 + this.originX;
        this.midlet.selectedFont.drawString(this.graphics, k2, k1, this.menuItems[k]);
      }
      else {
        k1 = this.menuTop + k * this.midlet.font.lineHeight + this.halfLineHeight + 1;

        k2 = (this.frameWidth - this.itemWidths[k]) / 2 + this.originX;
        this.midlet.font.drawString(this.graphics, k2, k1, this.menuItems[k]);
      }
  }

  private void handleFire()
  {
    if (state == STATE_MENU)
    {
      selectMenuItem(this.selected);
    }
    else if (state == STATE_HELP) {
      closeHelp();
    }
    else if (state == STATE_ABOUT)
      closeAbout();
  }

  private void selectMenuItem(int index)
  {
    // with a saved game the menu starts with a "continue" entry
    if (this.menuItems.length > 5)
    {
      // Indices are shifted by one here because entry 0 is the continue item.
      switch (index)
      {
      case 0:
        continuarJuego();
        break;
      case 1:
        jugarJugador();
        break;
      case 2:
        jugarDosJugadores();
        break;
      case 3:
        ayuda();
        break;
      case 4:
        acercaDe();
        break;
      case 5:
        salir();
      }

    }
    else
    {
      // Without a saved game, index 0 is the one-player game.
      switch (index)
      {
      case 0:
        jugarJugador();
        break;
      case 1:
        jugarDosJugadores();
        break;
      case 2:
        ayuda();
        break;
      case 3:
        acercaDe();
        break;
      case 4:
        salir();
      }

    }

  }

  private void salir()
  {
    // Clearing running ends the frame loop after the current frame.
    this.running = false;
    this.midlet.destroyApp(false);
    CuatroLineaMidlet.instance.exit();
  }

  private void jugarJugador()
  {
    // These static flags choose a game against the computer, with player 1 moving first.
    GameBoard.aiEnabled = true;
    GameBoard.player1Turn = true;
    new Thread(new Runnable()
    {
      public final void run() {
        // The board reset runs on a new thread while this canvas keeps animating the waiting view;
        // exceptions from it are swallowed and the game still starts.
        try {
          GameBoard.getInstance().reset();

          GameBoard.getInstance();
        }
        catch (Exception localException) {
        }
        state = STATE_MENU;
        // running is cleared before startGame so that this canvas's loop exits.
        running = false;

        midlet.startGame();
      }
    }).start();
    // The waiting view stays up until the reset thread finishes.
    state = STATE_WAITING;
  }

  private void continuarJuego()
  {
    this.running = false;
    this.midlet.resumeGame();
  }

  private void jugarDosJugadores()
  {
    // Same start sequence as the one-player game, but with the computer opponent turned off.
    GameBoard.aiEnabled = false;
    GameBoard.player1Turn = true;
    new Thread(new Runnable()
    {
      public final void run() {
        try {
          GameBoard.getInstance().reset();

          GameBoard.getInstance();
        }
        catch (Exception localException) {
        }
        state = STATE_MENU;
        running = false;

        midlet.startGame();
      }
    }).start();
    state = STATE_WAITING;
  }

  private void closeHelp()
  {
    this.hasMoreHelp = false;
    showMenu();
  }

  private void closeAbout()
  {
    showMenu();
  }

  private void measureItems()
  {
    // The selection returns to the first entry whenever the list is rebuilt.
    this.selected = 0;
    this.itemWidths = new int[this.menuItems.length];
    this.selectedItemWidths = new int[this.menuItems.length];
    for (int k = 0; k < this.menuItems.length; k++) {
      this.itemWidths[k] = this.midlet.font.stringWidth(this.menuItems[k]);
      this.selectedItemWidths[k] = this.midlet.selectedFont.stringWidth(this.menuItems[k]);
    }
  }

  private void showMenu()
  {
    state = STATE_MENU;
    // A successful load of a saved game adds the continue entry, making the list six entries long,
    // and selectMenuItem relies on that length to map indices.
    if (GameBoard.getInstance().load())
    {
      this.menuItems = new String[6];
      this.menuItems[0] = PropertyBundle.get("menu.continua");
      this.menuItems[1] = PropertyBundle.get("menu.1jugador");
      this.menuItems[2] = PropertyBundle.get("menu.2jugadores");
      this.menuItems[3] = PropertyBundle.get("menu.ayuda");
      this.menuItems[4] = PropertyBundle.get("menu.acerca");
      this.menuItems[5] = PropertyBundle.get("menu.salir");
    }
    else {
      this.menuItems = new String[5];
      this.menuItems[0] = PropertyBundle.get("menu.1jugador");
      this.menuItems[1] = PropertyBundle.get("menu.2jugadores");
      this.menuItems[2] = PropertyBundle.get("menu.ayuda");
      this.menuItems[3] = PropertyBundle.get("menu.acerca");
      this.menuItems[4] = PropertyBundle.get("menu.salir");
    }
    measureItems();
    this.menuHeight = (this.midlet.font.lineHeight * this.menuItems.length);
    // Example: a frame 200 px high with five 16 px lines gives menuHeight 80 and menuTop originY +
    // 60.
    this.menuTop = (this.originY + (this.frameHeight - this.menuHeight) / 2);
  }

  private void ayuda()
  {
    state = STATE_HELP;
    this.hasMoreHelp = true;
    this.helpScroll = 0;
    // The menu list is emptied so that measureItems builds empty width arrays; drawMenu is not
    // called while help is showing.
    this.menuItems = new String[0];

    // The help text comes from 17 keys, ayuda.descripcion0 through ayuda.descripcion16.
    this.helpLines = new String[17];
    for (int k = 0; k < this.helpLines.length; k++) {
      this.helpLines[k] = PropertyBundle.get("ayuda.descripcion" + k);
    }
    measureItems();
  }

  private void drawHelp()
  {
    // Help text starts 55 px below the frame top and stops after a line brings the next position
    // within 40 px of the bottom, leaving room for the back label 20 px above the bottom.
    int k = this.originY + 55;

    int k2 = 0;
    for (k2 = this.helpScroll; k2 < this.helpLines.length; k2++) {
      this.midlet.font.drawString(this.graphics, 5 + this.originX, k, this.helpLines[k2]);
      k += this.midlet.font.lineHeight;
      if (k >= this.originY + this.frameHeight - 40) {
        break;
      }
    }
    // This is what keyPressed reads to allow scrolling down, so the scroll stops once the last
    // line is visible; k2 is the last line drawn, or the line count when the loop ran out.
    this.hasMoreHelp = (k2 < this.helpLines.length - 1);

    this.graphics.setClip(this.originX, this.originY, this.frameWidth, this.frameHeight);

    if (this.hasMoreHelp) {
      drawScrollArrow();
    }

    this.midlet.font.drawString(this.graphics, 5 + this.originX, this.originY + this.frameHeight - 20, PropertyBundle.get("comando.atras"));
  }

  private void acercaDe()
  {
    state = STATE_ABOUT;
    this.menuItems = new String[0];
    measureItems();
  }

  private void drawAbout()
  {
    int k = this.originY + 55;

    // Each line is two half-line steps below the previous one, so with h the half line height the
    // slogan, version and website land at 55, 55 + 2h and 55 + 4h.
    this.midlet.font.drawString(this.graphics, 5 + this.originX, k, PropertyBundle.get("juego.slogan"));

    k += this.halfLineHeight;
    this.midlet.font.drawString(this.graphics, 5 + this.originX, k += this.halfLineHeight, AppInfo.version);

    k += this.halfLineHeight;
    this.midlet.font.drawString(this.graphics, 5 + this.originX, k += this.halfLineHeight, AppInfo.website);

    this.midlet.font.drawString(this.graphics, 5 + this.originX, this.originY + this.frameHeight - 20, PropertyBundle.get("comando.atras"));
  }

  // small downward arrow in the bottom right corner: more help text below
  private void drawScrollArrow()
  {
    int k = this.originY + this.frameHeight - 10;
    int k2 = this.originX + this.frameWidth - 10;

    this.graphics.setColor(0, 0, 0);
    // The origin moves near the bottom-right corner so that the arrow is drawn in local
    // coordinates within (0,0) to (6,7); the matching translate afterwards restores screen
    // coordinates for later drawing.
    this.graphics.translate(k2, k + 5 - 6);
    this.graphics.drawLine(3, 6, 0, 0);
    this.graphics.drawLine(3, 7, 0, 1);
    this.graphics.drawLine(3, 5, 0, 0);
    this.graphics.drawLine(3, 6, 6, 0);
    this.graphics.drawLine(3, 7, 6, 1);
    this.graphics.drawLine(3, 5, 6, 0);
    this.graphics.drawLine(6, 0, 0, 0);
    this.graphics.translate(-k2, -(k + 5 - 6));
  }

  // waiting message with a growing row of dots
  private void drawWaiting()
  {
    // The text is centred in the background, and the dots go on a row 20 px below it, clipped to a
    // 10 px band.
    int k = this.originX + (this.background.getWidth() - this.waitMessageWidth) / 2;
    int k2 = this.originY + (this.background.getHeight() - this.midlet.font.lineHeight) / 2;

    this.midlet.font.drawString(this.graphics, k, k2, this.waitMessage);
    this.graphics.setColor(0);
    this.graphics.setClip(this.originX, k2 + 20, this.background.getWidth(), 10);
    // The dot row is centred on a width of maxDots * 6 + 30, which is 60 px for five dots.
    k = this.originX + (this.background.getWidth() - (this.maxDots * 6 + 30)) / 2;
    for (int k3 = 1; k3 <= this.dotCount; k3++) {
      // Trace with maxDots 5: dotCount runs from 0 to 5, drawing that many dots; at 6 it is set to
      // -1 before any dot is drawn, and the increment below brings it back to 0.
      if (this.dotCount == this.maxDots + 1)
      {
        this.dotCount = -1;
        break;
      }
      this.graphics.fillRoundRect(k + this.dotOffset, k2 + 20, 6, 6, 6, 6);
      this.dotOffset += 10;
    }
    this.dotCount += 1;
    this.dotOffset = 0;
  }

  public final void keyPressed(int keyCode)
  {
    // Digit keys are ignored.
    if ((keyCode >= KEY_NUM0) && (keyCode <= KEY_NUM9)) {
      return;
    }

    // Soft keys, clear and back return from help or about to the menu; in the menu or waiting view
    // they do nothing.
    if ((keyCode == this.midlet.leftSoftKey) || (keyCode == this.midlet.rightSoftKey) || (keyCode == this.midlet.clearKey) || (keyCode == this.midlet.backKey)) {
      if ((state == STATE_ABOUT) || (state == STATE_HELP)) {
        this.graphics.setClip(this.originX, this.originY, this.frameWidth, this.frameHeight);
        showMenu();
      }
      return;
    }

    int action = getGameAction(keyCode);

    if (action == FIRE) {
      // The clip is reset to the full frame before handling FIRE, which may rebuild the menu.
      this.graphics.setClip(this.originX, this.originY, this.frameWidth, this.frameHeight);
      handleFire();
      return;
    }

    if (state == STATE_MENU) {
      // The selection stays between 0 and the last entry and does not wrap.
      if (action == DOWN) {
        if (this.selected < this.menuItems.length - 1)
          this.selected += 1;
      }
      else if ((action == UP) && 
        (this.selected > 0)) {
        this.selected -= 1;
      }

    }
    else if (state == STATE_HELP) {
      if (action == DOWN) {
        // Scrolling down is allowed only while drawHelp reported more lines below; scrolling up
        // sets the flag again, and the next frame recomputes it.
        if (this.hasMoreHelp)
          this.helpScroll += 1;
      }
      else if ((action == UP) && 
        (this.helpScroll > 0)) {
        this.helpScroll -= 1;
        this.hasMoreHelp = true;
      }
    }
  }
}
