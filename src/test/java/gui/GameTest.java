/*
 * Plays whole games through key presses on the emulated phone and checks the board, the screen
 * state and the result texts.
 */
package gui;

import static org.junit.Assert.*;

import org.junit.Test;

import unnamed.ConnectFourCanvas;
import unnamed.GameBoard;
import unnamed.PropertyBundle;

public class GameTest extends Phone {

	@Test
	public void computerAnswersAndWinsWithFourInARow() {
		// FIRE on the first menu entry starts a one-player game, so each drop also waits for the
		// computer's piece, which is stored as 3.
		press(FIRE);
		playColumns(3);
		assertEquals(1, GameBoard.getInstance().cells[5][3]);
		assertEquals(3, GameBoard.getInstance().cells[4][3]);
		playColumns(3, 3);
		// column 3 is full: FIRE is ignored
		drop(0);
		assertEquals(ConnectFourCanvas.STATE_BOARD, game().screenState);
		playColumns(4, 4, 4, 4, 5, 5, 5, 6, 6);
		assertEquals(3, GameBoard.getInstance().winner);
		assertEquals(ConnectFourCanvas.STATE_RESULT, game().screenState);
		assertEquals(PropertyBundle.get("juego.perdedor.perdido"), game().resultLines[1]);
	}

	@Test
	public void twoPlayersAlternateAndTheWinnerIsNamed() {
		press(DOWN, FIRE);
		// Player one fills column 0 and player two column 1, three each. Then a move in column 2
		// and one in column 1 give player two four in column 1.
		playColumns(0, 1, 0, 1, 0, 1);
		assertEquals(1, GameBoard.getInstance().cells[5][0]);
		assertEquals(2, GameBoard.getInstance().cells[5][1]);
		playColumns(2, 1);
		assertEquals(2, GameBoard.getInstance().winner);
		assertEquals(PropertyBundle.get("juego.vencedor.player2"), game().resultLines[0]);
		// any key shows the board, the winning line blinking
		press(FIRE);
		assertEquals(ConnectFourCanvas.STATE_BOARD, game().screenState);
		boolean blink = game().blinkOn;
		waitFor(() -> game().blinkOn != blink);
		press(FIRE);
		assertEquals(ConnectFourCanvas.STATE_MENU, game().screenState);
	}

	@Test
	public void pauseMenuContinuesOrStartsANewGameWithPlayerOne() {
		press(DOWN, FIRE);
		playColumns(0);
		press(LEFT_SOFT);
		assertEquals(ConnectFourCanvas.STATE_MENU, game().screenState);
		press(FIRE);
		assertEquals(ConnectFourCanvas.STATE_BOARD, game().screenState);
		assertEquals(1, pieces());
		// CLEAR opens the pause menu, and DOWN then FIRE picks its second entry, a new game.
		press(CLEAR, DOWN, FIRE);
		waitFor(() -> game().screenState == ConnectFourCanvas.STATE_BOARD);
		assertEquals(0, pieces());
		playColumns(0);
		assertEquals(1, GameBoard.getInstance().cells[5][0]);
	}
}
