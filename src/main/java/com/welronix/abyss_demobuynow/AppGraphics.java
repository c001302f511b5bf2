/*
 * Holds sprite-sheet rectangles and pixel layout numbers for the current screen size, and draws
 * parts of the game's sprite sheets through the shared canvas. cutgraphics must run first: it
 * allocates a fresh 200-slot table and fills it, along with every static layout field, from one of
 * four setup methods chosen by the exact screen width and height. The draw methods then look up a
 * rectangle by slot index and pass it, with a sheet fetched from ConcreteApplication.canvas, to
 * drawImagePart. Several of them choose between two sheets from RMSStore.frameIndex or
 * RMSStore.piecesIndex on every call, so switching a skin needs no new cut. All state is static
 * and shared by every caller.
 */
package com.welronix.abyss_demobuynow;

import android.graphics.Canvas;

class AppGraphics {
	
	/**
	 * Slot of the frame rectangle; every setup method fills it with the same rectangle.
	 */
	public static final int MAIN_FRAME_IDX = 0;
	
	/**
	 * First of eleven slots, 10 through 20, that every setup fills with rectangles of differing
	 * shapes.
	 */
	public static final int SHAPES_IDX = 10;
	
	/**
	 * First of 30 slots, 60 through 89, cut as six columns by five rows; the slot for column i and
	 * row j is 60 + i + j*6.
	 */
	public static final int PEARLS_IDX = 60;
	/**
	 * First of nine slots, 50 through 58, so the gear range ends before the pearl range starts.
	 */
	public static final int GEARS_IDX = 50;
	
	public static final int SCORE_PEARL_IDX = 101;
	/**
	 * The board entry sits at the origin of its sheet, and the pearl and digit entries lie just
	 * below it.
	 */
	public static final int SCORE_BOARD_IDX = 100;
	/**
	 * First of eleven digit slots, 110 through 120, cut side by side in one row.
	 */
	public static final int SCORE_DIGITS_IDX = 110;
	
	/**
	 * Seven message slots, 150 through 156, each taken from column 0 with one shared width per
	 * screen size and stacked downwards.
	 */
	public static final int MSG_PEARLS_DELIVERED_IDX = 150;
	public static final int MSG_START_IDX = 151;
	public static final int MSG_GAME_OVER_IDX = 152;
	public static final int MSG_PEARLS_LEFT_IDX = 153;
	public static final int MSG_PEARLS_LEFT_0_IDX = 154;
	public static final int MSG_NEXT_LEVEL_IDX = 155;
	public static final int MSG_PATH_CLEARED_IDX = 156;

	/**
	 * First of four slots, 160 through 163.
	 */
	public static final int SUB_MENU_IDX = 160;
	public static final int SPLASH_IDX = 170;
	
	/**
	 * Length of the table. The highest slot any setup fills is 170, so slots 171 to 199 always
	 * stay null, as do the gaps between the ranges.
	 */
	private static final int NUM_APP_GRAPHICS_IMAGES = 200;
	
	/**
	 * Source rectangles into sprite sheets, indexed by the *_IDX constants. Slots no setup method
	 * fills stay null, and drawing one throws NullPointerException. These slot numbers are
	 * separate from the ConcreteCanvas IMAGE_* sheet numbers, even where the two overlap, as with
	 * 10..20.
	 */
	public static GraphicMeta[] images;
	
	/**
	 * Every field from here down stays 0 until cutgraphics runs, and each setup method assigns
	 * every one of them, so each call replaces the whole set for the current screen size.
	 */
	public static int OffsetBoardX,OffsetBoardY;
	public static int displayLevelXOffset;
	public static int displayScoreRegularOffset;
	public static int displayScoreHundredsOffset;
	public static int countDownSecondsXOffset;
	public static int countDownSecondsYOffset;
	public static int livesStartX;
	public static int livesOffsetX;
	public static int goScoreXOffset,goScoreYOffset;
	public static int goLevelXOffset,goLevelYOffset;
	public static int goDeliveredXOffset,goDeliveredYOffset;
	public static int goDeliveredDigitXOffset,goDeliveredDigitYOffset;
	public static int livesDigit1XOffset,livesDigit1YOffset,livesDigit2XOffset,livesDigit2YOffset;
	public static int pearlsDeliveredXOffset,pearlsDeliveredYOffset,pearlsDelivered2XOffset,pearlsDelivered2YOffset;
	public static int pearlsPointsXOffset;
	public static int fourPearlStartOffset;
	public static int threePearlStartOffset;
	public static int twoPearlStartOffset;
	
	public static int nextLevelY;
	public static int startPearlsBarOffset;
	public static int acceleratedBarSpeed;
	public static int normalBarSpeed;
	public static int loadPearlsStartWidth;
	public static int levelStartX,levelStartY;
	public static int scoreStartX,scoreStartY;
	public static int gearOffsetX,gearOffsetY;
	public static int splashOffsetX,splashOffsetY;
	public static int pearlRealWidth;
	public static int SUBTRACT_FROM_WIDTH_HEIGHT;
	public static int TOUCH_DOWN_ADDITION;
	public static int PIECE_WIDTH;
	public static int PIECE_HEIGHT;
	public static int messageX,messageY;
	public static int barStartYOffset;
	public static int hudStartY;
	
	public static int pearlCenterOffsetX,pearlCenterOffsetY;
	
	/**
	 * Reads ConcreteCanvas.screenWidth and screenHeight, so both must be set before it runs. It
	 * replaces the table with a new array rather than patching it, so no rectangle from an earlier
	 * call survives.
	 */
	public static void cutgraphics(){
		images = new GraphicMeta[NUM_APP_GRAPHICS_IMAGES];
		// Only exact portrait sizes match. For example, 480 by 800 takes the fourth branch, while
		// 320 by 240 or 720 by 1280 fall through to the last branch.
		if(ConcreteCanvas.screenWidth == 320 && ConcreteCanvas.screenHeight == 480){
			setupFor320x480();
		}else if(ConcreteCanvas.screenWidth == 240 && ConcreteCanvas.screenHeight == 320){ //qvga
			setupFor240x320();
		}else if(ConcreteCanvas.screenWidth == 480 && ConcreteCanvas.screenHeight == 854){
			setupFor480x854();
		}else if(ConcreteCanvas.screenWidth == 480 && ConcreteCanvas.screenHeight == 800){
			setupFor480x800();
		}else{
			// Unmatched sizes still get the 320x480 rectangles and layout, so drawing goes ahead
			// with coordinates cut for that size and no exception is thrown.
			System.out.println("Error, screen size not set up");
			setupFor320x480();
		}
	}

	public static void drawResources(Canvas c, int destX, int destY, int index){
		// Fixes alpha at 255 and uses the game resources sheet, exactly as the five-argument form
		// does.
		drawResources(c,destX,destY,index,255);
	}

	/**
	 * Every entry is cut from the game resources sheet, whatever the index.
	 */
	public static void drawResources(Canvas c, int destX, int destY, int index,int alpha){
		// The sheet is fetched from the shared canvas on each call, so whatever bitmap it holds at
		// draw time is used. index must name a filled slot below 200.
		getCanvas().drawImagePart(c,destX,destY, AppGraphics.images[index].x,AppGraphics.images[index].y,
				AppGraphics.images[index].w,AppGraphics.images[index].h,alpha,getCanvas().getImage(ConcreteCanvas.IMAGE_GAME_RESOURCES));
	}
	
	/**
	 * Any non-zero piecesIndex selects the gel pieces. Only 0 selects the diamond pieces.
	 */
	public static void drawPieces(Canvas c, int destX, int destY, int index){
		// Both piece sheets are cut with the same rectangles, and the choice is made on each call,
		// so a change to piecesIndex shows on the next draw without calling cutgraphics again.
		if(RMSStore.piecesIndex == 0)
			getCanvas().drawImagePart(c, destX, destY, AppGraphics.images[index].x,AppGraphics.images[index].y,
					AppGraphics.images[index].w,AppGraphics.images[index].h,getCanvas().getImage(ConcreteCanvas.IMAGE_DIAMOND_PIECES));
		else
			getCanvas().drawImagePart(c, destX, destY, AppGraphics.images[index].x,AppGraphics.images[index].y,
					AppGraphics.images[index].w,AppGraphics.images[index].h,getCanvas().getImage(ConcreteCanvas.IMAGE_GEL_PIECES));			
	}
	
	public static void drawPearls(Canvas c, int destX, int destY, int index){
		// The pearl slots come from a grid on this sheet. Each sprite starts one pixel inside its
		// cell and is one pixel narrower than the cell; on 320x480 the cells are 40 pixels and the
		// sprites 39.
		getCanvas().drawImagePart(c, destX, destY, AppGraphics.images[index].x,AppGraphics.images[index].y,
				AppGraphics.images[index].w,AppGraphics.images[index].h,getCanvas().getImage(ConcreteCanvas.IMAGE_PEARLS));
	}
	
	/**
	 * frameIndex 0 uses the wood gears. Any other value uses the metal gears.
	 */
	public static void drawGear(Canvas c, int destX, int destY, int index){
		// The wood and metal gear sheets share one set of rectangles, so both need the same layout
		// for the cut to line up.
		if(RMSStore.frameIndex == 0)
			getCanvas().drawImagePart(c, destX, destY, AppGraphics.images[index].x,AppGraphics.images[index].y,
					AppGraphics.images[index].w,AppGraphics.images[index].h,getCanvas().getImage(ConcreteCanvas.IMAGE_GEAR_WOOD));
		else
			getCanvas().drawImagePart(c, destX, destY, AppGraphics.images[index].x,AppGraphics.images[index].y,
					AppGraphics.images[index].w,AppGraphics.images[index].h,getCanvas().getImage(ConcreteCanvas.IMAGE_GEAR_METAL));			
	}
	
	/**
	 * Wraps the background vertically in two copies. With screenHeight 480 and scrollingPixels
	 * 100, source rows 100 to 479 go to screen rows 0 to 379. Then source rows 0 to 99 fill screen
	 * rows 380 to 479. Values above screenHeight give a negative height in the first copy.
	 */
	public static void drawBackground(Canvas c, int scrollingPixels){
		getCanvas().drawImagePart(c, 0, 0, 0, scrollingPixels, ConcreteCanvas.screenWidth, 
				ConcreteCanvas.screenHeight-scrollingPixels, getCanvas().getImage(ConcreteCanvas.IMAGE_GAME_BACKGROUND));
		// The strip scrolled off the top is redrawn at the bottom, so the two copies together
		// always cover exactly screenHeight rows.
		getCanvas().drawImagePart(c, 0, ConcreteCanvas.screenHeight-scrollingPixels,0 , 0, ConcreteCanvas.screenWidth, 
				scrollingPixels, getCanvas().getImage(ConcreteCanvas.IMAGE_GAME_BACKGROUND));
	}
	
	/**
	 * Copies the top-left screen-sized block of the frame sheet. frameIndex 0 uses the wood frame,
	 * any other value the metal frame.
	 */
	public static void drawFrame(Canvas c){
		if(RMSStore.frameIndex == 0)
			getCanvas().drawImagePart(c, 0, 0, 0, 0,ConcreteCanvas.screenWidth,ConcreteCanvas.screenHeight,getCanvas().getImage(ConcreteCanvas.IMAGE_FRAME_WOOD));
		else
			getCanvas().drawImagePart(c, 0, 0, 0, 0,ConcreteCanvas.screenWidth,ConcreteCanvas.screenHeight,getCanvas().getImage(ConcreteCanvas.IMAGE_FRAME_METAL));			
	}

	/**
	 * The source origin is always 0,0 whatever x and y are, so this places the top-left w-by-h
	 * block of the frame sheet at (x, y). For example, x=10, y=20, w=100 and h=50 copy sheet
	 * columns 0 to 99 and rows 0 to 49 to screen columns 10 to 109 and rows 20 to 69.
	 */
	public static void drawFrame(Canvas c,int x, int y, int w, int h){
		if(RMSStore.frameIndex == 0)
			getCanvas().drawImagePart(c, x, y, 0, 0,w,h,getCanvas().getImage(ConcreteCanvas.IMAGE_FRAME_WOOD));
		else
			getCanvas().drawImagePart(c, x, y, 0, 0,w,h,getCanvas().getImage(ConcreteCanvas.IMAGE_FRAME_METAL));			
	}
	
	/**
	 * Centres the whole bar image horizontally at row y using integer division. For example, a
	 * 300-pixel bar on a 320-pixel screen starts at x=10, and an odd leftover pixel goes to the
	 * right side.
	 */
	public static void drawBar(Canvas c,int y){
		if(RMSStore.frameIndex == 0)
			getCanvas().drawImagePart(c,(ConcreteCanvas.screenWidth-getCanvas().getImage(ConcreteCanvas.IMAGE_BAR_WOOD).getWidth())/2,y,0,0,
				getCanvas().getImage(ConcreteCanvas.IMAGE_BAR_WOOD).getWidth(),getCanvas().getImage(ConcreteCanvas.IMAGE_BAR_WOOD).getHeight(),
				getCanvas().getImage(ConcreteCanvas.IMAGE_BAR_WOOD));
		else
			getCanvas().drawImagePart(c,(ConcreteCanvas.screenWidth-getCanvas().getImage(ConcreteCanvas.IMAGE_BAR_METAL).getWidth())/2,y,0,0,
				getCanvas().getImage(ConcreteCanvas.IMAGE_BAR_METAL).getWidth(),getCanvas().getImage(ConcreteCanvas.IMAGE_BAR_METAL).getHeight(),
				getCanvas().getImage(ConcreteCanvas.IMAGE_BAR_METAL));				
	}
	
	/**
	 * Copies the whole menu image, at its own width and height, with its top-left corner at (x,
	 * y).
	 */
	public static void drawMenu(Canvas c,int x,int y){
		getCanvas().drawImagePart(c, x, y, 0, 0,getCanvas().getImage(ConcreteCanvas.IMAGE_GAME_MENU).getWidth(),
				getCanvas().getImage(ConcreteCanvas.IMAGE_GAME_MENU).getHeight(),getCanvas().getImage(ConcreteCanvas.IMAGE_GAME_MENU));
	}
	
	/**
	 * Every draw method goes through this, so ConcreteApplication.canvas must be assigned, and its
	 * images loaded, before any drawing.
	 */
	protected static final ConcreteCanvas getCanvas(){
		return ConcreteApplication.canvas;
	}
	
	/**
	 * Layout and cut for 320x480, which also serves as the fallback for any unmatched screen size.
	 */
	private static void setupFor320x480(){
		pearlCenterOffsetX = 20;
		pearlCenterOffsetY = 21;
		loadPearlsStartWidth = 290;
		startPearlsBarOffset = 0;
		fourPearlStartOffset = 15;
		twoPearlStartOffset = 10;
		threePearlStartOffset = 22;
		displayLevelXOffset = 8;
		displayScoreRegularOffset = 8;
		displayScoreHundredsOffset = 12;
		livesStartX = 213;
		livesOffsetX = 13;
		levelStartX = 90;levelStartY = 1;
		scoreStartX = 138;scoreStartY = 1;
		splashOffsetX = 38;splashOffsetY = 34;
		gearOffsetX = 3;gearOffsetY = 4;
		messageX = 30;messageY = 390;
		countDownSecondsXOffset = 177;
		countDownSecondsYOffset = 19;
		livesDigit1XOffset = 86;
		livesDigit1YOffset = 9;
		livesDigit2XOffset = 172;
		livesDigit2YOffset = 7;
		pearlsDeliveredXOffset = 18;
		pearlsDeliveredYOffset = 8;
		pearlsDelivered2XOffset = 66;
		pearlsDelivered2YOffset = 6;
		pearlsPointsXOffset = 145;
		nextLevelY = 270;
		goDeliveredXOffset = 60;
		goDeliveredYOffset = 28;
		goDeliveredDigitXOffset = 126;
		goDeliveredDigitYOffset = 27;
		goLevelXOffset = 80;
		goLevelYOffset = 49;
		goScoreXOffset = 122;
		goScoreYOffset = 49;
		barStartYOffset = 47;
		//         x   , y	,  w    ,  h
		images[0] = new GraphicMeta(440,    0,	360 ,  480 ); //Main Frame
		// These eleven rectangles differ in size and are placed one by one rather than on a grid.
		images[10] = new GraphicMeta( 188 ,   0   ,     37     ,    38 );
		images[11] = new GraphicMeta(  113 ,   0    ,     73  ,      77 );
		images[12] = new GraphicMeta(   0  ,    0    ,    109    ,    112 );
		images[13] = new GraphicMeta(  113       ,      80     ,      73    ,       38);
		images[14] = new GraphicMeta( 188 ,   40   ,     37     ,     78);
		images[15] = new GraphicMeta( 113 ,   121   ,     109     ,     38);
		images[16] = new GraphicMeta(  226       ,      40     ,     37    ,      116);
		images[17] = new GraphicMeta( 76   ,   161    ,     73     ,     76 );
		images[18] = new GraphicMeta(   0  ,    161    ,    73    ,     76);
		images[19] = new GraphicMeta(  151       ,      161     ,      73    ,     76);
		images[20] = new GraphicMeta( 225,   161    ,     72     ,     76 );
		// Gears are 35 pixels square on a 36-pixel stride starting at x=1. For example, i=8 gives
		// slot 58 at x=289.
		for(int i=0;i<9;i++) images[GEARS_IDX+i] = new GraphicMeta(1+i*36,   1    , 35, 35);
		// Pearl cells are 40 pixels. For example, column i=3 and row j=2 give slot 75 at (121,
		// 81), with a size of 39 by 39.
		for(int j=0;j<5;j++) for(int i=0;i<6;i++) images[PEARLS_IDX+i+j*6] = new GraphicMeta(1+i*40,   1+j*40    , 39, 39);
		// Digits are 8 pixels wide on a 9-pixel stride starting at x=18. For example, i=10 gives
		// slot 120 at x=108.
		for(int i=0;i<11;i++) images[SCORE_DIGITS_IDX+i] = new GraphicMeta(18+i*9,   16    , 8, 13);
		// The board spans the full 320-pixel screen width.
		images[SCORE_BOARD_IDX] = new GraphicMeta(0,   0    , 320, 15);
		images[SCORE_PEARL_IDX] = new GraphicMeta(0,   16    , 17, 17);
		images[MSG_PEARLS_DELIVERED_IDX] = new GraphicMeta(0,   34    , 258, 29); //PEARLS DELIVERED
		images[MSG_START_IDX] = new GraphicMeta(0,   65    , 258, 35); //PUSH TO START
		images[MSG_GAME_OVER_IDX] = new GraphicMeta(0,   102    , 258, 67); //GAME OVER
		images[MSG_PEARLS_LEFT_IDX] = new GraphicMeta(0,   171    , 258, 28); //PEARLS LEFT
		images[MSG_PEARLS_LEFT_0_IDX] = new GraphicMeta(0,   201    , 258, 28); //PEARLS LEFT 0.
		images[MSG_NEXT_LEVEL_IDX] = new GraphicMeta(0,   231    , 258, 29); //NEXT LEVEL ?
		images[MSG_PATH_CLEARED_IDX] = new GraphicMeta(0,   262    , 258, 28); //PATH CLEARED!
		
		// Every setup method writes these four menu rectangles with the same values, regardless of
		// screen size.
		for(int i=0;i<4;i++) images[SUB_MENU_IDX+i] = new GraphicMeta(0,	327+i*34 , 205 , 33);
		images[ SPLASH_IDX] = new GraphicMeta(183,	292 , 114 , 111);
		SUBTRACT_FROM_WIDTH_HEIGHT = 15;
		TOUCH_DOWN_ADDITION = 18;
		PIECE_WIDTH = 35;
		PIECE_HEIGHT = 38;
		OffsetBoardX =19; OffsetBoardY = 48; 
		// Evaluates to 81.
		acceleratedBarSpeed = 9*9;
		normalBarSpeed = 8;
		pearlRealWidth = 28;
		hudStartY = 20;
	}
	
	/**
	 * Layout and cut for 240x320. Unlike the 320x480 setup, hudStartY here is 0 and
	 * startPearlsBarOffset is 1.
	 */
	private static void setupFor240x320(){
		pearlCenterOffsetX = 15;
		pearlCenterOffsetY = 15;
		loadPearlsStartWidth = 215;
		startPearlsBarOffset = 1;
		fourPearlStartOffset = 12;
		twoPearlStartOffset = 8;
		threePearlStartOffset = 16;
		displayLevelXOffset = 6;
		displayScoreRegularOffset = 6;
		displayScoreHundredsOffset = 9;
		livesStartX = 158;
		livesOffsetX = 12;
		levelStartX = 68;levelStartY = 1;
		scoreStartX = 103;scoreStartY = 1;
		splashOffsetX = 30;splashOffsetY = 26;
		gearOffsetX = 1;gearOffsetY = 4;
		messageX = 23;messageY = 260;
		countDownSecondsXOffset = 134;
		countDownSecondsYOffset = 14;
		livesDigit1XOffset = 65;
		livesDigit1YOffset = 7;
		livesDigit2XOffset = 130;
		livesDigit2YOffset = 7;
		pearlsDeliveredXOffset = 11;
		pearlsDeliveredYOffset = 5;
		pearlsDelivered2XOffset = 50;
		pearlsDelivered2YOffset = 4;
		pearlsPointsXOffset = 114;
		nextLevelY = 200;
		goDeliveredXOffset = 48;
		goDeliveredYOffset = 20;
		goDeliveredDigitXOffset = 95;
		goDeliveredDigitYOffset = 21;
		goLevelXOffset = 59;
		goLevelYOffset = 35;
		goScoreXOffset = 93;
		goScoreYOffset = 35;
		barStartYOffset = 16;
		//         x   , y	,  w    ,  h
		images[0] = new GraphicMeta(440,    0,	360 ,  480 ); //Main Frame
		images[10] = new GraphicMeta( 141 ,   0   ,     28     ,    29 );
		images[11] = new GraphicMeta(  84 ,   0    ,     56  ,      58 );
		images[12] = new GraphicMeta(   0  ,    0    ,    82    ,    87 );
		images[13] = new GraphicMeta(  84       ,      60     ,      56    ,       29);
		images[14] = new GraphicMeta( 141 ,   30   ,     27     ,     59);
		images[15] = new GraphicMeta( 85 ,   90   ,     82     ,     30);
		images[16] = new GraphicMeta(  169       ,      30     ,     27    ,      87);
		images[17] = new GraphicMeta( 56   ,   121    ,     56     ,     60 );
		images[18] = new GraphicMeta(   0  ,    121    ,    55    ,     60);
		images[19] = new GraphicMeta(  113       ,      121     ,      55    ,     60);
		images[20] = new GraphicMeta( 169,   121    ,     55     ,     60 );
		// Gears are 26 pixels on a 27-pixel stride. For example, i=8 gives x=217.
		for(int i=0;i<9;i++) images[GEARS_IDX+i] = new GraphicMeta(1+i*27,   1    , 26, 26);
		// Pearl cells are 30 pixels. For example, column i=5 and row j=4 give slot 89 at (151,
		// 121).
		for(int j=0;j<5;j++) for(int i=0;i<6;i++) images[PEARLS_IDX+i+j*6] = new GraphicMeta(1+i*30,   1+j*30    , 29, 29);
		// Digits are 6 pixels wide on a 7-pixel stride from x=14. For example, i=10 gives x=84.
		for(int i=0;i<11;i++) images[SCORE_DIGITS_IDX+i] = new GraphicMeta(14+i*7,   12    , 6, 10);
		images[SCORE_BOARD_IDX] = new GraphicMeta(0,   0    , 240, 11);
		images[SCORE_PEARL_IDX] = new GraphicMeta(0,   12    , 13, 13);
		images[MSG_PEARLS_DELIVERED_IDX] = new GraphicMeta(0,   26    , 194, 21); //PEARLS DELIVERED
		images[MSG_START_IDX] = new GraphicMeta(0,   49    , 194, 26); //PUSH TO START
		images[MSG_GAME_OVER_IDX] = new GraphicMeta(0,   77    , 194, 50); //GAME OVER
		images[MSG_PEARLS_LEFT_IDX] = new GraphicMeta(0,   128    , 194, 22); //PEARLS LEFT
		images[MSG_PEARLS_LEFT_0_IDX] = new GraphicMeta(0,   151    , 194, 21); //PEARLS LEFT 0.
		images[MSG_NEXT_LEVEL_IDX] = new GraphicMeta(0,   174    , 194, 21); //NEXT LEVEL ?
		images[MSG_PATH_CLEARED_IDX] = new GraphicMeta(0,   196    , 194, 22); //PATH CLEARED!
		
		for(int i=0;i<4;i++) images[SUB_MENU_IDX+i] = new GraphicMeta(0,	327+i*34 , 205 , 33);
		images[ SPLASH_IDX] = new GraphicMeta(137,	219 , 86 , 83);
		SUBTRACT_FROM_WIDTH_HEIGHT = 13;
		TOUCH_DOWN_ADDITION = 16;
		PIECE_WIDTH = 26;
		PIECE_HEIGHT = 28;
		OffsetBoardX =14; OffsetBoardY = 18; 
		acceleratedBarSpeed = 67;
		normalBarSpeed = 7;
		pearlRealWidth = 21;
		hudStartY = 0;
	}
	
	/**
	 * Layout and cut for 480x854, which uses the larger sprite sizes.
	 */
	private static void setupFor480x854(){
		pearlCenterOffsetX = 28;
		pearlCenterOffsetY = 29;
		loadPearlsStartWidth = 435;
		startPearlsBarOffset = 3;
		fourPearlStartOffset = 20;
		twoPearlStartOffset = 10;
		threePearlStartOffset = 34;
		displayLevelXOffset = 12;
		displayScoreRegularOffset = 12;
		displayScoreHundredsOffset = 17;
		livesStartX = 318;
		livesOffsetX = 20;
		levelStartX = 132;levelStartY = 1;
		scoreStartX = 203;scoreStartY = 1;
		splashOffsetX = 58;splashOffsetY = 52;
		gearOffsetX = 4;gearOffsetY = 4;
		messageX = 46;messageY = 640;
		countDownSecondsXOffset = 265;
		countDownSecondsYOffset = 28;
		livesDigit1XOffset = 127;
		livesDigit1YOffset = 12;
		livesDigit2XOffset = 260;
		livesDigit2YOffset = 10;
		pearlsDeliveredXOffset = 30;
		pearlsDeliveredYOffset = 11;
		pearlsDelivered2XOffset = 97;
		pearlsDelivered2YOffset = 9;
		pearlsPointsXOffset = 217;
		nextLevelY = 380;
		goDeliveredXOffset = 85;
		goDeliveredYOffset = 41;
		goDeliveredDigitXOffset = 190;
		goDeliveredDigitYOffset = 41;
		goLevelXOffset = 120;
		goLevelYOffset = 72;
		goScoreXOffset = 186;
		goScoreYOffset = 72;
		barStartYOffset = 139;
		//         x   , y	,  w    ,  h
		images[0] = new GraphicMeta(440,    0,	360 ,  480 ); //Main Frame
		images[10] = new GraphicMeta( 281 ,   0   ,     54     ,    57 );
		images[11] = new GraphicMeta(  169 ,   0    ,     109  ,      116 );
		images[12] = new GraphicMeta(   0  ,    0    ,    163    ,    172 );
		images[13] = new GraphicMeta(  168       ,      120     ,      110    ,       57);
		images[14] = new GraphicMeta( 281 ,   61   ,     54     ,     115);
		images[15] = new GraphicMeta( 169 ,   181   ,     163     ,     57);
		images[16] = new GraphicMeta(  338       ,      61     ,     53    ,      172);
		images[17] = new GraphicMeta( 114   ,   240    ,     109     ,     115 );
		images[18] = new GraphicMeta(   0  ,    240    ,    109    ,     115);
		images[19] = new GraphicMeta(  225       ,      240     ,      109    ,     115);
		images[20] = new GraphicMeta( 338,   240    ,     109     ,     115 );
		// Gears are 52 pixels on a 53-pixel stride. For example, i=8 gives x=425.
		for(int i=0;i<9;i++) images[GEARS_IDX+i] = new GraphicMeta(1+i*53,   1    , 52, 52);
		// Pearl cells are 58 pixels. For example, column i=5 and row j=4 give slot 89 at (291,
		// 233).
		for(int j=0;j<5;j++) for(int i=0;i<6;i++) images[PEARLS_IDX+i+j*6] = new GraphicMeta(1+i*58,   1+j*58    , 57, 57);
		// Digits are 12 pixels wide on a 13-pixel stride from x=27. For example, i=10 gives x=157.
		for(int i=0;i<11;i++) images[SCORE_DIGITS_IDX+i] = new GraphicMeta(27+i*13,   24    , 12, 20);
		images[SCORE_BOARD_IDX] = new GraphicMeta(0,   0    , 480, 22);
		images[SCORE_PEARL_IDX] = new GraphicMeta(0,   24    , 25, 25);
		images[MSG_PEARLS_DELIVERED_IDX] = new GraphicMeta(0,   51    , 388, 43); //PEARLS DELIVERED
		images[MSG_START_IDX] = new GraphicMeta(0,   96    , 388, 54); //PUSH TO START
		images[MSG_GAME_OVER_IDX] = new GraphicMeta(0,   152    , 388, 101); //GAME OVER
		images[MSG_PEARLS_LEFT_IDX] = new GraphicMeta(0,   255    , 388, 43); //PEARLS LEFT
		images[MSG_PEARLS_LEFT_0_IDX] = new GraphicMeta(0,   300    , 388, 43); //PEARLS LEFT 0.
		images[MSG_NEXT_LEVEL_IDX] = new GraphicMeta(0,   346    , 388, 43); //NEXT LEVEL ?
		images[MSG_PATH_CLEARED_IDX] = new GraphicMeta(0,   391    , 388, 43); //PATH CLEARED!
		
		for(int i=0;i<4;i++) images[SUB_MENU_IDX+i] = new GraphicMeta(0,	327+i*34 , 205 , 33);
		images[ SPLASH_IDX] = new GraphicMeta(275,	436 , 171 , 166);
		SUBTRACT_FROM_WIDTH_HEIGHT = 18;
		TOUCH_DOWN_ADDITION = 21;
		PIECE_WIDTH = 53;
		PIECE_HEIGHT = 57;
		OffsetBoardX =26; OffsetBoardY = 141; 
		// Evaluates to 160.
		acceleratedBarSpeed = 10*16;
		normalBarSpeed = 16;
		pearlRealWidth = 40;
		hudStartY = 100;
	}
	
	/**
	 * Same values as the 480x854 setup except barStartYOffset, acceleratedBarSpeed and
	 * normalBarSpeed, so a change to any shared value must be made in both methods.
	 */
	private static void setupFor480x800(){
		pearlCenterOffsetX = 28;
		pearlCenterOffsetY = 29;
		loadPearlsStartWidth = 435;
		startPearlsBarOffset = 3;
		fourPearlStartOffset = 20;
		twoPearlStartOffset = 10;
		threePearlStartOffset = 34;
		displayLevelXOffset = 12;
		displayScoreRegularOffset = 12;
		displayScoreHundredsOffset = 17;
		livesStartX = 318;
		livesOffsetX = 20;
		levelStartX = 132;levelStartY = 1;
		scoreStartX = 203;scoreStartY = 1;
		splashOffsetX = 58;splashOffsetY = 52;
		gearOffsetX = 4;gearOffsetY = 4;
		messageX = 46;messageY = 640;
		countDownSecondsXOffset = 265;
		countDownSecondsYOffset = 28;
		livesDigit1XOffset = 127;
		livesDigit1YOffset = 12;
		livesDigit2XOffset = 260;
		livesDigit2YOffset = 10;
		pearlsDeliveredXOffset = 30;
		pearlsDeliveredYOffset = 11;
		pearlsDelivered2XOffset = 97;
		pearlsDelivered2YOffset = 9;
		pearlsPointsXOffset = 217;
		nextLevelY = 380;
		goDeliveredXOffset = 85;
		goDeliveredYOffset = 41;
		goDeliveredDigitXOffset = 190;
		goDeliveredDigitYOffset = 41;
		goLevelXOffset = 120;
		goLevelYOffset = 72;
		goScoreXOffset = 186;
		goScoreYOffset = 72;
		// This is 54 less than the 139 used for 480x854, which is also the difference between the
		// two screen heights.
		barStartYOffset = 85;
		//         x   , y	,  w    ,  h
		images[0] = new GraphicMeta(440,    0,	360 ,  480 ); //Main Frame
		images[10] = new GraphicMeta( 281 ,   0   ,     54     ,    57 );
		images[11] = new GraphicMeta(  169 ,   0    ,     109  ,      116 );
		images[12] = new GraphicMeta(   0  ,    0    ,    163    ,    172 );
		images[13] = new GraphicMeta(  168       ,      120     ,      110    ,       57);
		images[14] = new GraphicMeta( 281 ,   61   ,     54     ,     115);
		images[15] = new GraphicMeta( 169 ,   181   ,     163     ,     57);
		images[16] = new GraphicMeta(  338       ,      61     ,     53    ,      172);
		images[17] = new GraphicMeta( 114   ,   240    ,     109     ,     115 );
		images[18] = new GraphicMeta(   0  ,    240    ,    109    ,     115);
		images[19] = new GraphicMeta(  225       ,      240     ,      109    ,     115);
		images[20] = new GraphicMeta( 338,   240    ,     109     ,     115 );
		for(int i=0;i<9;i++) images[GEARS_IDX+i] = new GraphicMeta(1+i*53,   1    , 52, 52);
		for(int j=0;j<5;j++) for(int i=0;i<6;i++) images[PEARLS_IDX+i+j*6] = new GraphicMeta(1+i*58,   1+j*58    , 57, 57);
		for(int i=0;i<11;i++) images[SCORE_DIGITS_IDX+i] = new GraphicMeta(27+i*13,   24    , 12, 20);
		images[SCORE_BOARD_IDX] = new GraphicMeta(0,   0    , 480, 22);
		images[SCORE_PEARL_IDX] = new GraphicMeta(0,   24    , 25, 25);
		images[MSG_PEARLS_DELIVERED_IDX] = new GraphicMeta(0,   51    , 388, 43); //PEARLS DELIVERED
		images[MSG_START_IDX] = new GraphicMeta(0,   96    , 388, 54); //PUSH TO START
		images[MSG_GAME_OVER_IDX] = new GraphicMeta(0,   152    , 388, 101); //GAME OVER
		images[MSG_PEARLS_LEFT_IDX] = new GraphicMeta(0,   255    , 388, 43); //PEARLS LEFT
		images[MSG_PEARLS_LEFT_0_IDX] = new GraphicMeta(0,   300    , 388, 43); //PEARLS LEFT 0.
		images[MSG_NEXT_LEVEL_IDX] = new GraphicMeta(0,   346    , 388, 43); //NEXT LEVEL ?
		images[MSG_PATH_CLEARED_IDX] = new GraphicMeta(0,   391    , 388, 43); //PATH CLEARED!
		
		for(int i=0;i<4;i++) images[SUB_MENU_IDX+i] = new GraphicMeta(0,	327+i*34 , 205 , 33);
		images[ SPLASH_IDX] = new GraphicMeta(275,	436 , 171 , 166);
		SUBTRACT_FROM_WIDTH_HEIGHT = 18;
		TOUCH_DOWN_ADDITION = 21;
		PIECE_WIDTH = 53;
		PIECE_HEIGHT = 57;
		OffsetBoardX =26; OffsetBoardY = 141; 
		// Evaluates to 150, against 160 for 480x854.
		acceleratedBarSpeed = 10*15;
		normalBarSpeed = 15;
		pearlRealWidth = 40;
		hudStartY = 100;
	}
	
}
