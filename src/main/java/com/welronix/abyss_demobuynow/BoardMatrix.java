/*
 * Holds the puzzle board as an 8-column by 10-row grid of ints indexed [col][row], the list of
 * pieces placed on it, and the pearls plus level, score and lives. nextLevel raises the level,
 * sets the pearl count and refills the board: ResetAll clears grid and list, then FillUp scatters
 * marker cells, packs random 3×3 pieces into the other empty cells through AddPiece, and clears
 * the markers so they stay as holes. Pixel positions become cells by dividing by the AppGraphics
 * piece size, which hasHole, returnPiece and isPathClear use to test pearls against placed pieces.
 * RemovePiece undoes one AddPiece on both grid and list.
 */
package com.welronix.abyss_demobuynow;

import java.util.Random;

public class BoardMatrix {  
	
	public int lives 		= INIT_LIVES;	
	public int level 		= 1;	
	public int score		= 0;
	public int pearls		= 1;
	public int pearlsdelivered = 0; //number of pearls delivered in current level
	public int totalpearlsdelivered = 0; //total number of pearls delivered (common use)
	public int bonuspoints = 0;
	int[][] board;	
	/**
	 * Slots may be null; the pearl helpers below skip null slots and pearls that are dropping.
	 */
	public Pearl[] myPearls = new Pearl[BoardMatrix.MAX_PEARLS]; //board allows 9 pearls maximum
	/**
	 * Pieces in placement order; only indices below myPiecesIndex are live, and the capacity of 80
	 * equals the number of grid cells.
	 */
	public Piece[] myPieces;
	public int myPiecesIndex;
	private Random random;

	public static final int MAX_COLS 		= 8;
	public static final int MAX_ROWS 		= 10;
	public static final int INIT_LIVES 		= 6;
	public static final int MAX_PEARLS 		= 9;
	
	static final int MAX_SHAPES = 11;
	
	public BoardMatrix() {		
		board = new int[MAX_COLS][MAX_ROWS];
		myPieces = new Piece[10*MAX_COLS];
		myPiecesIndex = 0;
		random = new Random(System.currentTimeMillis());
		
		ResetAll();
	}	
	
	
	public void Reset() {
		ResetAll();
		// Level 0 so that the next nextLevel call starts play at level 1.
		level 			= 0;
		score 			= 0;
		lives 			= INIT_LIVES;				
	}
	
	public void nextLevel() {
		level++;
		// Example: level 4 gives 4/3+2 = 3 pearls; level 21 and above reach the cap of 9.
		pearls = (level / 3) + 2; //initial pearls = 2, increase every 3 levels
		if (pearls > MAX_PEARLS) pearls = MAX_PEARLS; //max allowed 9 pearls
		totalpearlsdelivered += pearlsdelivered;
		pearlsdelivered = 0; //reset number of pearls delivered by level
		
		ResetAll();
		FillUp();
	}
	
	public void AdjustPearlY(int pos) {	//adjust pearl height to new stack position	
		for (int i = 0; i < BoardMatrix.MAX_PEARLS; i++) {
			if (myPearls[i] != null) {
				if (!myPearls[i].dropping) {
					myPearls[i].y = pos + 2;
				}
			}
		}		
	}
	
	public int myPearlsCount() {
		int totalpearls = 0;
		for (int i = 0; i < BoardMatrix.MAX_PEARLS; i++) {
			if (myPearls[i] != null) {
				if (!myPearls[i].dropping) {
					totalpearls++;
				}
			}
		}
		return totalpearls;
	}
	
	/**
	 * Steps a probe from each resting pearl's centre toward smaller y, starting one piece height
	 * away and moving half a piece height per pass, and fails as soon as a probe lands in an
	 * in-grid cell no piece covers, or when no resting pearl exists. The loop ends after the pass
	 * in which some probe went above the board origin, and the other pearls of that pass are still
	 * checked.
	 */
	public boolean isPathClear() {
		//check the colision of the pearl traveling down
		boolean done = false;
		boolean result = true;
		int incy = AppGraphics.PIECE_HEIGHT;
		
		while(!done) {
			int totalpearls = 0;
			for (int i = 0; i < BoardMatrix.MAX_PEARLS; i++) {
				if (myPearls[i] != null) {
					if (!myPearls[i].dropping) {
						totalpearls++;

						if (myPearls[i].y + AppGraphics.pearlCenterOffsetY - AppGraphics.OffsetBoardY - incy < 0) {
							done = true;
						}
						
						if ( hasHole(myPearls[i].x + AppGraphics.pearlCenterOffsetX - AppGraphics.OffsetBoardX , 
								myPearls[i].y + AppGraphics.pearlCenterOffsetY - AppGraphics.OffsetBoardY - incy) ) {
							return false;
						}

					}
				}
			}
			incy += AppGraphics.PIECE_HEIGHT/2;			
			if (totalpearls == 0) return false;
		}
		
		return result;

	}
	
	/**
	 * Converts board-relative pixels to a cell; a cell outside the grid counts as no hole, and an
	 * in-grid cell is a hole only when no listed piece contains it.
	 */
	public boolean hasHole(int x, int y) {
		int mycol = x/AppGraphics.PIECE_WIDTH;
		int myrow = y/AppGraphics.PIECE_HEIGHT;
		if ((mycol >= BoardMatrix.MAX_COLS) || (myrow >= BoardMatrix.MAX_ROWS)
				|| (mycol < 0) || (myrow < 0)) return false;
		
		for (int i = 0; i < myPiecesIndex; i++) {
			if(myPieces[i].Contains(mycol, myrow))	{
				//collision
				return false;
			}
		}
		
		return true;
	}
	
    /**
     * Returns a value in low..high-1, or low when the range is empty.
     */
    private int getRandom(int low, int high) {
        if (low >= high)
            return low;
        return getRandom(high - low) + low;
    }
	
    private int getRandom(int bound) {
        int i = random.nextInt();
        // The remainder's magnitude is below bound, so the result lies in 0..bound-1.
        return Math.abs(i % bound);
    }	
	
	public Piece returnPiece(int x, int y) {
		int mycol = x / AppGraphics.PIECE_WIDTH;
		int myrow = y / AppGraphics.PIECE_HEIGHT;	
				
		for (int i = 0; i < myPiecesIndex; i++) {
			if(myPieces[i].Contains(mycol, myrow))	{//enough small for tap selection
				return myPieces[i];
			}
		}
		return null;
	}
	
	public void FillUp() {
		// Example: level 7 gives 17 holes spread over rows 0 to 6 (lastline 5 + 7/5 = 6); holes
		// cap at 40 and lastline at MAX_COLS.
		int holes = level + 10;
		if (holes >= 40) holes = 40;
		
		int lastline = 5 + level / 5; //don't fill up whole board at once
		if (lastline > MAX_COLS) lastline = MAX_COLS;
		FillUp(holes, 0, lastline);
	}
	
	public void FillUp(int nbholes, int firstline, int lastline) {		
		int n = nbholes;
		int tempx;
		int tempy;
		// Rows firstline..lastline are inclusive; nbholes must not exceed the free cells in that
		// band, or this loop never ends.
		while (n > 0) {
				tempx 	= getRandom(MAX_COLS); 			
				tempy 	= getRandom(firstline, lastline+1); 				
				if (board[tempx][tempy] == 0) { //find empty space to automatic put a hole
					board[tempx][tempy] = 2;	//just to be different of zero and avoid to put another piece here
					n--;
				}
		}
		// Every empty cell is tried as a piece origin with random shapes until AddPiece accepts
		// one; the outer loop repeats until isFull finds no 0 cell.
		while (!isFull())
		{
			for (int y = 0; y < MAX_ROWS; y++)
			{
				for (int x = 0; x < MAX_COLS; x++)
				{
					boolean added = false;
					if (board[x][y] != 0)
					{// spot already taken
						added = true;
					}
					else 
					{			
						while (!added)
						{
							// generate piece
							Piece p = new Piece(getRandom(MAX_SHAPES));								
							added = AddPiece(p, x, y);	
						}
					}
				}
			}
		}
		for (int i = 0; i < MAX_COLS; i++)
		{
			for (int j = 0; j < MAX_ROWS; j++)
			{
				// Markers go back to 0 only now, leaving those cells as holes that no piece
				// covers.
				if (board[i][j] == 2) board[i][j] = 0;     			
			}
		}				
	}

	public void ResetAll() {	
		// Only the entries that were live are nulled; slots beyond the old index are not touched.
		int tmp=myPiecesIndex;
		myPiecesIndex=0;
		for (int i=0; i<tmp; i++) {
				myPieces[i] = null;
		}
		for (int i=0; i<MAX_COLS; i++)
			for (int j=0; j<MAX_ROWS; j++)	{
				board[i][j] = 0;	
			}
	}

	public boolean PatternValid(Piece aPiece, int aCol, int aRow)
	{
	    if (aCol < 0 || aRow < 0 || aCol >= MAX_COLS || aRow >= MAX_ROWS) {
	    	return false;
	    }
    	return PatternValid(aCol, aRow, aPiece.Def);
	}

	/**
	 * Def is read as [x][y] over a 3×3 area: any nonzero Def cell on an occupied grid cell fails,
	 * and a Def cell of exactly 1 that falls outside the grid fails, while other values there
	 * pass.
	 */
	public boolean PatternValid(int aCol, int aRow, int[][] aDef)
	{
	    boolean result = true;

	    for (int y = 0; result && y < 3; y++)
	    	for (int x = 0; result && x < 3; x++)
	    		if (x + aCol < MAX_COLS && y + aRow < MAX_ROWS)
	    		{
	    			if (aDef[x][y] != 0 && board[x + aCol][y + aRow] != 0)
	    			{
	    				result = false; // something under it
	    			}
	    		}
	    		else if (aDef[x][y] == 1)
	    		{
	    				result = false; // something out of bounds
	    		}
	    return result;
	}

	public boolean isFull() {
		for (int y = 0; y < MAX_ROWS; y++)
		{
			for (int x = 0; x < MAX_COLS; x++)
			{
					if (board[x][y] == 0)
					{// empty spot
						return false;
					}
			}
		}		
		return true;
	}

	/**
	 * Copies Def values only into empty in-grid cells, so marker cells (2) and other pieces are
	 * never overwritten; it records the origin in the piece and always returns true.
	 */
	public boolean SetPattern(Piece aPiece, int aCol, int aRow)
	{
		boolean result = true;

	    for (int y = 0; result && y < 3; y++)
	    {
	    	for (int x = 0; result && x < 3; x++)
	    	{
	    		if ((x + aCol < MAX_COLS) && (y + aRow < MAX_ROWS))
	    		{
	    			if (board[x + aCol][y + aRow] == 0)
	    			{
	    				board[x + aCol][y + aRow] = aPiece.Def[x][y];
	    			}
	    		}
	    	}	    		
	    }
	    aPiece.Col = aCol;
	    aPiece.Row = aRow;

	    return result;
	}

	public boolean AddPiece(Piece aPiece, int aCol, int aRow)
	{
		boolean result;
	    if (PatternValid(aPiece, aCol, aRow))
	    {
	    	SetPattern(aPiece, aCol, aRow);
	    	// The piece is appended only after the grid write, so list order matches placement
	    	// order.
	    	myPieces[myPiecesIndex++]=aPiece;
	    	result = true;
	    }
	    else
	      result = false;
	    return result;
	}

	/**
	 * Clears only the grid cells where both board and Def hold 1, then nulls every list entry with
	 * the same origin and ShapeID, shifts later entries down and lowers myPiecesIndex by the nulls
	 * met.
	 */
	public void RemovePiece(Piece aPiece)
	{
		boolean result = true;

	    int aCol = aPiece.Col;
	    int aRow = aPiece.Row;

	    for (int y = 0; result && y < 3; y++)
	    	for (int x = 0; result && x < 3; x++)
	    		if (((x + aCol < MAX_COLS) && (y + aRow < MAX_ROWS)) && 
	    				(board[x + aCol][y + aRow] == 1) && aPiece.Def[x][y] == 1)
    			{
	    				board[x + aCol][y + aRow] = 0;
    			}

	    for (int i=0; i<myPiecesIndex; i++)
	    	{
	    	if ((myPieces[i].Col == aPiece.Col)&&(myPieces[i].Row == aPiece.Row)&&(myPieces[i].ShapeID==aPiece.ShapeID))
	    			{
	    				myPieces[i]=null; //in fact we have more than one 'null'
	    			}
	    	}
	    int index=0;
	    int nulls=0;

	    // compact the list, skipping removed entries
	    for (int i=0; i<myPiecesIndex; i++) {
	    	if (myPieces[i]==null) {
	    		i++;
	    		nulls++;
	    	}
	    	myPieces[index++]=myPieces[i];
	    }
	    
	    myPiecesIndex-=nulls;
	    return;
	}		
}
