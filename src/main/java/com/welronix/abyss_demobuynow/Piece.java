package com.welronix.abyss_demobuynow;

/**
 * One board piece: its shape as a 3x3 grid indexed Def[x][y], 1 where the shape has a cell, and
 * its anchor cell Col, Row on the board. ShapeID picks the sprite at AppGraphics.SHAPES_IDX +
 * ShapeID.
 */
public class Piece {
	/**
	 * The BoardMatrix.MAX_SHAPES shapes, each written as rows from the top: one cell, 2x2, 3x3, two
	 * wide, two tall, three wide, three tall, then the four three-cell L shapes in a 2x2 box.
	 */
	private static final String[][] SHAPES = {
		{"1"}, {"11", "11"}, {"111", "111", "111"}, {"11"}, {"1", "1"}, {"111"}, {"1", "1", "1"},
		{"11", "1"}, {"11", "01"}, {"1", "11"}, {"01", "11"}
	};

	public int ShapeID;
	public int[][] Def = new int[3][3];
	public int Col;
	public int Row;

	public Piece(int shapeId) {
		ShapeID = shapeId;
		String[] rows = SHAPES[shapeId];
		for (int y = 0; y < rows.length; y++)
			for (int x = 0; x < rows[y].length(); x++)
				Def[x][y] = rows[y].charAt(x) - '0';
	}

	/**
	 * True when the board cell col, row is one of this piece's cells.
	 */
	public boolean Contains(int col, int row) {
		int x = col - Col;
		int y = row - Row;
		return x >= 0 && y >= 0 && x < 3 && y < 3 && Def[x][y] == 1;
	}
}
