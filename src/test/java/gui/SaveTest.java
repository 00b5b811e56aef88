/*
 * Checks saving end to end: saving from the pause menu, continuing from the main menu, deleting
 * the save by quitting, loading straight into GameBoard, and saving when the host closes the
 * MIDlet.
 */
package gui;

import static org.junit.Assert.*;

import org.junit.Test;

import unnamed.GameBoard;
import unnamed.GameMenuCanvas;
import unnamed.SaveState;

public class SaveTest extends Phone {

	/** Waits for the main menu and returns how many entries it shows. */
	private int menuEntries() {
		waitFor(() -> (screen() instanceof GameMenuCanvas) && (GameMenuCanvas.state == GameMenuCanvas.STATE_MENU));
		sleep(200);
		// The menu shows six entries while a save exists (the extra continue entry) and five
		// without one.
		return menu().menuHeight / midlet.font.lineHeight;
	}

	private static SaveState saved() {
		SaveState save = new SaveState();
		save.load();
		return save;
	}

	/** One player, one move and the computer's answer, then pause menu "guardar". */
	private void playAndSave() {
		press(FIRE);
		playColumns(0);
		// LEFT_SOFT opens the pause menu, and two DOWNs reach its third entry.
		press(LEFT_SOFT, DOWN, DOWN, FIRE);
	}

	@Test
	public void savedGameContinuesWithTheComputerAnswering() {
		playAndSave();
		assertEquals(6, menuEntries());
		press(FIRE);
		// Both the player's piece in column 0 and the computer's answer come back.
		assertEquals(2, pieces());
		assertEquals(1, GameBoard.getInstance().cells[5][0]);
		assertTrue(GameBoard.aiEnabled);
		assertTrue(GameBoard.player1Turn);
		playColumns(1);
		assertEquals(4, pieces());
	}

	@Test
	public void quitDeletesTheSavedGame() {
		playAndSave();
		assertEquals(6, menuEntries());
		// FIRE continues the saved game, then the pause menu's fourth entry quits it.
		press(FIRE, LEFT_SOFT, DOWN, DOWN, DOWN, FIRE);
		assertEquals(5, menuEntries());
		assertNull(saved().grid);
	}

	@Test
	public void loadingKeepsTheBoardWithoutASaveAndGivesALoadedComputerGameItsSearch() {
		GameBoard.deleteSave();
		assertFalse(GameBoard.getInstance().load());
		assertNotNull(GameBoard.getInstance().cells);
		// a board made for two players, then a one-player game loaded into it
		GameBoard.aiEnabled = false;
		GameBoard.getInstance().reset();
		int[][] grid = new int[6][7];
		grid[5][3] = 1;
		// A saved one-player game with the turn flag false, loaded into the board made for two
		// players.
		new SaveState(grid, true, false, 0).save();
		assertTrue(GameBoard.getInstance().load());
		assertNotNull(GameBoard.getInstance().chooseMove());
	}

	@Test
	public void hostClosingTheMidletSavesOnlyARunningGame() {
		// With no game running, closing writes nothing.
		midlet.destroyApp(true);
		assertNull(saved().grid);
		press(FIRE);
		playColumns(0);
		midlet.destroyApp(true);
		SaveState save = saved();
		assertEquals(1, save.grid[5][0]);
		assertTrue(save.aiEnabled);
		assertEquals(6, menuEntries());
	}
}
