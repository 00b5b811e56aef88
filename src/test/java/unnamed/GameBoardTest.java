/*
 * Tests GameBoard's rules directly on its shared instance, with the computer player on. newBoard
 * resets that instance before each test and before each case of the line test.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

public class GameBoardTest {

	private GameBoard board;

	@Before
	public void newBoard() {
		GameBoard.aiEnabled = true;
		GameBoard.getInstance().reset();
		board = GameBoard.getInstance();
	}

	/** Rows top to bottom, one digit a cell. */
	private void fill(String... rows) {
		for (int r = 0; r < 6; r++) {
			for (int c = 0; c < 7; c++) {
				// A digit minus '0' is the cell value, so '3' is a computer piece.
				board.setCell(r, c, rows[r].charAt(c) - '0');
			}
		}
	}

	@Test
	public void dropRowStacksFromTheBottomAndRefusesAFullColumn() {
		// An empty column lands at the bottom row 5, each piece raises that by one, and a full
		// column gives -1.
		assertEquals(5, board.dropRow(2));
		board.setCell(5, 2, 1);
		assertEquals(4, board.dropRow(2));
		for (int r = 4; r >= 0; r--) {
			board.setCell(r, 2, 2);
		}
		assertEquals(-1, board.dropRow(2));
		assertEquals(5, board.dropRow(3));
	}

	@Test
	public void fourInEachDirectionWinsAndMarksJustThatLine() {
		// the last piece (row, column) lands inside or at the end of each line
		int[][] last = { { 5, 2 }, { 2, 0 }, { 3, 3 }, { 3, 1 } };
		String[][] boards = {
				{ "0000000", "0000000", "0000000", "0000000", "0000000", "1101000" },
				{ "0000000", "0000000", "0000000", "1000000", "1000000", "1000000" },
				{ "0000000", "0000000", "0000100", "0000000", "0010000", "0100000" },
				{ "0000000", "0000000", "1000000", "0000000", "0010000", "0001000" } };
		for (int i = 0; i < boards.length; i++) {
			newBoard();
			fill(boards[i]);
			board.setCell(last[i][0], last[i][1], 1);
			assertTrue(board.isGameOver(last[i][0], last[i][1], 1));
			assertEquals(1, board.winner);
			for (int r = 0; r < 6; r++) {
				for (int c = 0; c < 7; c++) {
					// Only the four winning pieces are on the board, so the marks must equal the
					// cells exactly.
					assertEquals("line " + i + " cell " + r + "," + c, board.cells[r][c], board.winMarks[r][c]);
				}
			}
		}
	}

	@Test
	public void aFullBoardWithoutFourIsADraw() {
		// Only cell (0,0) is empty. So the game is not over until it is filled, and the full board
		// without four gives winner -1.
		fill("0122112", "1122112", "2211221", "1122112", "2211221", "2211221");
		assertFalse(board.isGameOver(1, 0, 1));
		board.setCell(0, 0, 1);
		assertTrue(board.isGameOver(0, 0, 1));
		assertEquals(-1, board.winner);
	}

	@Test
	public void computerTakesAWinningCellAndBlocksAnOpenThree() {
		// The three 3s in row 5 win at column 3. In the second board, player one's open three in
		// columns 1 to 3 may be blocked at either end.
		fill("0000000", "0000000", "0000000", "0000000", "1100000", "3330100");
		Move move = board.chooseMove();
		assertEquals(5, move.row);
		assertEquals(3, move.column);

		fill("0000000", "0000000", "0000000", "0000000", "0000000", "0111033");
		move = board.chooseMove();
		assertEquals(5, move.row);
		assertTrue((move.column == 0) || (move.column == 4));
	}
}
