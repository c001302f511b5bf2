/*
 * Checks the board rules on their own, with no activity running. setUp sets a 320x480 screen, cuts
 * the graphics and builds and resets a board. The tests then call nextLevel, AddPiece,
 * RemovePiece, hasHole and isPathClear and read the board's public fields. coveringPieces counts
 * cover from the piece list, so the fill test can compare that list against the grid.
 */
package com.welronix.abyss_demobuynow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/** The board rules, with Piece as the game uses them, at 320x480. */
public class BoardMatrixTest {
	private BoardMatrix board;

	@Before
	public void setUp() {
		ConcreteCanvas.screenWidth = 320;
		ConcreteCanvas.screenHeight = 480;
		AppGraphics.cutgraphics();
		board = new BoardMatrix();
		board.Reset();
	}

	/**
	 * Counts the pieces in myPieces[0..myPiecesIndex) that contain the cell: 0 means a hole, and
	 * above 1 means two pieces overlap.
	 */
	private int coveringPieces(int col, int row) {
		int n = 0;
		for (int i = 0; i < board.myPiecesIndex; i++) {
			if (board.myPieces[i].Contains(col, row)) n++;
		}
		return n;
	}

	@Test
	public void aFilledBoardHasTheHolesAskedForAndEveryOtherCellCoveredOnce() {
		// Each nextLevel refills the board; level L must leave L + 10 holes, so 11 at level 1 and
		// 22 at level 12, and the grid must be nonzero exactly where one piece lies.
		for (int level = 1; level <= 12; level++) {
			board.nextLevel();
			int holes = 0;
			for (int col = 0; col < BoardMatrix.MAX_COLS; col++) {
				for (int row = 0; row < BoardMatrix.MAX_ROWS; row++) {
					int n = coveringPieces(col, row);
					assertTrue(n <= 1);
					assertEquals(n == 1, board.board[col][row] != 0);
					if (n == 0) holes++;
				}
			}
			assertEquals(level + 10, holes);
		}
	}

	@Test
	public void addPieceRefusesAnOccupiedOrOffBoardPlace() {
		// Piece 1 is the 2x2 shape at (0,0), so the one-cell piece at (1,1) lands on it and is
		// refused.
		assertTrue(board.AddPiece(new Piece(1), 0, 0));
		assertFalse(board.AddPiece(new Piece(0), 1, 1));
		// Piece 3 is two wide, so at the last column its second cell is off the board; piece 6 is
		// three tall, so from MAX_ROWS - 2 its third cell is off.
		assertFalse(board.AddPiece(new Piece(3), BoardMatrix.MAX_COLS - 1, 5));
		assertFalse(board.AddPiece(new Piece(6), 4, BoardMatrix.MAX_ROWS - 2));
		assertFalse(board.AddPiece(new Piece(0), -1, 0));
		// An L shape fits where its missing corner is taken.
		assertTrue(board.AddPiece(new Piece(10), 1, 2));
		// Refused calls add nothing, so only the 2x2 and the L are counted.
		assertEquals(2, board.myPiecesIndex);
	}

	@Test
	public void removePieceFreesExactlyItsCellsAndKeepsTheList() {
		// a, the 3x3, covers columns and rows 0 to 2; b, the L {"11","1"}, covers (3,0), (4,0) and
		// (3,1); c sits at (4,1), in b's empty corner.
		Piece a = new Piece(2), b = new Piece(7), c = new Piece(0);
		board.AddPiece(a, 0, 0);
		board.AddPiece(b, 3, 0);
		board.AddPiece(c, 4, 1);
		board.RemovePiece(b);
		// Removing the middle piece moves c to index 1, so the list stays packed and in order.
		assertEquals(2, board.myPiecesIndex);
		assertSame(a, board.myPieces[0]);
		assertSame(c, board.myPieces[1]);
		assertEquals(0, board.board[3][0] + board.board[4][0] + board.board[3][1]);
		assertEquals(1, board.board[4][1]);
		assertEquals(1, board.board[2][2]);
		// A two-wide piece now fits on (3,0) and (4,0), so the freed cells are usable.
		assertTrue(board.AddPiece(new Piece(3), 3, 0));
	}

	@Test
	public void holesAndTheClearPathFollowThePieces() {
		board.AddPiece(new Piece(2), 0, 0);
		int w = AppGraphics.PIECE_WIDTH, h = AppGraphics.PIECE_HEIGHT;
		// hasHole takes pixels from the board's corner: (w, h) is cell (1,1), which is filled, and
		// (3w, h) is cell (3,1), which is empty.
		assertFalse(board.hasHole(w, h));
		assertTrue(board.hasHole(3 * w, h));
		assertFalse(board.hasHole(-1, 0));
		assertFalse(board.hasHole(BoardMatrix.MAX_COLS * w, 0));

		// A pearl under column 1, below the board: clear while that column is filled.
		board.myPearls[0] = new Pearl(AppGraphics.OffsetBoardX + w - AppGraphics.pearlCenterOffsetX,
				AppGraphics.OffsetBoardY + 3 * h - AppGraphics.pearlCenterOffsetY);
		assertTrue(board.isPathClear());
		// Two cells right puts the pearl under column 3, which has no pieces, so the path is no
		// longer clear.
		board.myPearls[0].x += 2 * w;
		assertFalse(board.isPathClear());
		board.myPearls[0].dropping = true;
		assertFalse(board.isPathClear());
	}

	@Test
	public void pearlsGrowEveryThreeLevelsUpToNine() {
		int[] expected = {2, 2, 3, 3, 3, 4};
		for (int i = 0; i < expected.length; i++) {
			board.nextLevel();
			assertEquals(expected[i], board.pearls);
		}
		// Far past the levels that raise it, the count stops at MAX_PEARLS, and nextLevel adds the
		// 3 delivered pearls to totalpearlsdelivered.
		board.level = 40;
		board.pearlsdelivered = 3;
		board.nextLevel();
		assertEquals(BoardMatrix.MAX_PEARLS, board.pearls);
		assertEquals(3, board.totalpearlsdelivered);
	}
}
