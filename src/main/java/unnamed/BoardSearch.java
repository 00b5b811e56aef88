package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Picks a computer move by looking one reply ahead, scored by the evaluator; 100 or more is
 * treated as a win.
 */
public final class BoardSearch
{
  // 二维棋盘
  public int[][] board = (int[][])null;

  private BoardEvaluator evaluator = null;

  private int lastScore = 0;
  private Hashtable cache = null;

  public BoardSearch(BoardEvaluator evaluator, int[][] board) {
    this.board = board;
    this.evaluator = evaluator;
    this.cache = new Hashtable();
  }

  /**
   * Only the first candidate is fully expanded; the rest are cut short against lastScore. The
   * board is cleared afterwards, so a new one must be set before each call.
   */
  public final Move solve()
  {
    Vector tVector1 = generateMoves(this.board, 3);

    Move tMove = null;
    this.cache.put(this.board, tVector1);
    expandFirstLevel();

    scoreReplies();

    Move tResults = null;
    Object tResult = null;
    for (int i = 0; i < tVector1.size(); i++) {
      Move tMove_2 = (Move)tVector1.elementAt(i);

      if ((tResults == null) || (tMove_2.counter > tResults.counter)) {
        tResults = tMove_2;
      }
    }

    reset();

    return tResults;
  }

  /**
   * A move is an empty cell whose lower neighbour is filled, or an empty bottom row 5: the landing
   * cell of each of the 7 columns.
   */
  private static Vector generateMoves(int[][] pBoard, int pLevel)
  {
    Vector tVector1 = new Vector();

    Move tMove = null;
    for (int j = 0; j < 7; j++) {
      for (int i = 0; i < 6; i++)
        if (i != 5) {
          if ((pBoard[i][j] == 0) && (pBoard[(i + 1)][j] != 0)) {
            Move tMove_2 = new Move(i, j, pBoard, pLevel);
            tMove = tMove_2;
            tVector1.addElement(tMove);
          }
        } else if (pBoard[i][j] == 0) {
          Move tMove_3 = new Move(i, j, pBoard, pLevel);
          tMove = tMove_3;
          tVector1.addElement(tMove);
        }
    }
    return tVector1;
  }

  private void expandFirstLevel()
  {
    Vector tVector1 = (Vector)this.cache.get(this.board);
    Move tResults = (Move)tVector1.firstElement();

    Vector tVector2 = generateMoves(tResults.board, 1);

    Move tResult = null;
    int counter = 0;
    this.lastScore = this.evaluator.evaluate(tResults.board, tResults.column, tResults.row);

    // An immediate win needs no reply search.
    if (this.lastScore >= 100) {
      tResults.counter = this.lastScore;
      return;
    }

    for (int i = 0; i < tVector2.size(); i++) {
      Move tMove = (Move)tVector2.elementAt(i);
      int j = this.evaluator.evaluate(tMove.board, tMove.column, tMove.row);
      tMove.counter = j;
      if ((tResult == null) || (j < tResult.counter))
      {
        tResult = tMove;
      }
    }

    // A move is worth the reply worst for it, the minimum score. This assumes at least one reply
    // exists.
    tResults.counter = tResult.counter;

    this.cache.put(tResults, tVector2);
    this.lastScore = tResult.counter;
  }

  private void scoreReplies()
  {
    Vector tVector1 = (Vector)this.cache.get(this.board);
    Move tResults = null;
    Object tResult = null;
    Vector tVector2 = null;
    int i = -1;
    Move tMove2 = null;
    Move tMove3 = null;
    int j = 0;

    for (int k = 1; k < tVector1.size(); k++) {
      Move tMove = (Move)tVector1.elementAt(k);
      int l;
      // A winning candidate ends the whole search; candidates after it are left unscored.
      if ((l = this.evaluator.evaluate(tMove.board, tMove.column, tMove.row)) >= 100)
      {
        tMove.counter = l;
        return;
      }

      int m = 0;
      tResults = null;
      tVector2 = new Vector();

      // stop as soon as a reply is found that is no better than the best so far or wins
      for (int i1 = 0; (i1 < 7) && (m == 0); i1++) {
        for (int i2 = 0; (i2 < 6) && (m == 0); i2++) {
          tMove3 = null;
          int i3;
          if (i2 != 5) {
            if ((tMove.board[i2][i1] != 0) || (tMove.board[(i2 + 1)][i1] == 0))
              continue;
          } else if (tMove.board[i2][i1] != 0) {
            continue;
          }
          Move tMove2_3 = new Move(i2, i1, tMove.board, 1);
          tMove3 = tMove2_3;
          tVector2.addElement(tMove3);

          if (tMove3 == null)
            continue;
          i3 = this.evaluator.evaluate(tMove3.board, tMove3.column, tMove3.row);
          tMove3.counter = i3;

          if ((tResults == null) || (i3 < tResults.counter)) {
            tResults = tMove3;
          }
          // Keeps searching only while each reply scores above the best so far and below a win;
          // otherwise that reply sets the move's value.
          if ((i3 > this.lastScore) && (i3 < 100));
          else
            m = 1;
        }

      }

      if (m != 0)
        tMove.counter = tMove3.counter;
      else
        tMove.counter = tResults.counter;
      if (this.lastScore < tMove.counter)
      {
        this.lastScore = tMove.counter;
      }
      this.cache.put(tMove, tVector2);
    }
  }

  private void reset()
  {
    this.cache = null;
    this.cache = new Hashtable();
    this.lastScore = 0;
    this.board = ((int[][])null);
  }
}
