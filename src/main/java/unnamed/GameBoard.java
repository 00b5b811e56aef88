package unnamed;

public final class GameBoard {

    //current instance of the game board
    private static GameBoard instance = null;
    
    //grid variables
    public int[][] cells = null;
    public int[][] winMarks = null;
    
    public int winner = 0;
    private BoardEvaluator evaluator = null;
    private BoardSearch searcher = null;
    
    public static boolean aiEnabled = true;
    public static boolean player1Turn = true;
    
    //returns the current instance of the game board
    public static GameBoard getInstance()
    {
        // The instance is created lazily and is not synchronized, so it assumes a single thread.
        if (instance == null)
        {
            instance = new GameBoard();
        }

        return instance;
    }
    
    //constructor
    private GameBoard()
    {
    	cells = new int[6][7];
        winMarks = new int[6][7];
        winner = 0;
        
        //initialize ai objects
        if (aiEnabled)
        {
        	evaluator = new BoardEvaluator();
        	// The searcher takes the current cells array; chooseMove reassigns it again because
        	// load replaces cells with a new array.
        	searcher = new BoardSearch(evaluator, cells);
        }
    }
    
    //calls the ai board search to determine the next move
    public final Move chooseMove()
    {
    	Move move = null;
        int row,col;
        int emptySpots = 0;
        int rowPos = 0;
        int colPos = 0;
        
        // A board built with the AI off gets its searcher once a loaded game turns the AI on.
        if (searcher == null)
        {
        	evaluator = new BoardEvaluator();
        	searcher = new BoardSearch(evaluator, cells);
        }
        searcher.board = cells;
        
        //get the # of empty spots on the board
        for (row = 0; row < 6; row++)
        {
            for (col = 0; col < 7; col++)
            {
                if (cells[row][col] == 0)
                {
                    // rowPos and colPos end up at the last empty cell in scan order, which is the
                    // one cell left when only one remains.
                    rowPos = row;
                    colPos = col;
                    emptySpots++;
                }
            }
        }
        
        //if there is only one spot left place a piece and end the game
        if (emptySpots == 1 || emptySpots == 0)
        {
            // With at most one empty cell left the game is scored as a draw (-1) before the last
            // piece is placed.
            winner = -1;
            
            move = new Move(rowPos, colPos, cells, 3);
        }
        else
        {
            move = searcher.solve();
        }
        
        return move;
    }
    
    public final boolean isGameOver(int rowPos, int colPos, int player)
    {
        int emptySpots;
        
        // Checks run in fixed order and return on the first line of four, so winMarks only holds
        // that line.
        if (countHorizontal(rowPos, colPos, player) >= 4)
        {
            winner = player;
            return true;
        }
        else if (countVertical(rowPos, colPos, player) >= 4)
        {
            winner = player;
            return true;
        }
        else if (countDiagonalUp(rowPos, colPos, player) >= 4)
        {
            winner = player;
            return true;
        }
        else if (countDiagonalDown(rowPos, colPos, player) >= 4)
        {
            winner = player;
            return true;
        }
        else
        {
            //count total # of empty spots
            emptySpots = 0;
            for (int i=0; i<6; i++)
            {
                for (int j=0; j<7; j++)
                {
                    if (cells[i][j] == 0)
                    {
                        emptySpots++;
                    }
                }
            }
            
            // No empty cells and no line of four means a draw, shown by winner -1.
            if (emptySpots == 0)
            {
                winner = -1;
                return true;
            }
            else
            {
                return false;
            }
        }
    }
    
    //finds a row to drop the piece at, given the specified column
    public final int dropRow(int col)
    {
        for (int i=0; i<6; i++)
        {
            // Row 5 is the bottom, so an empty cell there takes the piece with no support check.
            if (i == 5)
            {
                if (cells[i][col] == 0)
                {
                    return i;
                }
            }
            else if (cells[i][col] == 0 && cells[i+1][col] != 0)
            {
                return i;
            }
        }
        
        return -1;
    }
    
    //resets the board state to start a new game
    public final void reset()
    {
        // Only the static reference is cleared; the next getInstance call builds a fresh board,
        // but callers that still hold this object keep the old state.
        instance = null;
    }
    
    //sets the value of a grid space to the one specified
    public final void setCell(int rowPos, int colPos, int value)
    {
        cells[rowPos][colPos] = value;
    }
    
    //counts the # of pieces of the specified player to the right + left of the specified board space
    //then also counts the one at the specified space if there are enough pieces in a row
    private int countHorizontal(int rowPos, int colPos, int player)
    {
        int count = 0;
        
        //count the number of pieces in a row to the right
        for (int i=colPos+1; i<7; i++)
        {
            if (cells[rowPos][i] != player)
            {
                break;
            }

            count++;

            // Cells are marked while counting and the marks are thrown away below if the run falls
            // short.
            winMarks[rowPos][i] = 1;
        }
        
        //count the number of peices in a row to the left
        for (int i=colPos-1; i>=0; i--)
        {
            if (cells[rowPos][i] != player)
            {
                break;
            }

            count++;

            winMarks[rowPos][i] = 1;
        }
        
        //if there are enough pieces count the one at the spot as well
        if (count >= 3)
        {
            count++;
            winMarks[rowPos][colPos] = 1;
        }
        else
        {
            // A new array replaces the marks so a failed direction leaves no stray cells.
            winMarks = new int[6][7];
        }
        
        return count;
    }
    
    //counts the # of pieces of the specified player below + above the specified board space
    //then also counts the one at the specified space if there are enough pieces in a line
    private int countVertical(int rowPos, int colPos, int player)
    {
        int count = 0;
        
        //count the number of pieces in a row to the bottom
        for (int i=rowPos+1; i<6; i++)
        {
            if (cells[i][colPos] != player)
            {
                break;
            }

            count++;

            winMarks[i][colPos] = 1;
        }
        
        //count the number of peices in a row to the top
        for (int i=rowPos-1; i>=0; i--)
        {
            if (cells[i][colPos] != player)
            {
                break;
            }

            count++;

            winMarks[i][colPos] = 1;
        }
        
        //if there are enough pieces count the one at the spot as well
        if (count >= 3)
        {
            count++;
            winMarks[rowPos][colPos] = 1;
        }
        else
        {
            winMarks = new int[6][7];
        }
        
        return count;
    }
    
    //counts the # of pieces of the specified player down right + up left of the specified board space
    //then also counts the one at the specified space if there are enough pieces in a row
    private int countDiagonalDown(int rowPos, int colPos, int player)
    {
        int count = 0;
        int j, k;
        
        //count pieces down and to the right
        for (j=rowPos+1, k=colPos+1; j<6 && k<7; j++, k++)
        {
            if (cells[j][k] != player)
            {
                break;
            }
                
            count++;

            winMarks[j][k] = 1;
        }
        
        //count pieces up and to the left
        for (j=rowPos-1, k=colPos-1; j>=0 && k>=0; j--, k--)
        {
            if (cells[j][k] != player)
            {
                break;
            }
                
            count++;

            winMarks[j][k] = 1;
        }
        
        //if there are enough pieces count the one at the spot as well
        if (count >= 3)
        {
            count++;
            winMarks[rowPos][colPos] = 1;
        }
        else
        {
            winMarks = new int[6][7];
        }
        
        return count;
    }

    //counts the # of pieces of the specified player up right + down left of the specified board space
    //then also counts the one at the specified space if there are enough pieces in a row
    private int countDiagonalUp(int rowPos, int colPos, int player)
    {
        int count = 0;
        int j, k;
        
        //count pieces up and to the right
        for (j=rowPos-1, k=colPos+1; j>=0 && k<7; j--, k++)
        {
            if (cells[j][k] != player)
            {
                break;
            }
                
            count++;

            winMarks[j][k] = 1;
        }
        
        //count pieces down and to the left
        for (j=rowPos+1, k=colPos-1; j<6 && k>=0; j++, k--)
        {
            if (cells[j][k] != player)
            {
                break;
            }
                
            count++;

            winMarks[j][k] = 1;
        }
        
        //if there are enough pieces count the one at the spot as well
        if (count >= 3)
        {
            count++;
            winMarks[rowPos][colPos] = 1;
        }
        else
        {
            winMarks = new int[6][7];
        }
        
        return count;
    }
    
    //loads a save of the game state
    public final boolean load()
    {
    	SaveState save = new SaveState();
    	save.load();
    	
    	// A null grid means no save was read: the board stays as it is, and the caller gets false.
    	if (save.grid == null) { return false; }
    	
    	// cells and the searcher's board can now be different arrays until chooseMove syncs them.
    	cells = save.grid;
    	aiEnabled = save.aiEnabled;
    	player1Turn = save.player1Turn;
    	winner = save.winner;
    	
    	if (cells != null) { return true; }
    	return false;
    }
    
    //saves the state of the current board
    public final void save()
    {
    	SaveState save = new SaveState(cells, aiEnabled, player1Turn, winner);
    	save.save();
    }
    
    //deletes any saved game state
    public static void deleteSave()
    {
    	SaveState save = new SaveState();
    	save.clear();
    }
}
