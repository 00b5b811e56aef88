package unnamed;

/**
 * A move on the 6x7 board, optionally with a board snapshot.
 */
public final class Move {

    /**
     * Board row of the move.
     */
    public int row = 0;

    /**
     * Board column of the move.
     */
    public int column = 0;

    /**
     * Optional snapshot of the board after this move is applied.
     */
    public int[][] board = null;

    public int score = 0;

    /**
     * Creates a move with a copy of the board that has the move applied.
     *
     * @param row board row
     * @param column board column
     * @param cells current board cells
     * @param player player number to place in the new move
     */
    public Move(int row, int column, int[][] cells, int player) {
        this.row = row;
        this.column = column;

        // A fresh 6x7 array keeps the snapshot separate from cells, so later changes to either do
        // not affect the other.
        board = new int[6][7];

        for (int i = 0; i < 6; i++) {
            for (int j = 0; j < 7; j++) {
                board[i][j] = cells[i][j];
            }

        }

        // Only the snapshot gets the new piece. The cells passed in are left unchanged.
        board[row][column] = player;
    }

    /**
     * Creates a move without a board snapshot.
     *
     * @param row board row
     * @param column board column
     * @param player player identifier, not stored
     */
    public Move(int row, int column, int player) {
        // No board snapshot is made, so board stays null and player is discarded.
        this.row = row;
        this.column = column;
    }
}
