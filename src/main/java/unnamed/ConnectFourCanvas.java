/*
 * Drives a Connect Four style match on a MIDP GameCanvas. run() is a loop that repaints the
 * current screen about every 100 ms, while keyPressed, called by the platform on its event thread,
 * moves the column selector, opens the pause menu and starts piece drops. The threads share state
 * through screenState and the public fields, and every screen draws through the one Graphics from
 * getGraphics, which flushGraphics shows at the end of each frame. A move goes from selectColumn
 * or playAiMove into startDrop; animateDrop then moves the piece each frame and, on landing,
 * writes it to the GameBoard singleton, flips the turn and picks the result or board screen.
 * Clearing running ends the loop, after which the board is reset and the midlet finished.
 */
package unnamed;

import gui.CuatroLineaMidlet;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;

/**
 * Main canvas shown while the game screens are visible.
 */
public final class ConnectFourCanvas extends GameCanvas implements Runnable {

	/**
	 * Graphics object shared with the background loop.
	 */
	public Graphics graphics = null;

	// Board grid layer
	private TiledLayer boardLayer = null;

	// Layer with the column selector above the board
	private TiledLayer selectorLayer = null;

	/**
	 * Holds the selector and board layers. The selector is appended first, so it gets index 0 and
	 * is painted above the board; enterMenu removes both layers and showBoard adds them back.
	 */
	private LayerManager layerManager = null;

	private CuatroLineaMidlet midlet = null;

	// Current screen: board, pause menu, waiting, result, or drop animation
	public int screenState = -1;

	/**
	 * Labels of the four pause-menu items, in the order activateMenuItem switches on: continue,
	 * new game, save, quit.
	 */
	private String[] menuItems = null;
	/**
	 * Label widths in each font, cached by measureMenuItems so drawMenu can center a label without
	 * measuring it on every frame.
	 */
	private int[] menuWidthsNormal = null;
	private int[] menuWidthsSelected = null;

	/**
	 * menuHeight and menuTop are set by enterMenu, and menuPadding by the constructor; drawMenu
	 * adds all three to place each label.
	 */
	private int menuHeight;
	private int menuTop;
	private int menuPadding;

	// Screen-space origin used to paint the centered menu window.
	private int originX;
	private int originY;

	/**
	 * Size of the midlet's board image, which frames the menu, waiting and result screens.
	 */
	private int imageWidth;
	private int imageHeight;

	// Currently selected pause menu option.
	private int selectedMenuItem = 0;

	// Column currently indicated by the top selector.
	public int selectedColumn = 0;

	// True while the background loop should continue running.
	public boolean running = false;

	// Screen state values
	public static int STATE_BOARD = 0;
	/**
	 * These are plain static ints, not constants; screenState is compared against them by value.
	 */
	public static int STATE_MENU = 1;
	public static int STATE_WAITING = 2;
	public static int STATE_RESULT = 3;
	public static int STATE_DROP = 4;

	// Move that will be applied after the drop animation finishes
	public Move pendingMove = null;

	// Colored pieces used by the board and info row
	public Image player1Piece = null;
	/**
	 * Cropped halves of the selector image: player 1 uses the left half and player 2 (and the AI)
	 * the right half, matching selector tiles 1 and 2.
	 */
	public Image player2Piece = null;

	public String waitingText = "Esperando";
	public int waitingTextWidth = 0;
	/**
	 * waitingDots counts the dots drawn on the current frame, and dotOffset is the x step for each
	 * dot inside drawWaiting; drawWaiting resets both.
	 */
	public int waitingDots = 0;
	public int maxWaitingDots = 5;
	public int dotOffset = 0;

	/**
	 * Message lines for the result screen, rebuilt by showResult for each finished match.
	 */
	public String[] resultLines = null;
	public int[] resultLineWidths = null;

	/**
	 * Toggled every 500 ms by the timer from showBoard; while it is true, drawBoard leaves the
	 * winning pieces out, so they blink.
	 */
	public boolean blinkOn = false;
	private Timer blinkTimer = null;

	public Image arrowImage = null;

	// Information about the piece currently being dropped
	public int dropKind = 0;
	/**
	 * State of the falling piece. dropKind is the cell value it will write (1, 2, or 3 for the
	 * AI), dropX/dropY is its current top-left corner, and targetX/targetY is the top-left of the
	 * cell it lands in.
	 */
	public Image dropImage = null;
	public int dropColumn = 0;
	public int dropX = 0;
	public int dropY = 0;
	public int dropSpeed = 0;
	public int targetX = 0;
	public int targetY = 0;

	public ConnectFourCanvas(CuatroLineaMidlet midlet) {
		// Passing false keeps key events flowing, so keyPressed receives the key presses that
		// drive the game.
		super(false);
		setFullScreenMode(true);

		this.midlet = midlet;
		graphics = getGraphics();
		int pieceHeight = this.midlet.pieceImage.getHeight();
		int pieceWidth = this.midlet.pieceImage.getWidth();
		// The board grid is 7 columns by 6 rows, and each cell is one piece-image tile.
		boardLayer = new TiledLayer(7, 6, this.midlet.pieceImage, pieceWidth, pieceHeight);

		int selectorHeight = this.midlet.selectorImage.getHeight();
		int selectorWidth = this.midlet.selectorImage.getWidth();
		// The selector image holds two tiles side by side, so each tile is half its width. Tile 1
		// is the left half and tile 2 the right half, and tile 0 leaves a cell empty.
		selectorLayer = new TiledLayer(7, 1, this.midlet.selectorImage, selectorWidth / 2,
				selectorHeight);

		player1Piece = Image.createImage(this.midlet.selectorImage, 0, 0,
				this.midlet.selectorImage.getWidth() / 2,
				this.midlet.selectorImage.getHeight(), 0);

		player2Piece = Image.createImage(this.midlet.selectorImage,
				this.midlet.selectorImage.getWidth() / 2, 0,
				this.midlet.selectorImage.getWidth() / 2,
				this.midlet.selectorImage.getHeight(), 0);

		layerManager = new LayerManager();
		layerManager.append(selectorLayer);
		layerManager.append(boardLayer);

		imageWidth = this.midlet.boardImage.getWidth();
		imageHeight = this.midlet.boardImage.getHeight();

		originX = (this.midlet.screenWidth - imageWidth) / 2;
		// When the board image is taller than the screen it is pinned to the top instead of
		// getting a negative offset. run() computes both origins again without this check.
		originY = (imageHeight > this.midlet.screenHeight) ? 0 : (this.midlet.screenHeight - imageHeight) / 2;

		// Half a line of spacing is added above the first menu label by drawMenu.
		menuPadding = this.midlet.normalFont.lineHeight / 2;

		menuItems = new String[4];
		menuItems[0] = PropertyBundle.get("pausa.continuar");
		menuItems[1] = PropertyBundle.get("pausa.nuevo");
		menuItems[2] = PropertyBundle.get("pausa.guardar");
		menuItems[3] = PropertyBundle.get("pausa.salir");

		// Measured once here, since the labels do not change afterwards.
		measureMenuItems();

		waitingText = PropertyBundle.get("juego.espera");
		waitingTextWidth = this.midlet.normalFont.stringWidth(waitingText);

		// Crops one arrow out of the arrow strip, rotated by 90 degrees.
		arrowImage = Image.createImage(ImageLoader.loadImage("Flechas.png"), 5, 0, 5, 9, Sprite.TRANS_ROT90);
	}

	/**
	 * Caches the widths used to center the pause-menu labels.
	 */
	private void measureMenuItems() {
		menuWidthsNormal = new int[menuItems.length];
		menuWidthsSelected = new int[menuItems.length];

		for (int i = 0; i < menuItems.length; i++) {
			menuWidthsNormal[i] = midlet.normalFont.stringWidth(menuItems[i]);
			menuWidthsSelected[i] = midlet.selectedFont.stringWidth(menuItems[i]);
		}
	}

	/**
	 * Main loop: draws the current screen about every 100 ms and lets the AI move.
	 */
	public final void run() {
		// Each time the loop starts, the menu cursor goes back to the first item.
		selectedMenuItem = 0;
		running = true;

		// Center the static board image on the screen.
		originX = (midlet.screenWidth - midlet.boardImage.getWidth()) / 2;
		originY = (midlet.screenHeight - midlet.boardImage.getHeight()) / 2;
		// Top-left corner that centers the tiled board on the screen. The board layer's position
		// is the reference for the selector, the pieces, the drops and the info row.
		int x = (midlet.screenWidth - boardLayer.getWidth()) / 2;
		int y = (midlet.screenHeight - boardLayer.getHeight()) / 2;
		// setCell takes a column and then a row, so j runs over the 7 columns and i over the 6
		// rows, and every cell gets tile 1.
		for (int j = 0; j < 7; j++) {
			for (int i = 0; i < 6; i++) {
				boardLayer.setCell(j, i, 1);
			}
		}

		// Clears the whole selector row; the cell for the player to move is set next, at column 0
		// to match selectedColumn.
		for (int i = 0; i < 7; i++) {
			selectorLayer.setCell(i, 0, 0);
		}

		GameBoard.getInstance();
		// The selector shows the piece of the player who moves next.
		if (GameBoard.player1Turn) {
			selectorLayer.setCell(0, 0, 1);
		} else {
			selectorLayer.setCell(0, 0, 2);
		}

		boardLayer.setPosition(x, y);
		// Centers the selector horizontally and places it one pixel above the board's top edge.
		selectorLayer.setPosition((midlet.screenWidth - selectorLayer.getWidth()) / 2, boardLayer.getY() - selectorLayer.getHeight() - 1);

		// LayerManager.append moves a layer that is already in the manager to the end, so these
		// calls keep the selector painted above the board whether or not enterMenu removed them.
		layerManager.append(selectorLayer);
		layerManager.append(boardLayer);

		layerManager.paint(graphics, 0, 0);

		screenState = STATE_BOARD;
		selectedColumn = 0;

		long start = 0L;
		long end = 0L;

		// The light board background color stays set for clearScreen and for the fill in the first
		// frame.
		graphics.setColor(0xFFF3CA);
		clearScreen();

		// The info row is drawn only here, in showBoard and in startNewGame. Later board frames
		// fill the screen under a clip that ends at the board's bottom edge, and the row starts
		// one pixel below it, so the row stays on screen.
		drawPlayerInfo();

		while (running) {
			start = System.currentTimeMillis();

			if (screenState == STATE_BOARD) {
				graphics.setColor(0xFFF3CA);
				// This fill is clipped by the clip that drawPlayerInfo or the previous frame left,
				// both ending at the board's bottom, so the area below the board is not cleared.
				graphics.fillRect(0, 0, midlet.screenWidth, midlet.screenHeight);

				graphics.setClip(0, 0, boardLayer.getX() + boardLayer.getWidth() + 1, boardLayer.getY() + boardLayer.getHeight() + 1);

				// An AI move starts a drop that switches screenState to STATE_DROP, so drawBoard
				// and the layer paint below still run once in this frame before the animation
				// takes over.
				if (GameBoard.aiEnabled) {
					playAiMove();
				}

				drawBoard();
				layerManager.paint(graphics, 0, 0);

			} else if (screenState == STATE_MENU) {
				graphics.setColor(0, 132, 199);
				graphics.fillRect(0, 0, midlet.screenWidth, midlet.screenHeight);

				graphics.setClip(originX, originY, midlet.boardImage.getWidth(), midlet.boardImage.getHeight());
				graphics.drawImage(midlet.boardImage, originX, originY, Graphics.TOP | Graphics.LEFT);

				drawMenu();
			} else if (screenState == STATE_WAITING) {
				graphics.setColor(0, 132, 199);
				graphics.fillRect(0, 0, midlet.screenWidth, midlet.screenHeight);

				graphics.setClip(originX, originY, midlet.boardImage.getWidth(), midlet.boardImage.getHeight());
				graphics.drawImage(midlet.boardImage, originX, originY, Graphics.TOP | Graphics.LEFT);
				drawWaiting();
			} else if (screenState == STATE_RESULT) {
				graphics.setColor(0, 132, 199);
				graphics.fillRect(0, 0, midlet.screenWidth, midlet.screenHeight);

				graphics.setClip(originX, originY, midlet.boardImage.getWidth(), midlet.boardImage.getHeight());
				graphics.drawImage(midlet.boardImage, originX, originY, Graphics.TOP | Graphics.LEFT);
				drawResult();
			} else if (screenState == STATE_DROP) {
				// The drop frame clears without resetting the clip, so the clip left by the last
				// board frame still keeps the info row intact.
				graphics.setColor(0xFFF3CA);
				graphics.fillRect(0, 0, midlet.screenWidth, midlet.screenHeight);

				// Runs before drawBoard, so on the landing frame the piece is already written to
				// the board cells and drawBoard draws it in place.
				animateDrop();

				drawBoard();
				layerManager.paint(graphics, 0, 0);
			}

			// Turns start into the frame's elapsed time. For example, a frame that takes 30 ms
			// sleeps 70 ms, and one that takes 120 ms does not sleep at all.
			end = start;
			start = System.currentTimeMillis();
			end = start - end;

			try {
				if (end < 100L) {
					Thread.sleep(100L - end);
				}
			} catch (InterruptedException ex) {
			}

			// The frame becomes visible only here, after the pause, so each screen's drawing
			// appears at once.
			flushGraphics();
		}

		// The loop exits only after running is cleared, and the menu and stopGame save before they
		// clear it, so a save is written before the board is reset here.
		GameBoard.getInstance().reset();
		// Runs once, after running is cleared by the save or quit menu items or by stopGame.
		midlet.finish();
	}

	/**
	 * Lets the AI choose its move and starts the drop animation on its turn.
	 */
	private void playAiMove() {
		// The AI moves only when player1Turn is false (player 2's turn) and winner is 0 (game
		// still running). Its move places cell value 3 rather than 2.
		if ((!GameBoard.player1Turn) && (GameBoard.getInstance().winner == 0)) {
			// The chosen move supplies the row and column used by startDrop and, later, by
			// animateDrop when the piece lands.
			pendingMove = GameBoard.getInstance().chooseMove();

			// Moves the selector mark from the human's column to the AI's column in the player 2
			// color. animateDrop clears it again when the piece lands.
			selectorLayer.setCell(selectedColumn, 0, 0);
			selectorLayer.setCell(pendingMove.column, 0, 2);
			startDrop(3, pendingMove.row, pendingMove.column);
		}

	}

	/**
	 * The pause keys are tested first, so on the board they always open the menu. During
	 * STATE_WAITING and STATE_DROP every key is ignored.
	 */
	public final void keyPressed(int keyCode) {
		// Pause from the board and handle menu navigation separately.
		if ((screenState == STATE_BOARD)
				&& ((keyCode == midlet.pauseKey1) || (keyCode == midlet.pauseKey2)
				|| (keyCode == midlet.pauseKey3) || (keyCode == midlet.pauseKey4))) {
			screenState = STATE_MENU;
			enterMenu();
		} else if (screenState == STATE_MENU) {
			switch (getGameAction(keyCode)) {
				case UP:
					// The cursor stops at the first and last items and does not wrap around.
					if (selectedMenuItem > 0) {
						selectedMenuItem--;
					}
					break;
				case DOWN:
					if (selectedMenuItem < menuItems.length - 1) {
						selectedMenuItem++;
					}
					break;
				case FIRE:
					activateMenuItem();
					break;
				default:
					break;
			}
		} else if (screenState == STATE_BOARD) {
			if (GameBoard.getInstance().winner == 0) {
				switch (getGameAction(keyCode)) {
					case LEFT:
						// Clears the old column's tile, then marks the new column with the color
						// of the player to move; the column stays within 0 to 6.
						if (selectedColumn > 0) {
							selectorLayer.setCell(selectedColumn, 0, 0);
							if (GameBoard.player1Turn) {
								selectorLayer.setCell(--selectedColumn, 0, 1);
							} else {
								selectorLayer.setCell(--selectedColumn, 0, 2);
							}
						}
						break;
					case RIGHT:
						if (selectedColumn < 6) {
							selectorLayer.setCell(selectedColumn, 0, 0);
							if (GameBoard.player1Turn) {
								selectorLayer.setCell(++selectedColumn, 0, 1);
							} else {
								selectorLayer.setCell(++selectedColumn, 0, 2);
							}
						}
						break;
					case FIRE:
						// This is only reached while winner is 0, so no move can be made after the
						// match is decided.
						selectColumn();
						break;
					default:
						break;
				}
			} else {
				// After the match ends, any key other than a pause key on the board also opens the
				// menu.
				screenState = STATE_MENU;
				enterMenu();
			}
		} else if (screenState == STATE_RESULT) {
			// Any key closes the result screen and shows the final board, with blinking if a
			// winner is set.
			screenState = STATE_BOARD;
			showBoard();
		}
	}

	/**
	 * Applies the selected column to the game and starts the drop animation.
	 */
	private void selectColumn() {
		// A return value of -1 means the column has no free row, and the key press then does
		// nothing.
		int rowDrop = GameBoard.getInstance().dropRow(selectedColumn);

		if (rowDrop != -1) {
			if (GameBoard.player1Turn) {
				// Player 2's human moves write cell value 2, while AI moves write 3, so drawBoard
				// and showResult can tell a human player 2 from the AI.
				pendingMove = new Move(rowDrop, selectedColumn, 1);
				startDrop(1, rowDrop, selectedColumn);
			} else {
				pendingMove = new Move(rowDrop, selectedColumn, 2);
				startDrop(2, rowDrop, selectedColumn);
			}
		}

	}

	/**
	 * Builds and shows the end-of-match message.
	 */
	private void showResult() {
		// A winner of -1 gets the one-line message from the else branch. Otherwise there are two
		// lines, and with the AI enabled a winner of 3 gives the loss text and a winner of 1 the
		// win text.
		if (GameBoard.getInstance().winner != -1) {
			resultLines = new String[2];

			if (GameBoard.aiEnabled) {
				if (GameBoard.getInstance().winner == 3) {
					resultLines[0] = PropertyBundle.get("juego.perdedor.player1");
					resultLines[1] = PropertyBundle.get("juego.perdedor.perdido");
				} else if (GameBoard.getInstance().winner == 1) {
					resultLines[0] = PropertyBundle.get("juego.vencedor.player1");
					resultLines[1] = PropertyBundle.get("juego.vencedor.ganado");
				}

			} else if (GameBoard.getInstance().winner == 2) {
				resultLines[0] = PropertyBundle.get("juego.vencedor.player2");
				resultLines[1] = PropertyBundle.get("juego.vencedor.ganado");
			} else if (GameBoard.getInstance().winner == 1) {
				resultLines[0] = PropertyBundle.get("juego.vencedor.player1");
				resultLines[1] = PropertyBundle.get("juego.vencedor.ganado");
			}

		} else {
			resultLines = new String[1];
			resultLines[0] = PropertyBundle.get("juego.empate");
		}

		measureResultLines();

		graphics.setClip(0, 0, midlet.screenWidth, midlet.screenHeight);
		graphics.setColor(0, 132, 199);
		graphics.fillRect(0, 0, midlet.screenWidth, midlet.screenHeight);

		clearScreen();
		graphics.drawImage(midlet.boardImage, originX, originY, Graphics.TOP | Graphics.LEFT);

		// drawResult then repaints these lines on each frame until a key is pressed.
		screenState = STATE_RESULT;
	}

	/**
	 * Prepares the pause menu and hides gameplay layers underneath it.
	 */
	private void enterMenu() {
		if (blinkTimer != null) {
			// Stops the blinking; blinkOn keeps whatever value it had last.
			blinkTimer.cancel();
			blinkTimer = null;
		}

		graphics.setClip(0, 0, midlet.screenWidth, midlet.screenHeight);
		graphics.setColor(0, 132, 199);
		graphics.fillRect(0, 0, midlet.screenWidth, midlet.screenHeight);

		menuHeight = midlet.normalFont.lineHeight * menuItems.length;
		// Centers the block of labels vertically in the board image. For example, 4 items at a
		// line height of 12 give 48, and with an image 120 pixels tall menuTop is originY + 36.
		menuTop = originY + (imageHeight - menuHeight) / 2;

		// Removed so that no layer is painted while the menu shows; showBoard appends them again.
		layerManager.remove(selectorLayer);
		layerManager.remove(boardLayer);
	}

	/**
	 * Draws the centered pause-menu labels.
	 */
	private void drawMenu() {
		int x = 0;
		int y = 0;

		for (int i = 0; i < menuItems.length; i++) {
			if (i == selectedMenuItem) {
				// The selected label uses the selected font's line height for its row and the
				// normal font's for the others; each label is centered in the image. For example,
				// an image 120 wide and a label 40 wide give x = originX + 40.
				y = menuTop + i * midlet.selectedFont.lineHeight + menuPadding;
				x = (imageWidth - menuWidthsSelected[i]) / 2 + originX;

				midlet.selectedFont.drawString(graphics, x, y, menuItems[i]);

			} else {
				y = menuTop + i * midlet.normalFont.lineHeight + menuPadding;
				x = (imageWidth - menuWidthsNormal[i]) / 2 + originX;

				midlet.normalFont.drawString(graphics, x, y, menuItems[i]);

			}
		}

	}

	/**
	 * Executes the action for the selected pause-menu item.
	 */
	private void activateMenuItem() {
		switch (selectedMenuItem) {
			case 0:
				screenState = STATE_BOARD;
				showBoard();
				break;
			case 1:
				startNewGame();
				break;
			case 2:
				// Saves, then clears running; run() then resets the board and finishes the midlet.
				saveGame();
				screenState = STATE_BOARD;
				running = false;
				graphics.setClip(0, 0, midlet.screenWidth, midlet.screenHeight);
				clearScreen();
				break;
			case 3:
				screenState = STATE_BOARD;
				running = false;
				graphics.setClip(0, 0, midlet.screenWidth, midlet.screenHeight);
				clearScreen();
				// Clearing running ends the loop after this frame, and the save is deleted here,
				// before run() resets the board.
				quitGame();
				break;
			default:
				break;
		}

	}

	/**
	 * Returns to the board and starts the blinking win marks when the match is over.
	 */
	public final void showBoard() {
		graphics.setClip(0, 0, midlet.screenWidth, midlet.screenHeight);

		layerManager.append(selectorLayer);
		layerManager.append(boardLayer);

		graphics.setColor(0xFFF3CA);
		graphics.fillRect(0, 0, midlet.screenWidth, midlet.screenHeight);

		clearScreen();
		drawPlayerInfo();

		if (GameBoard.getInstance().winner != 0) {
			// A new timer starts on each return to a decided board; enterMenu cancels it. The
			// first toggle comes after 1 ms and then every 500 ms, while winner stays nonzero.
			blinkTimer = new Timer();

			blinkTimer.schedule(new TimerTask() {
				public final void run() {
					if (GameBoard.getInstance().winner != 0) {
						blinkOn = !blinkOn;
					}
				}
			}, 1L, 500L);
		}

	}

	private static void saveGame() {
		GameBoard.getInstance().save();
	}

	public final void stopGame() {
		// The save is written before running is cleared, so it happens before run() resets the
		// board.
		GameBoard.getInstance().save();
		running = false;
	}

	private static void quitGame() {
		// Quitting discards any saved match instead of saving one.
		GameBoard.deleteSave();
	}

	/**
	 * Starts a new match, showing the waiting screen while the board is reset.
	 */
	private void startNewGame() {
		graphics.setClip(0, 0, midlet.screenWidth, midlet.screenHeight);
		graphics.setColor(0xFFF3CA);
		graphics.fillRect(0, 0, midlet.screenWidth, midlet.screenHeight);
		clearScreen();
		drawPlayerInfo();
		graphics.drawImage(midlet.boardImage, originX, originY, Graphics.TOP | Graphics.LEFT);

		// The loop draws the waiting screen while the worker thread below resets the board, so the
		// reset does not block the frame loop.
		screenState = STATE_WAITING;
		new Thread(new Runnable() {
			public final void run() {
				try {
					// Any exception from the reset is ignored, and the thread then goes on to
					// reset the selector and turn state.
					GameBoard.getInstance().reset();
					GameBoard.getInstance();
				} catch (Exception ignored) {
				}

				// Clears the old selector mark before moving it back to column 0 in player 1's
				// color, because player 1 starts the new match.
				if (selectedColumn != 0) {
					selectorLayer.setCell(selectedColumn, 0, 0);
				}

				selectedColumn = 0;
				GameBoard.player1Turn = true;
				selectorLayer.setCell(selectedColumn, 0, 1);

				selectedMenuItem = 0;
				screenState = STATE_BOARD;

				// Called from the worker thread, this redraws the info row and, if winner is still
				// nonzero, starts the blink timer.
				showBoard();
			}
		}).start();
	}

	private void clearScreen() {
		// Fills with whatever color was last set and under the current clip, so callers set both
		// first.
		graphics.fillRect(0, 0, midlet.screenWidth, midlet.screenHeight);
	}

	/**
	 * Draws the player labels, piece samples, and the arrow hint.
	 */
	private void drawPlayerInfo() {
		int x = boardLayer.getX();
		int y = boardLayer.getY() + boardLayer.getHeight() + 1;

		graphics.drawImage(player1Piece, x, y, Graphics.TOP | Graphics.LEFT);
		// Lays the row out left to right: each piece sample is followed by 2 pixels of space and
		// its label, and 5 pixels separate player 1's label from player 2's sample.
		x = x + player1Piece.getWidth() + 2;
		midlet.normalFont.drawString(graphics, x, y, PropertyBundle.get("juego.player1"));
		x = x + midlet.normalFont.stringWidth(PropertyBundle.get("juego.player1")) + 5;

		graphics.setClip(0, 0, midlet.screenWidth, midlet.screenHeight);
		graphics.drawImage(player2Piece, x, y, Graphics.TOP | Graphics.LEFT);
		x = x + player2Piece.getWidth() + 2;

		if (GameBoard.aiEnabled) {
			midlet.normalFont.drawString(graphics, x, y, PropertyBundle.get("juego.pc"));
		} else {
			midlet.normalFont.drawString(graphics, x, y, PropertyBundle.get("juego.player2"));
		}

		// Limits drawing to the area below the board, so the arrow placed 10 pixels in from the
		// board's right edge cannot cover the board.
		graphics.setClip(0, boardLayer.getY() + boardLayer.getHeight(),
				midlet.screenWidth,
				midlet.screenHeight - (boardLayer.getY() + boardLayer.getHeight()));

		graphics.drawImage(arrowImage, boardLayer.getX() + boardLayer.getWidth() - 10,
				boardLayer.getY() + boardLayer.getHeight() + 2,
				Graphics.TOP | Graphics.LEFT);

		// Leaves the clip on the board's columns above its bottom edge, so the next board frame's
		// fill does not erase this row.
		graphics.setClip(boardLayer.getX(), 0, boardLayer.getWidth(), boardLayer.getHeight() + boardLayer.getY());
	}

	private void drawWaiting() {
		int x = originX + (midlet.boardImage.getWidth() - waitingTextWidth) / 2;
		int y = originY + (midlet.boardImage.getHeight() - midlet.normalFont.lineHeight) / 2;

		midlet.normalFont.drawString(graphics, x, y, waitingText);

		graphics.setColor(0);
		graphics.setClip(originX, y + 20, midlet.boardImage.getWidth(), 10);

		// Centers a row of width maxWaitingDots * 6 + 30; with the default 5 dots that is 60
		// pixels, so on an image 120 wide the row starts at originX + 30.
		x = originX + (midlet.boardImage.getWidth() - (maxWaitingDots * 6 + 30)) / 2;

		for (int i = 1; i <= waitingDots; i++) {
			// The count climbs by one each frame. When it reaches maxWaitingDots + 1 the frame
			// draws no dots and the count drops to -1, so after the increment below it is 0 and
			// the cycle starts again.
			if (waitingDots == maxWaitingDots + 1) {
				waitingDots = -1;
				break;
			}

			// Each dot is a 6-pixel circle, and the dots are 10 pixels apart.
			graphics.fillRoundRect(x + dotOffset, y + 20, 6, 6, 6, 6);
			dotOffset += 10;
		}

		waitingDots += 1;
		dotOffset = 0;
	}

	private void drawBoard() {
		for (int i = 0; i < 6; i++) {
			for (int j = 0; j < 7; j++) {
				// Pixel position of row i, column j: the piece size times the index, plus the
				// board layer's origin and one pixel down. startDrop uses the same rule for its
				// target.
				int x = midlet.pieceImage.getWidth() * j;
				int y = midlet.pieceImage.getHeight() * i;

				x += boardLayer.getX();
				y += (boardLayer.getY() + 1);

				// Cells of 0 draw nothing, which leaves the board tile visible.
				if (GameBoard.getInstance().cells[i][j] == 1) {
					if (GameBoard.getInstance().winner == 1) {
						// While blinkOn is true, pieces in the winning line are skipped. Only the
						// winner's color blinks, because the check needs winner to match the
						// cell's player.
						if (GameBoard.getInstance().winMarks[i][j] == 1) {
							if (blinkOn) {
								continue;
							}

							graphics.drawImage(player1Piece, x, y, Graphics.TOP | Graphics.LEFT);
							continue;
						}

						graphics.drawImage(player1Piece, x, y, Graphics.TOP | Graphics.LEFT);
						continue;
					}

					graphics.drawImage(player1Piece, x, y, Graphics.TOP | Graphics.LEFT);
					continue;
				}
				// Values 2 and 3 both use the player 2 piece; a winner of 2 or 3 makes either one
				// blink.
				if ((GameBoard.getInstance().cells[i][j] == 2) || (GameBoard.getInstance().cells[i][j] == 3)) {
					if ((GameBoard.getInstance().winner == 2) || (GameBoard.getInstance().winner == 3)) {
						if (GameBoard.getInstance().winMarks[i][j] == 1) {
							if (blinkOn) {
								continue;
							}

							graphics.drawImage(player2Piece, x, y, Graphics.TOP | Graphics.LEFT);
							continue;
						}

						graphics.drawImage(player2Piece, x, y, Graphics.TOP | Graphics.LEFT);
						continue;
					}

					graphics.drawImage(player2Piece, x, y, Graphics.TOP | Graphics.LEFT);
				}
			}

		}

	}

	/**
	 * Paints the result message and prompts the player to continue.
	 */
	private void drawResult() {
		int lineX = 0;

		// Centers the block of lines vertically in the board image; each line is then centered
		// horizontally on its own width.
		int y = originY + (imageHeight - resultLines.length * midlet.normalFont.lineHeight) / 2;

		for (int i = 0; i < resultLines.length; i++) {
			lineX = originX + (midlet.boardImage.getWidth() - midlet.normalFont.stringWidth(resultLines[i])) / 2;

			midlet.normalFont.drawString(graphics, lineX, y, resultLines[i]);
			y += midlet.normalFont.lineHeight;
		}

		// The clip keeps the continue prompt inside a 20-pixel strip along the bottom of the board
		// image.
		graphics.setClip(originX, originY + imageHeight - 20, imageWidth, 20);
		midlet.normalFont.drawString(graphics, originX + 2, originY + imageHeight - 15, PropertyBundle.get("juego.aceptar"));

	}

	private void measureResultLines() {
		// Fills one width per result line; drawResult measures the lines again itself.
		resultLineWidths = new int[resultLines.length];

		for (int i = 0; i < resultLines.length; i++) {
			resultLineWidths[i] = midlet.normalFont.stringWidth(resultLines[i]);
		}

	}

	/**
	 * Initializes the falling piece state for the requested column.
	 */
	private void startDrop(int pieceIndex, int targetRow, int targetColumn) {
		// The state switches at once, so the next frame runs animateDrop instead of the board
		// branch and key presses are ignored until the piece lands.
		screenState = STATE_DROP;

		dropImage = null;
		dropColumn = 0;

		dropX = 0;
		dropY = 0;
		dropSpeed = 0;
		targetX = 0;
		targetY = 0;

		if (pieceIndex == 3) {
			dropKind = 3;
			dropImage = player2Piece;
		} else if (pieceIndex == 1) {
			dropKind = 1;
			dropImage = player1Piece;
		} else if (pieceIndex == 2) {
			dropKind = 2;
			dropImage = player2Piece;
		} else {
			return;
		}

		dropColumn = targetColumn;

		// The piece starts above its column, level with the selector's top and offset from the
		// selector's x by the column times the piece width.
		dropX = midlet.pieceImage.getWidth() * dropColumn + selectorLayer.getX();
		dropY = selectorLayer.getY();
		// Pixels moved per frame. For example, a piece 16 pixels tall falls 11 pixels every 100 ms
		// frame.
		dropSpeed = player2Piece.getHeight() - 5;

		targetX = midlet.pieceImage.getWidth() * targetColumn;
		targetY = midlet.pieceImage.getHeight() * targetRow;

		targetX += boardLayer.getX();
		targetY += (boardLayer.getY() + 1);
	}

	/**
	 * Moves the falling piece one frame and locks it in when it reaches the target.
	 */
	private void animateDrop() {
		dropY += dropSpeed;

		boolean win = false;

		// The piece lands once its bottom edge reaches the top of the target cell. It is then
		// written to the board and drawn by drawBoard, not here.
		if (dropY + dropImage.getHeight() >= targetY) {
			if (dropKind == 3) {
				GameBoard.getInstance().setCell(pendingMove.row, pendingMove.column, 3);
				win = GameBoard.getInstance().isGameOver(pendingMove.row, pendingMove.column, 3);
				// The AI's moves and player 2's moves hand the turn to player 1, and player 1's
				// moves hand it to player 2.
				GameBoard.player1Turn = true;
			} else if (dropKind == 1) {
				GameBoard.getInstance().setCell(pendingMove.row, pendingMove.column, 1);
				win = GameBoard.getInstance().isGameOver(pendingMove.row, pendingMove.column, 1);
				GameBoard.player1Turn = false;
			} else if (dropKind == 2) {
				GameBoard.getInstance().setCell(pendingMove.row, pendingMove.column, 2);
				win = GameBoard.getInstance().isGameOver(pendingMove.row, pendingMove.column, 2);
				GameBoard.player1Turn = true;
			}

			// A winner of -1 also leads to the result screen, where it gets the one-line message.
			if ((win) || (GameBoard.getInstance().winner == -1)) {
				showResult();
			} else {
				screenState = STATE_BOARD;
			}

			// Clears the mark over the column that was just played, then marks selectedColumn in
			// the next player's color; an AI move leaves selectedColumn unchanged.
			selectorLayer.setCell(pendingMove.column, 0, 0);

			if (GameBoard.player1Turn) {
				selectorLayer.setCell(selectedColumn, 0, 1);
			} else {
				selectorLayer.setCell(selectedColumn, 0, 2);
			}
		} else {
			graphics.drawImage(dropImage, dropX, dropY, Graphics.TOP | Graphics.LEFT);
		}

	}
}
