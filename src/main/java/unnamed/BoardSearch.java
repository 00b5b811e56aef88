/*
 * Picks a move with a two-ply search on a 6-row by 7-column board. solve generates drops for
 * player 3. expandFirstLevel scores the first drop by its lowest-scoring player-1 reply.
 * scoreReplies scores the remaining drops, cutting each reply scan short against the running best
 * kept in lastScore. Scores of 100 or more end the search early. The cache and lastScore only hold
 * values during one solve call, because reset clears them.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public final class BoardSearch
{
  // board to search, set before each solve
  public int[][] board = null;

  private BoardEvaluator evaluator = null;

  /**
   * Highest move score seen so far; a reply scan stops once a reply falls to or below it.
   */
  private int lastScore = 0;
  private Hashtable cache = null;

  public BoardSearch(BoardEvaluator evaluator, int[][] board) {
    this.board = board;
    this.evaluator = evaluator;
    this.cache = new Hashtable();
  }

  public final Move solve()
  {
    Vector tMoves = generateMoves(this.board, 3);

    // Arrays hash by identity, so later lookups must use this same board reference.
    this.cache.put(this.board, tMoves);
    expandFirstLevel();

    scoreReplies();

    Move tBest = null;
    for (int i = 0; i < tMoves.size(); i++) {
      Move tMove = (Move)tMoves.elementAt(i);

      // The strict comparison keeps the earliest move when scores tie.
      if ((tBest == null) || (tMove.score > tBest.score)) {
        tBest = tMove;
      }
    }

    reset();

    return tBest;
  }

  private static Vector generateMoves(int[][] pBoard, int pPlayer)
  {
    Vector tMoves = new Vector();

    for (int j = 0; j < 7; j++) {
      for (int i = 0; i < 6; i++)
        if (i != 5) {
          // A cell is playable when it is empty and rests on a filled cell below; row 5 is the
          // bottom row.
          if ((pBoard[i][j] == 0) && (pBoard[(i + 1)][j] != 0)) {
            tMoves.addElement(new Move(i, j, pBoard, pPlayer));
          }
        } else if (pBoard[i][j] == 0) {
          tMoves.addElement(new Move(i, j, pBoard, pPlayer));
        }
    }
    return tMoves;
  }

  private void expandFirstLevel()
  {
    Vector tMoves = (Vector)this.cache.get(this.board);
    Move tFirst = (Move)tMoves.firstElement();

    Vector tReplies = generateMoves(tFirst.board, 1);

    Move tBest = null;
    this.lastScore = this.evaluator.evaluate(tFirst.board, tFirst.row, tFirst.column);

    // An immediately decisive move skips reply generation, and its replies are not cached.
    if (this.lastScore >= 100) {
      tFirst.score = this.lastScore;
      return;
    }

    for (int i = 0; i < tReplies.size(); i++) {
      Move tReply = (Move)tReplies.elementAt(i);
      int tScore = this.evaluator.evaluate(tReply.board, tReply.row, tReply.column);
      tReply.score = tScore;
      if ((tBest == null) || (tScore < tBest.score))
      {
        tBest = tReply;
      }
    }

    tFirst.score = tBest.score;

    this.cache.put(tFirst, tReplies);
    this.lastScore = tBest.score;
  }

  private void scoreReplies()
  {
    Vector tMoves = (Vector)this.cache.get(this.board);
    Move tBest = null;
    Vector tReplies = null;
    Move tReply = null;

    for (int k = 1; k < tMoves.size(); k++) {
      Move tMove = (Move)tMoves.elementAt(k);
      int tScore = this.evaluator.evaluate(tMove.board, tMove.row, tMove.column);
      // Returning here leaves any later moves with whatever score they already had.
      if (tScore >= 100)
      {
        tMove.score = tScore;
        return;
      }

      boolean tCutOff = false;
      tBest = null;
      tReplies = new Vector();

      // stop as soon as a reply is found that is no better than the best so far or wins
      for (int j = 0; (j < 7) && (!tCutOff); j++) {
        for (int i = 0; (i < 6) && (!tCutOff); i++) {
          if (i != 5) {
            if ((tMove.board[i][j] != 0) || (tMove.board[(i + 1)][j] == 0))
              continue;
          } else if (tMove.board[i][j] != 0) {
            continue;
          }
          tReply = new Move(i, j, tMove.board, 1);
          tReplies.addElement(tReply);

          int tReplyScore = this.evaluator.evaluate(tReply.board, tReply.row, tReply.column);
          tReply.score = tReplyScore;

          if ((tBest == null) || (tReplyScore < tBest.score)) {
            tBest = tReply;
          }
          // Example: with lastScore 40 and replies scoring 55 then 30, the scan stops at 30,
          // because this move's minimum can no longer beat 40.
          if ((tReplyScore <= this.lastScore) || (tReplyScore >= 100))
            tCutOff = true;
        }

      }

      // After a cut-off the move takes the score of the reply that triggered it, which is always
      // the last reply built.
      if (tCutOff)
        tMove.score = tReply.score;
      else
        tMove.score = tBest.score;
      if (this.lastScore < tMove.score)
      {
        this.lastScore = tMove.score;
      }
      this.cache.put(tMove, tReplies);
    }
  }

  private void reset()
  {
    this.cache = new Hashtable();
    this.lastScore = 0;
    this.board = null;
  }
}
