package unnamed;

public final class BoardEvaluator {

	//board scoring variables
    private int horizontal = 0;
    private int vertical = 0;
    private int diagonalDown = 0;
    private int diagonalUp = 0;
    
    //evaluates the board, returns higher values the more to the ai's favor the board is
    public final int evaluate(int[][] grid, int r, int c)
    {
        int val = 0;
        
        //increase value based on self
        val += (1 * lineScore(grid, r, c, 3));
        // Each direction is scored on its own and summed, so one placed piece can count in up to
        // four lines.
        val += (1 * verticalScore(grid, r, c, 3));
        val += (1 * diagonalDownScore(grid, r, c, 3));
        val += (1 * diagonalUpScore(grid, r, c, 3));

        //decrease value based on opponent
        val -= (1 * lineScore(grid, r, c, 1));
        val -= (1 * verticalScore(grid, r, c, 1));
        val -= (1 * diagonalDownScore(grid, r, c, 1));
        val -= (1 * diagonalUpScore(grid, r, c, 1));
        
        return val;
    }
    
    //calculates the value of a horizontal lines
    //the more player pieces are next to it the higher the value
    private int lineScore(int[][] grid, int r, int c, int player)
    {
        int i;
        
        horizontal = 0;
        
        // Pieces count 2 and an open end counts 1, so a run is worth roughly twice its length plus
        // its playable ends.
        if (grid[r][c] == player) { horizontal += 2; }
        
        //scan to the right, value small gap spaces as a piece
        for (i=c+1; i<7; i++)
        {
            if (grid[r][i] == player)
            {
                horizontal += 2;
            }
            else if (grid[r][i] == 0)
            {
                // An empty cell only earns the point if it could be filled next, meaning the cell
                // below is occupied or it sits on the bottom row 5.
                if (r < 5)
                {
                    if (grid[r + 1][i] != 0) { horizontal++; }
                }
                else
                {
                    horizontal++;
                }

                break;
            }
            else
            {
                break;
            }
        }
        
        //scan to the left, value small gap spaces as a piece
        for (i=c-1; i>=0; i--)
        {
            if (grid[r][i] == player)
            {
                horizontal += 2;
            }
            else if (grid[r][i] == 0)
            {
                if (r < 5)
                {
                    if (grid[r + 1][i] != 0) { horizontal++; }
                }
                else
                {
                    horizontal++;
                }

                break;
            }
            else
            {
                break;
            }
        }
        
        // A score of 8 or more means at least four pieces, or three pieces with both ends
        // playable; e.g. 3 pieces plus 2 open ends gives 8, which becomes 400 for player 1 and 800
        // for anyone else.
        if (horizontal >= 8) { if (player == 1) { horizontal = 50 * horizontal; } else { horizontal = 100 * horizontal; } }
        
        return horizontal;
    }
    
    //calculates the value of a vertical lines
    //the more player pieces are next to it the higher the value
    private int verticalScore(int[][] grid, int r, int c, int player)
    {
        int i;
        
        vertical = 0;
        
        if (grid[r][c] == player) { vertical += 2; }
        
        //scan vertically down
        for (i=r+1; i<6; i++)
        {
            if (grid[i][c] == player)
            {
                vertical += 2;
            }
            else if (grid[i][c] == 0)
            {
                // Gravity rules out floating gaps vertically, so any empty cell met on the way up
                // counts with no support check.
                vertical++;

                break;
            }
            else
            {
                break;
            }
        }
        
        //scan vertically up
        for (i=r-1; i>=0; i--)
        {
            if (grid[i][c] == player)
            {
                vertical += 2;
            }
            else if (grid[i][c] == 0)
            {
                vertical++;

                break;
            }
            else
            {
                break;
            }
        }
        
        // Same scaling as the horizontal case, so a threat in any direction outweighs the sum of
        // the ordinary scores.
        if (vertical >= 8) { if (player == 1) { vertical = 50 * vertical; } else { vertical = 100 * vertical; } }
        
        return vertical;
    }
    
    //calculates the value of a diagnol lines going up and to the right
    //the more player pieces are next to it the higher the value
    private int diagonalUpScore(int[][] grid, int r, int c, int player)
    {
        int rowPos, colPos;
        
        diagonalUp = 0;
        
        // The evaluated cell counts only when it already holds this player's piece, so a cell can
        // score for one side and not the other.
        if (grid[r][c] == player) { diagonalUp += 2; }
        
        //scan up right, value small gap spaces as a piece
        rowPos = r-1;
        colPos = c+1;
        // The walk stops at the first cell that is not the player's piece, so only runs touching
        // the cell are counted.
        while (rowPos >= 0 && colPos < 7)
        {
            if (grid[rowPos][colPos] == player)
            {
                diagonalUp += 2;
            }
            else if (grid[rowPos][colPos] == 0)
            {
                if (rowPos < 5)
                {
                    if (grid[rowPos + 1][colPos] != 0) { diagonalUp++; }
                }
                else
                {
                    diagonalUp++;
                }

                break;
            }
            else
            {
                break;
            }
            
            rowPos--;
            colPos++;
        }
        
        //scan down left, value small gap spaces as a piece    
        rowPos = r+1;
        colPos = c-1;
        while (rowPos < 6 && colPos >= 0)
        {
            if (grid[rowPos][colPos] == player)
            {
                diagonalUp += 2;
            }
            else if (grid[rowPos][colPos] == 0)
            {
                if (rowPos < 5)
                {
                    if (grid[rowPos + 1][colPos] != 0) { diagonalUp++; }
                }
                else
                {
                    diagonalUp++;
                }
                
                break;
            }
            else
            {
                break;
            }
            
            rowPos++;
            colPos--;
        }
        
        if (diagonalUp >= 8) { if (player == 1) { diagonalUp = 50 * diagonalUp; } else { diagonalUp = 100 * diagonalUp; } }
        
        return diagonalUp;
    }
    
    //calculates the value of a diagnol lines going down and to the right
    //the more player pieces are next to it the higher the value
    private int diagonalDownScore(int[][] grid, int r, int c, int player)
    {
        int rowPos, colPos;
        
        diagonalDown = 0;
        
        if (grid[r][c] == player) { diagonalDown += 2; }
        
        //scan down right, value small gap spaces as a piece
        rowPos = r+1;
        colPos = c+1;
        // Row 5 is the bottom row and column 6 the last column, matching the 6 by 7 board.
        while (rowPos < 6 && colPos < 7)
        {
            if (grid[rowPos][colPos] == player)
            {
                diagonalDown += 2;
            }
            else if (grid[rowPos][colPos] == 0)
            {
                if (rowPos < 5)
                {
                    if (grid[rowPos + 1][colPos] != 0) { diagonalDown++; }
                }
                else
                {
                    diagonalDown++;
                }

                break;
            }
            else
            {
                break;
            }
            
            rowPos++;
            colPos++;
        }
        
        //scan up left, value small gap spaces as a piece
        rowPos = r-1;
        colPos = c-1;
        while (rowPos >= 0 && colPos >= 0)
        {
            if (grid[rowPos][colPos] == player)
            {
                diagonalDown += 2;
            }
            else if (grid[rowPos][colPos] == 0)
            {
                if (rowPos < 5)
                {
                    if (grid[rowPos + 1][colPos] != 0) { diagonalDown++; }
                }
                else
                {
                    diagonalDown++;
                }

                break;
            }
            else
            {
                break;
            }
            
            rowPos--;
            colPos--;
        }
        
        if (diagonalDown >= 8) { if (player == 1) { diagonalDown = 50 * diagonalDown; } else { diagonalDown = 100 * diagonalDown; } }
        
        return diagonalDown;
    }
}
