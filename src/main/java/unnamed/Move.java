package unnamed;

/**
 * A move on the 6x7 board, optionally with a board snapshot.
 */
public final class Move {

    /**
     * First board index of the move (the board row).
     */
    public int column = 0;

    /**
     * Second board index of the move (the board column).
     */
    public int row = 0;

    /**
     * Optional snapshot of the board after this move is applied.
     */
    public int[][] board = (int[][]) null;

    public int counter = 0;

    /**
     * Creates a move with a copy of the board that has the move applied.
     *
     * @param column first board index
     * @param row second board index
     * @param cells current board cells
     * @param player player number to place in the new move
     */
    public Move(int column, int row, int[][] cells, int player) {
        // column is the first board index (the row) and row is the second (the column), as used by
        // board[column][row].
        this.column = column;
        this.row = row;

        // A fresh 6x7 array keeps the snapshot separate from cells, so later changes to either do
        // not affect the other.
        board = new int[6][7];

        for (int i = 0; i < 6; i++) {
            for (int j = 0; j < 7; j++) {
                board[i][j] = cells[i][j];
            }

        }

        // Only the snapshot gets the new piece. The cells passed in are left unchanged.
        board[column][row] = player;
    }

    /**
     * Creates a move without a board snapshot.
     *
     * @param column first board index
     * @param row second board index
     * @param player player identifier, not stored
     */
    public Move(int column, int row, int player) {
        // No board snapshot is made, so board stays null and player is discarded.
        this.column = column;
        this.row = row;
    }
}
