package gui;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import unnamed.ConnectFourCanvas;
import unnamed.GameMenuCanvas;
import unnamed.ImageLoader;
import util.BMFont;

/**
 * Loads the images and fonts both canvases share, then switches between the menu and the game.
 */
public final class CuatroLineaMidlet extends MIDlet {

	public static CuatroLineaMidlet instance = null;

	// Menu font, game font and the font of the highlighted entry
	public BMFont font = null;
	public BMFont normalFont = null;
	public BMFont selectedFont = null;

	public Image background = null;
	public Image boardImage = null;
	public Image pieceImage = null;
	public Image selectorImage = null;

	public int screenWidth = 0;
	public int screenHeight = 0;

	// Key codes as the device sends them; the game screen pauses on the same four keys.
	public int leftSoftKey = -6;
	public int rightSoftKey = -7;
	public int clearKey = -8;
	public int backKey = -11;
	public int pauseKey1 = -6;
	public int pauseKey2 = -7;
	public int pauseKey3 = -8;
	public int pauseKey4 = -11;

	// The font atlases hold characters 32 to 255 in rows of 16 cells of this size.
	private static final int GLYPH_WIDTH = 6;
	private static final int GLYPH_HEIGHT = 12;

	private GameMenuCanvas menu = null;
	private ConnectFourCanvas game = null;

	protected void startApp() {
		// After pauseApp only the current screen is shown again.
		if (menu != null) {
			// menu is set only after every font and image has loaded, so a later startApp skips
			// the loading.
			Display.getDisplay(this).setCurrent(Display.getDisplay(this).getCurrent());
			return;
		}
		// Set before loading, so other classes can reach the MIDlet while the canvases are built.
		instance = this;

		// Both fonts share one table, so both atlases must use the same cell layout.
		int[] glyphs = glyphTable();
		font = new BMFont("Fuente.png", GLYPH_HEIGHT, glyphs);
		normalFont = font;
		selectedFont = new BMFont("FuenteSeleccion.png", GLYPH_HEIGHT, glyphs);

		background = ImageLoader.loadImage("Marco.png");
		boardImage = background;
		pieceImage = ImageLoader.loadImage("Casilla.png");
		selectorImage = ImageLoader.loadImage("Fichas.png");

		menu = new GameMenuCanvas(this);
		// The screen size comes from the menu canvas, so it is known only once that canvas exists.
		screenWidth = menu.getWidth();
		screenHeight = menu.getHeight();
		finish();
	}

	/**
	 * Two ints a character, as BMFont reads them; 0xdeadbeef where the atlas has no glyph.
	 */
	private static int[] glyphTable() {
		int[] data = new int[512];
		for (int c = 0; c < 256; c++) {
			if ((c < 32) || ((c >= 127) && (c < 160))) {
				// Only the first int is marked; the second int of these characters stays 0.
				data[c << 1] = 0xdeadbeef;
				continue;
			}
			// Each field must fit in one byte: x reaches at most 15 * 6 = 90 and y at most 13 * 12
			// = 156.
			int x = ((c - 32) % 16) * GLYPH_WIDTH;
			int y = ((c - 32) / 16) * GLYPH_HEIGHT;
			// Example: 'A' (65) is cell 33, so x = 1 * 6 = 6 and y = 2 * 12 = 24, giving
			// 0x06180C0C.
			data[c << 1] = (x << 24) + (y << 16) + (GLYPH_WIDTH << 8) + GLYPH_HEIGHT;
			data[(c << 1) + 1] = GLYPH_WIDTH << 8;
		}
		return data;
	}

	protected void pauseApp() {
	}

	/**
	 * A game still running is saved, so the menu offers to continue it at the next start.
	 */
	public void destroyApp(boolean unconditional) {
		// game is null until the first game starts, and only a running game is saved.
		if ((game != null) && game.running) {
			game.stopGame();
		}
	}

	public void exit() {
		notifyDestroyed();
	}

	/**
	 * Shows a new game screen; the menu has already reset or loaded the board.
	 */
	public void startGame() {
		game = new ConnectFourCanvas(this);
		Display.getDisplay(this).setCurrent(game);
		new Thread(game).start();
	}

	public void resumeGame() {
		// The same as startGame, because the menu has already loaded the board.
		startGame();
	}

	/**
	 * Shows the main menu again and runs it.
	 */
	public void finish() {
		Display.getDisplay(this).setCurrent(menu);
		new Thread(menu).start();
	}
}
