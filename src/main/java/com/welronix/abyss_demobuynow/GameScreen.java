/*
 * Runs one level-by-level play session. A bar carrying pearls climbs the screen while the player
 * drags board pieces to open a path and tilts the device to roll the pearls along the bar.
 * update() is the single entry point for ticks, touches and keys. A tick runs handleAccel,
 * scrollBackground, acceleratedBarTick and regularGameTick in that order, then repaints, and
 * paint() draws from the same fields: barPosition, the pearl array inside boardMatrix, and the
 * b-prefixed state flags. Accelerometer readings are only cached by onSensorChanged; setActive
 * registers that listener and deActivate unregisters it after saving a beaten high score.
 */
package com.welronix.abyss_demobuynow;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.Date;
import java.util.List;

/**
 * The screen registers itself as the accelerometer listener, so sensor callbacks and game ticks
 * read and write the same fields.
 */
public class GameScreen extends ConcreteScreen implements SensorEventListener{
	ConcreteGame game;
	/**
	 * Vertical pixel position of the bar. It starts near the bottom of the screen and decreases
	 * until it passes minus half the bar image height, which ends the level.
	 */
	private int barPosition;
	/**
	 * Up to five candidate pieces gathered on touch down. After a successful move only the moved
	 * piece stays, and touch up clears all slots.
	 */
	private Piece selectedPieces[];
	/**
	 * Drag anchor. It is reset after every successful one-cell move, so each further cell needs a
	 * fresh drag distance.
	 */
	private int downX;
	private int downY;
	/**
	 * Previous scroll point, used by doMove to split fast drags into shorter steps.
	 */
	private int lastX;
	private int lastY;
	public boolean binterract;
	
	private BoardMatrix boardMatrix;
	private int gearRotation;
	private int gearRotation2;
	/**
	 * Time of the last 100 ms game step in regularGameTick.
	 */
	private long lastBarTime;
	
	/**
	 * False during the countdown; paint sets it when the countdown reaches zero and
	 * regularGameTick clears it on delivery.
	 */
	boolean barmoving;
	public boolean bGameOver; 
	public boolean bpathCleared; 
	public boolean bPearlsDelivered;	
	/**
	 * Fades the path-cleared message by one step per accelerated tick and is reset to 255 when the
	 * climb ends.
	 */
	public int pathClearedAlpha;
	public boolean bCountDownBar;
	public long lCountDownStart;
	/**
	 * -1 means the accelerated climb has not started yet; the first qualifying tick only records
	 * the time, so no large time gap is applied at once.
	 */
	private long lastAcceleratedBarTime;
	/**
	 * Background offset that counts down from screenHeight to 0 and then wraps back to
	 * screenHeight.
	 */
	private int backgroundScrolling = 0;
	private long lastScrollTime; // in milliseconds
	/**
	 * Raw accelerometer axis 0 and axis 2 values from the latest sensor event, read on the next
	 * tick.
	 */
	private float lastAccelX;
	private float lastAccelZ;
	public boolean infiniteLives = false;
	private static final int BACKGROUND_SCROLL_TIME = 40; // in milliseconds
	private static final int GEAR_ANIMATION_FRAMES = 8;
	/**
	 * Reference width for scaling the pearl probe offsets in regularGameTick; on a 720-pixel-wide
	 * screen the factor is 2.
	 */
	public static final int ORIGINAL_SCREEN_SIZE = 360;
	/**
	 * Stays null until '*' is pressed, so typed characters are only collected after that key.
	 */
	public String cheatString;
	
	public static void initStatics() {
	}
	
	/**
	 * Sets up the first level. boardMatrix is reset and advanced before the bar is placed, and
	 * LoadPearls reads both barPosition and the pearl count, so it must run last.
	 */
	public GameScreen(ConcreteGame g) {
		super(GAME);
		game = g;
		bCountDownBar = true;
		lCountDownStart = System.currentTimeMillis();
		lastAcceleratedBarTime = -1;
		boardMatrix = new BoardMatrix();
		selectedPieces = new Piece[5];
		backgroundScrolling = 0;
		lastScrollTime = System.currentTimeMillis();
		gearRotation = 0;
		gearRotation2 = 0;
		lastBarTime = System.currentTimeMillis();
		pathClearedAlpha = 255;
		
		bGameOver=false;
		bpathCleared=false;
		bPearlsDelivered=false;
		binterract=false;
		boardMatrix.Reset();
		boardMatrix.nextLevel();
		// The bar starts barStartYOffset pixels above the bottom edge and climbs from there.
		barPosition = ConcreteCanvas.screenHeight - AppGraphics.barStartYOffset;
		barmoving=false;
		AdjustGears();
		LoadPearls();
	}
	
	@Override
	public void paint(Canvas g) {
		AppGraphics.drawBackground(g, backgroundScrolling);
		AppGraphics.drawFrame(g);
		
		//paint HUD and status
		
		if (!bGameOver){
			AppGraphics.drawResources(g, 0, AppGraphics.hudStartY, AppGraphics.SCORE_BOARD_IDX);

			displaylevel(g, boardMatrix.level, AppGraphics.levelStartX, AppGraphics.hudStartY + AppGraphics.levelStartY);
			displaylives(g, boardMatrix.lives);
			displayscore (g, boardMatrix.score , AppGraphics.scoreStartX, AppGraphics.hudStartY + AppGraphics.scoreStartY);
		}
		
		boolean bMsgPearlsLeft = false;
		int globalAlpha = 255;
		
		//paint dropping pearls
		for (int i=0;i<BoardMatrix.MAX_PEARLS;i++){
			if (boardMatrix.myPearls[i]!=null){
				if (boardMatrix.myPearls[i].dropping){
					if (boardMatrix.myPearls[i].drop_frame>0){
						globalAlpha = 255-boardMatrix.myPearls[i].drop_frame*8;
						AppGraphics.drawResources (g, boardMatrix.myPearls[i].x - AppGraphics.splashOffsetX, boardMatrix.myPearls[i].y - AppGraphics.splashOffsetY, AppGraphics.SPLASH_IDX, globalAlpha);
						// Each drop frame selects its own pearl image at PEARLS_IDX plus
						// drop_frame.
						AppGraphics.drawPearls (g, boardMatrix.myPearls[i].x, boardMatrix.myPearls[i].y, boardMatrix.myPearls[i].drop_frame+AppGraphics.PEARLS_IDX);
						bMsgPearlsLeft  = true;						
					}					
				}
			}
		}
		
		//paint board pieces			
		for (int i=0;i<boardMatrix.myPiecesIndex;i++){
			AppGraphics.drawPieces(g, AppGraphics.OffsetBoardX+(boardMatrix.myPieces[i].Col*AppGraphics.PIECE_WIDTH),AppGraphics.OffsetBoardY+(boardMatrix.myPieces[i].Row*AppGraphics.PIECE_HEIGHT), AppGraphics.SHAPES_IDX+boardMatrix.myPieces[i].ShapeID);				
		}
		
		
		//draw the bar
		AppGraphics.drawBar(g, barPosition);
		
		//paint pearls on the bar
		for (int i=0;i<BoardMatrix.MAX_PEARLS;i++){
			if (boardMatrix.myPearls[i]!=null){
				if (!boardMatrix.myPearls[i].dropping){
					AppGraphics.drawPearls (g, boardMatrix.myPearls[i].x, boardMatrix.myPearls[i].y, AppGraphics.PEARLS_IDX);
				}
				else if (boardMatrix.myPearls[i].drop_frame==0){
					AppGraphics.drawPearls (g, boardMatrix.myPearls[i].x, boardMatrix.myPearls[i].y, boardMatrix.myPearls[i].drop_frame+AppGraphics.PEARLS_IDX);
				}
			}
		}
		
		// The right gear uses the complementary frame from AdjustGears, so the two gears turn in
		// opposite directions.
		AppGraphics.drawGear (g, AppGraphics.gearOffsetX, barPosition + AppGraphics.gearOffsetY, gearRotation2+AppGraphics.GEARS_IDX);

		int gearWidth = AppGraphics.images[AppGraphics.GEARS_IDX].w;
		AppGraphics.drawGear (g, ConcreteCanvas.screenWidth - gearWidth - AppGraphics.gearOffsetX, barPosition + AppGraphics.gearOffsetY, gearRotation + AppGraphics.GEARS_IDX);
				
		//message countdown before starting game
		if (bCountDownBar){			
			
			int countDownBarStartY = 0;
			AppGraphics.drawResources (g, AppGraphics.messageX, countDownBarStartY, AppGraphics.MSG_START_IDX);
			// Whole seconds since the countdown began. For example, 3200 ms gives 3, so digit 2 is
			// shown. Once five seconds pass, index reaches 0 and this paint call starts the bar
			// moving.
			int ellapsedSecs = (int) (System.currentTimeMillis()-this.lCountDownStart) / 1000;
			int index = 5-ellapsedSecs;
			if (index <=0) {
				index = 0;
				bCountDownBar = false;
				barmoving = true;
			}
			AppGraphics.drawResources (g, AppGraphics.messageX + AppGraphics.countDownSecondsXOffset, AppGraphics.countDownSecondsYOffset + countDownBarStartY, index+AppGraphics.SCORE_DIGITS_IDX);
		}
		// Shown only while some pearl is visibly falling. When lives are positive it shows the
		// lives digit, plus an extra image at fixed index 120 when lives exceed one; at zero lives
		// it shows the last-life message instead.
		if (bMsgPearlsLeft && boardMatrix.lives >=0) {
			//display lives remaining
			if (boardMatrix.lives>0){
				AppGraphics.drawResources (g, AppGraphics.messageX,AppGraphics.messageY, AppGraphics.MSG_PEARLS_LEFT_IDX, globalAlpha);
				AppGraphics.drawResources (g, AppGraphics.messageX + AppGraphics.livesDigit1XOffset, AppGraphics.messageY + AppGraphics.livesDigit1YOffset, boardMatrix.lives+AppGraphics.SCORE_DIGITS_IDX, globalAlpha);													
				if (boardMatrix.lives>1)
				AppGraphics.drawResources (g, AppGraphics.messageX + AppGraphics.livesDigit2XOffset, AppGraphics.messageY + AppGraphics.livesDigit2YOffset, 120, globalAlpha);
				
			}
			else if(boardMatrix.lives==0 && !bGameOver) AppGraphics.drawResources (g, AppGraphics.messageX,AppGraphics.messageY, AppGraphics.MSG_PEARLS_LEFT_0_IDX, globalAlpha);
		}
		if (bPearlsDelivered){
			// pearlsdelivered is split into tens d1 and units d2, and only the units digit is
			// drawn.
			if (boardMatrix.pearlsdelivered>0){
						AppGraphics.drawResources (g, AppGraphics.messageX,AppGraphics.messageY/2,AppGraphics.MSG_PEARLS_DELIVERED_IDX);
						int d1 = boardMatrix.pearlsdelivered / 10;
						int d2 = boardMatrix.pearlsdelivered - d1*10;				
						AppGraphics.drawResources (g, AppGraphics.messageX + AppGraphics.pearlsDeliveredXOffset,AppGraphics.messageY/2 + AppGraphics.pearlsDeliveredYOffset, d2+AppGraphics.SCORE_DIGITS_IDX);
						if (boardMatrix.pearlsdelivered>1){
							AppGraphics.drawResources (g, AppGraphics.messageX + AppGraphics.pearlsDelivered2XOffset,AppGraphics.messageY/2 + AppGraphics.pearlsDelivered2YOffset, 120);	
						}						
						
						displaypoint (g, boardMatrix.bonuspoints, AppGraphics.messageX + AppGraphics.pearlsPointsXOffset,AppGraphics.messageY/2 + AppGraphics.pearlsDeliveredYOffset);				
					} 
			AppGraphics.drawResources (g, AppGraphics.messageX,AppGraphics.nextLevelY, AppGraphics.MSG_NEXT_LEVEL_IDX);	
		}
		if (bpathCleared)
			AppGraphics.drawResources (g, AppGraphics.messageX,AppGraphics.messageY, AppGraphics.MSG_PATH_CLEARED_IDX, pathClearedAlpha);
		
		// The game-over panel reuses the digit helpers with panel-relative offsets for the
		// delivered total, the level and the score.
		if (bGameOver){
			AppGraphics.drawResources (g, AppGraphics.messageX,AppGraphics.messageY/2, AppGraphics.MSG_GAME_OVER_IDX);		
			displaydelivered(g, boardMatrix.totalpearlsdelivered, AppGraphics.messageX + AppGraphics.goDeliveredXOffset, AppGraphics.messageY/2 + AppGraphics.goDeliveredYOffset);
			if (boardMatrix.totalpearlsdelivered>1)
			AppGraphics.drawResources (g, AppGraphics.messageX + AppGraphics.goDeliveredDigitXOffset, AppGraphics.messageY/2 + AppGraphics.goDeliveredDigitYOffset, 120);
			
			displaylevel(g, boardMatrix.level, AppGraphics.messageX + AppGraphics.goLevelXOffset, AppGraphics.messageY/2 + AppGraphics.goLevelYOffset);
			displayscore(g, boardMatrix.score, AppGraphics.messageX + AppGraphics.goScoreXOffset, AppGraphics.messageY/2 + AppGraphics.goScoreYOffset);
		}
	}
	
	/**
	 * Always draws three zero-padded digits. For example, level 42 gives d1=0, d2=4, d3=2, drawn
	 * as 0 4 2.
	 */
	public void displaylevel (Canvas g, int level, int x, int y){
		
		int d1 = level / 100;
		int d2 = (level-d1*100)/10;
		int d3 = level-d1*100-d2*10;
		AppGraphics.drawResources (g, x, y, d1+AppGraphics.SCORE_DIGITS_IDX);
		AppGraphics.drawResources (g, AppGraphics.displayLevelXOffset + x, y, d2+AppGraphics.SCORE_DIGITS_IDX);
		AppGraphics.drawResources (g, AppGraphics.displayLevelXOffset*2 + x, y, d3+AppGraphics.SCORE_DIGITS_IDX);
	}
	
	/**
	 * Suppresses leading zeros but keeps the units digit in the third slot, so short numbers stay
	 * right-aligned. For 7 only the third slot is drawn. For 105 all three are drawn, because the
	 * middle zero follows a nonzero hundreds digit.
	 */
	public void displaydelivered (Canvas g, int total, int x, int y){
		
		int d1 = total / 100;
		int d2 = (total-d1*100)/10;
		int d3 = total-d1*100-d2*10;
		
		if (d1!=0){
			AppGraphics.drawResources (g, x, y, d1+AppGraphics.SCORE_DIGITS_IDX);
		}
		if (d2!=0 || d1!=0){
			AppGraphics.drawResources (g, AppGraphics.displayLevelXOffset + x, y, d2+AppGraphics.SCORE_DIGITS_IDX);
		}
		AppGraphics.drawResources (g, AppGraphics.displayLevelXOffset*2 + x, y, d3+AppGraphics.SCORE_DIGITS_IDX);
	}
	
	/**
	 * Draws six zero-padded digits and adds an extra displayScoreHundredsOffset gap between the
	 * thousands and hundreds digits. For example, 12345 gives 0 1 2, gap, 3 4 5.
	 */
	public void displayscore (Canvas g, int score, int x, int y){	
		int d1 = score / 100000;
		int d2 = (score-100000*d1)/10000;
		int d3 = (score-100000*d1-d2*10000)/1000;
		int d4 = (score-100000*d1-d2*10000-d3*1000)/100;
		int d5 = (score-100000*d1-d2*10000-d3*1000-d4*100)/10;
		int d6 = score-100000*d1-d2*10000-d3*1000-d4*100-d5*10;
		
		AppGraphics.drawResources (g, x, y, d1+AppGraphics.SCORE_DIGITS_IDX);
		AppGraphics.drawResources (g, AppGraphics.displayScoreRegularOffset + x, y, d2+AppGraphics.SCORE_DIGITS_IDX);
		AppGraphics.drawResources (g, AppGraphics.displayScoreRegularOffset*2 + x, y, d3+AppGraphics.SCORE_DIGITS_IDX);
		AppGraphics.drawResources (g, AppGraphics.displayScoreRegularOffset*2 + x + AppGraphics.displayScoreHundredsOffset, y, d4+AppGraphics.SCORE_DIGITS_IDX);
		AppGraphics.drawResources (g, AppGraphics.displayScoreRegularOffset*3 + x + AppGraphics.displayScoreHundredsOffset, y, d5+AppGraphics.SCORE_DIGITS_IDX);
		AppGraphics.drawResources (g, AppGraphics.displayScoreRegularOffset*4 + x + AppGraphics.displayScoreHundredsOffset, y, d6+AppGraphics.SCORE_DIGITS_IDX);
		
	}
	
	/**
	 * Draws up to five digits without leading zeros; the units digit always sits in the last slot.
	 * For example, 330 gives d3=3, d4=3, d5=0, so only the last three slots are drawn.
	 */
	public void displaypoint (Canvas g, int score, int x, int y){	
		
		int d1 = score / 10000;
		int d2 = (score-d1*10000)/1000;
		int d3 = (score-d1*10000-d2*1000)/100;
		int d4 = (score-d1*10000-d2*1000-d3*100)/10;
		int d5 = score-d1*10000-d2*1000-d3*100-d4*10;
		
		if (d1>0)
			AppGraphics.drawResources (g, x, y, d1+AppGraphics.SCORE_DIGITS_IDX);
		if (d1!=0 || d2!=0)
			AppGraphics.drawResources (g, AppGraphics.displayScoreRegularOffset + x, y, d2+AppGraphics.SCORE_DIGITS_IDX);
		if (d1!=0 || d2!=0 || d3!=0)
			AppGraphics.drawResources (g, AppGraphics.displayScoreRegularOffset + x + AppGraphics.displayScoreHundredsOffset, y, d3+AppGraphics.SCORE_DIGITS_IDX);
		if (d1!=0 || d2!=0 || d3!=0 || d4!=0)
			AppGraphics.drawResources (g, AppGraphics.displayScoreRegularOffset*2 + x + AppGraphics.displayScoreHundredsOffset, y, d4+AppGraphics.SCORE_DIGITS_IDX);
		AppGraphics.drawResources (g, AppGraphics.displayScoreRegularOffset*3 + x + AppGraphics.displayScoreHundredsOffset, y, d5+AppGraphics.SCORE_DIGITS_IDX);
	}
	
	/**
	 * One pearl icon per remaining life; nothing is drawn when lives is 0.
	 */
	public void displaylives (Canvas g,int lives){		
		for (int i=0;i<lives;i++){
			AppGraphics.drawResources (g, AppGraphics.livesStartX + AppGraphics.livesOffsetX*i, AppGraphics.hudStartY ,AppGraphics.SCORE_PEARL_IDX);
		}		
	}
	
	/**
	 * Uses the first accelerometer the device reports. Without one, no listener is registered,
	 * lastAccelZ stays 0 and handleAccel never moves pearls.
	 */
	public void setActive() {
		super.setActive();
		List<Sensor> sensors = getApp().sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
		if (!sensors.isEmpty()) {
		    Sensor accelSensor = sensors.get(0);
		    getApp().sensorManager.registerListener(this, accelSensor, SensorManager.SENSOR_DELAY_UI);
		}
	}
	
	/**
	 * Saves the level and score only when the score beats the stored high score, then stops sensor
	 * callbacks.
	 */
	public void deActivate(){		
		if (boardMatrix.score>RMSStore.highscore){
			RMSStore.highscoreLevel = boardMatrix.level;
			RMSStore.highscore  = boardMatrix.score;			 
			RMSStore.saveGameSettingsData (getApp().getApplicationContext ());
		}
		getApp().sensorManager.unregisterListener(this);
	}
	
	/**
	 * Puts a piece into the first empty slot unless it is already there. Null input is ignored,
	 * and a piece is dropped when all five slots are full. Because slots fill from the front,
	 * stopping at the first empty slot still checks every stored piece for duplicates.
	 */
	private void addtoarray(Piece myPiece){
		if (myPiece!=null){
			for (int i=0;i<5;i++){
					if (selectedPieces[i]!=null){
						if (selectedPieces[i]==myPiece) return;
					}
					if (selectedPieces[i]==null){
						selectedPieces[i]=myPiece;
						return;
					}
			}
		}
	}
	
	/**
	 * Euclidean distance, truncated to an int.
	 */
	public int dist (int x1, int y1, int x2, int y2){
		return (int) Math.sqrt((x2-x1)*(x2-x1)+(y2-y1)*(y2-y1));
	}
	
	/**
	 * Turns the drag from the anchor into a cell offset. The effective cell is piece size minus
	 * SUBTRACT_FROM_WIDTH_HEIGHT, so a slightly short drag still counts. Example with an effective
	 * width of 40: downX 100 and x 185 give (100-185)/40 = -2, so mycol = Col+2, which is then
	 * clamped to Col+1. Returns true only when boardMatrix accepts the new cell.
	 */
	private boolean movePiece (int x, int y, int i){
		Piece selectedPiece = selectedPieces[i];
		if (selectedPiece!=null){
			int oldcol, oldrow, mycol, myrow;
			oldcol=selectedPiece.Col;
			oldrow=selectedPiece.Row;
			mycol = selectedPiece.Col - (downX-x)/(AppGraphics.PIECE_WIDTH-AppGraphics.SUBTRACT_FROM_WIDTH_HEIGHT);
			myrow = selectedPiece.Row - (downY-y)/(AppGraphics.PIECE_HEIGHT-AppGraphics.SUBTRACT_FROM_WIDTH_HEIGHT);
			
			if (mycol!=oldcol || myrow!=oldrow){
				// The piece is lifted off the board first, so AddPiece does not find it blocking
				// its own target cell.
				boardMatrix.RemovePiece (selectedPiece);
				
				// The axis with the larger drag wins, and the move along it is limited to one
				// cell.
				if (Math.abs(x-downX) >= Math.abs(y-downY)){
					if (mycol-oldcol >=1) {
						mycol = oldcol+1;
						myrow = oldrow;
					}
					else if (mycol-oldcol <=-1) {
						mycol = oldcol-1;
						myrow = oldrow;
					}				
				}
				else{					
					if (myrow-oldrow >=1){
						myrow = oldrow+1;
						mycol = oldcol;
					}
					else if (myrow-oldrow <=-1) {
						myrow = oldrow-1;
						mycol = oldcol;
					}
				}				
				
				selectedPiece.Col=mycol;
				selectedPiece.Row=myrow;
				// On success the anchor moves to the current point, so moving another cell needs
				// another full cell of drag.
				if (boardMatrix.AddPiece(selectedPiece, mycol, myrow)){ 
								downX = x;
								downY = y;
								return true;
				}
				//undo the move
				selectedPiece.Col = oldcol;
				selectedPiece.Row = oldrow;
				boardMatrix.AddPiece(selectedPiece, oldcol, oldrow);
			}
		}
		return false;
	}
	
	/**
	 * Clears every pearl slot, then spaces boardMatrix.pearls pearls evenly across
	 * loadPearlsStartWidth. With 3 pearls and width W, the spacing is W/4 and they start at W/4,
	 * W/2 and 3W/4. Counts of 2 to 4 then get fixed nudges, some only on 320- or 480-pixel-wide
	 * screens. Y follows the current barPosition, so the bar must be placed first.
	 */
	private void LoadPearls (){
		int entirewidth;
		
		for (int i=0;i<BoardMatrix.MAX_PEARLS;i++){
			boardMatrix.myPearls[i] = null;
		}
		entirewidth = AppGraphics.loadPearlsStartWidth/(boardMatrix.pearls+1);
		for (int i=0;i<boardMatrix.pearls;i++){
			boardMatrix.myPearls[i] = new Pearl ((i+1)*entirewidth , barPosition + AppGraphics.startPearlsBarOffset);	
		}
		if (boardMatrix.pearls==1) return;
		if (boardMatrix.pearls==2) {
			boardMatrix.myPearls[0].x -= AppGraphics.twoPearlStartOffset; 
			return;
		}
		if (boardMatrix.pearls==3) {
			boardMatrix.myPearls[0].x -=  AppGraphics.threePearlStartOffset;
			boardMatrix.myPearls[1].x -=  AppGraphics.threePearlStartOffset;
			boardMatrix.myPearls[2].x -=  AppGraphics.threePearlStartOffset;
            if (ConcreteCanvas.screenWidth == 320) {
                boardMatrix.myPearls[1].x += AppGraphics.PIECE_WIDTH;
                boardMatrix.myPearls[2].x += AppGraphics.PIECE_WIDTH;
            }
			return;
		}
		if (boardMatrix.pearls==4) {
            boardMatrix.myPearls[2].x -=  AppGraphics.fourPearlStartOffset;
            if (ConcreteCanvas.screenWidth == 480) {
                boardMatrix.myPearls[1].x += 12;
            }
			return;
		}
	}
	
	/**
	 * Lives counts spare losses. With lives 2, three drops go 2 to 1, 1 to 0, then game over. A
	 * new high score is saved at that moment. With infiniteLives on, lives never decrease, but
	 * game over still happens if lives is already 0.
	 */
	public void loseLife (){
		if (this.boardMatrix.lives>0) {
			if (!infiniteLives)
				this.boardMatrix.lives--;
		}
		else { bGameOver = true;
			   if (boardMatrix.score>RMSStore.highscore) {
				   RMSStore.highscore  = boardMatrix.score;
				   RMSStore.highscoreLevel = boardMatrix.level;
				   RMSStore.saveGameSettingsData (getApp().getApplicationContext ());
			   }
			 }
	}	
	
	/**
	 * Dispatches every event type and always reports it as handled.
	 */
	public boolean update(byte event, int arg1, int arg2) {
		
		if (event==ConcreteCanvas.EVT_KEY_PRESSED && arg1==ConcreteCanvas.ESCAPE_KEY){
			deActivate();
			getApp().gotoMainMenu ();
			// In demo mode each exit adds a played game, saves the settings and, once the count
			// reaches one, stamps resetDate and opens the demo screen.
			if (ConcreteApplication.demoMode){// trial in demo mode
				RMSStore.gamesPlayedToday++;
				if (RMSStore.gamesPlayedToday>=1) {
					RMSStore.resetDate = new Date().getTime();
					RMSStore.saveGameSettingsData (getApp().getApplicationContext ());
					getApp().gotoDemoScreen ();
				}
				else {
					RMSStore.saveGameSettingsData (getApp().getApplicationContext ());
				}
			}
		}
		else if (event==ConcreteCanvas.EVT_TICK){
			 doAnimationTick ();
		} 
		else if (event==ConcreteCanvas.EVT_TOUCH_DOWN) {	
			// Probes the touch point and four points TOUCH_DOWN_ADDITION pixels away in each
			// direction. This collects up to five distinct pieces near the finger, because a touch
			// near a cell edge may be meant for a neighbouring piece.
			if (!bpathCleared){
				int x,y;
				x=arg1;
				y=arg2;
				
				addtoarray(boardMatrix.returnPiece(x-AppGraphics.OffsetBoardX,y-AppGraphics.OffsetBoardY));
				addtoarray(boardMatrix.returnPiece(x-AppGraphics.OffsetBoardX - AppGraphics.TOUCH_DOWN_ADDITION,y-AppGraphics.OffsetBoardY));
				addtoarray(boardMatrix.returnPiece(x-AppGraphics.OffsetBoardX + AppGraphics.TOUCH_DOWN_ADDITION,y-AppGraphics.OffsetBoardY));
				addtoarray(boardMatrix.returnPiece(x-AppGraphics.OffsetBoardX,y-AppGraphics.OffsetBoardY - AppGraphics.TOUCH_DOWN_ADDITION));
				addtoarray(boardMatrix.returnPiece(x-AppGraphics.OffsetBoardX,y-AppGraphics.OffsetBoardY + AppGraphics.TOUCH_DOWN_ADDITION));
				
			
				downX = x;
				downY = y;
				lastX = x;
				lastY = y;
				repaintScreen ();
			} 					
		} 
		
		else if (event == ConcreteCanvas.EVT_SCROLL_TO) {
			// Dragging is ignored while the bar is in its accelerated climb.
			if (!bpathCleared){
				doMove (arg1, arg2);
				repaintScreen ();
			}
		}
		
		else if (event==ConcreteCanvas.EVT_TOUCH_UP){
			if (bGameOver){
				deActivate();
				getApp().gotoMainMenu ();				
				if (ConcreteApplication.demoMode){// trial in demo mode
					RMSStore.gamesPlayedToday++;
					if (RMSStore.gamesPlayedToday>=1) {
						RMSStore.resetDate = new Date().getTime();
						RMSStore.saveGameSettingsData (getApp().getApplicationContext ());
						getApp().gotoDemoScreen ();
					}
					else {
						RMSStore.saveGameSettingsData (getApp().getApplicationContext ());
					}
				}
			}
			else {
				// Advancing mirrors the constructor: next level, bar back to the bottom, gears and
				// pearls re-laid, and a fresh countdown. lastAcceleratedBarTime returns to -1 so
				// the new climb starts cleanly.
				if (bPearlsDelivered){					
																								
					boardMatrix.nextLevel();
					
					if (boardMatrix.score>RMSStore.highscore) {
						RMSStore.highscoreLevel = boardMatrix.level;
						RMSStore.highscore= boardMatrix.score;
						RMSStore.saveGameSettingsData (getApp().getApplicationContext ());
					}
					
					bPearlsDelivered=false;
					barPosition = ConcreteCanvas.screenHeight - AppGraphics.barStartYOffset;
					AdjustGears();
					LoadPearls();
					bCountDownBar = true;
					lCountDownStart = System.currentTimeMillis();
					lastAcceleratedBarTime = -1;
					
				}
				// Every touch release that is not on the game-over panel ends the drag by dropping
				// all candidates.
				for (int i=0;i<5;i++)
					selectedPieces[i]=null;
				repaintScreen ();
			}
		}
		else if (event==ConcreteCanvas.EVT_KEY_PRESSED && arg1 == ConcreteCanvas.KEYPAD_KEY) {
			char c = (char) arg2;
						
			// '*' starts a new sequence. Later characters are appended only while fewer than five
			// have been collected, so after five the sequence stays stuck until '*' is pressed
			// again.
			if (c=='*') {
				cheatString = "";
			}
			else if (cheatString != null && cheatString.length () < 5) {
				cheatString += c;
				
				// The text "tipc" toggles infiniteLives and shows a dialog confirming the new
				// state.
				if (cheatString.equals ("tipc")) {
					infiniteLives = !infiniteLives;
					if (infiniteLives) {
						Dialog d = new AlertDialog.Builder (getApp()).
							setMessage (getApp().getApplicationContext ().getString (R.string.INFINITE_ON_STR)).
							setPositiveButton(getApp().getApplicationContext ().getString (R.string.OK_STR),
									null).create();
						d.show();
					} else {
						Dialog d = new AlertDialog.Builder (getApp()).
						setMessage (getApp().getApplication ().getString (R.string.INFINITE_OFF_STR)).
						setPositiveButton(getApp().getApplicationContext ().getString (R.string.OK_STR),
								null).create();
						d.show();
					}
				}
			}
		}
		return true;
	}
	
	/**
	 * Jumps of 50 px or more since the last point are split at the midpoint recursively, so no
	 * cell is skipped. From (0,0) to (120,0) the points 30, 60, 90 and 120 are processed in order.
	 * A piece moves only once the point is at least 25 px from the anchor.
	 */
	private void doMove (int x, int y) {
		int d;
		d= dist(downX,downY,x,y);
		
		if (dist (lastX, lastY, x, y)>= 50){
			int intermediatex = x+(lastX-x)/2;
			int intermediatey = y+(lastY-y)/2;
			
			doMove (intermediatex, intermediatey);
			doMove (x, y);					
		}
		else if (d>=25){
			for (int i=0;i<5;i++){							
				// The first candidate that moves claims the gesture and the other slots are
				// emptied, so later steps move only that piece.
				if (movePiece(x, y, i)){
					// play the move sound
					getCanvas().playSound(ConcreteCanvas.SOUND_MOVE_PIECE);
					
					for (int j=0;j<5;j++){
						if (j!=i)
						selectedPieces[j]=null;
					}
		
				}		
			}
		}
		
		lastX = x;
		lastY = y;		
	}
	
	private void doAnimationTick() {
		
		// The accelerometer is applied on every tick. The bar and drop animation are limited to
		// 100 ms steps inside regularGameTick.
		handleAccel();
		scrollBackground();
		acceleratedBarTick();
		regularGameTick();
		repaintScreen ();
	}
	
	/**
	 * Tilt angle is atan(x/z) in degrees, used only when z is positive. There is a ±10° dead zone,
	 * then speeds of 2, 5, 10, 20 and 30 px per tick past 10, 15, 20, 25 and 35 degrees. For
	 * example, x=-3 and z=9 give about -18.4°, so the velocity is +5, moving pearls right.
	 */
	private void handleAccel() {
		if (bpathCleared || bGameOver ) {
			return;
		}
		if (lastAccelZ > 0.0) {
			double degrees;
			double theta = Math.atan(lastAccelX / lastAccelZ);
			degrees = 180.0 * theta / Math.PI;
			
			if (degrees < -10) {
				int velocity = 2;
				if (degrees < -35) {
					velocity = 30;
				} else if (degrees < -25) {
					velocity = 20;
				} else if (degrees < -20) {
					velocity = 10;
				} else if (degrees < - 15) {
					velocity = 5;
				}
				
				updatePearlPositionsForAccel(velocity);
			} else if (degrees > 10) {
				int velocity = -2;
				
				if (degrees > 35) {
					velocity = -30;
				} else if (degrees > 25) {
					velocity = -20;
				} else if (degrees > 20) {
					velocity = -10;
				} else if (degrees > 15) {
					velocity = -5;
				}
				
				updatePearlPositionsForAccel(velocity);
			}
		}
	}
	
	/**
	 * Moves every resting pearl unless the path crosses a hole, and keeps it within the board
	 * edges. A second pass then separates crowded pearls by at least pearlRealWidth. Moving left,
	 * it scans from the first slot upward and pushes each pearl right of the one before it. Moving
	 * right, it scans downward from the last slot and pushes each pearl left of the one after it.
	 */
	private void updatePearlPositionsForAccel(int amount){		
		int last_x;
		
		for (int i=0;i<BoardMatrix.MAX_PEARLS;i++){
			Pearl pearl = boardMatrix.myPearls[i];
			if (pearl != null && !pearl.dropping){
				if (!moveDropsPearl (pearl, amount )){
					pearl.x += amount;					
					if (pearl.x < AppGraphics.OffsetBoardX){
						pearl.x = AppGraphics.OffsetBoardX;
					}
					if (pearl.x > ConcreteCanvas.screenWidth - AppGraphics.OffsetBoardX - AppGraphics.images[AppGraphics.PEARLS_IDX].w) {
						pearl.x = ConcreteCanvas.screenWidth - AppGraphics.OffsetBoardX - AppGraphics.images[AppGraphics.PEARLS_IDX].w;
					}
				}
			}
		}
		if (amount<0){//to the left
			last_x = -AppGraphics.OffsetBoardX;			
			for (int i=0;i<BoardMatrix.MAX_PEARLS; i++){
				Pearl pearl = boardMatrix.myPearls[i];
				if (pearl != null && !pearl.dropping){
					if ((pearl.x - last_x < AppGraphics.pearlRealWidth) && i!=0)
						pearl.x = AppGraphics.pearlRealWidth+last_x;
					last_x = pearl.x;
				}
			}
		} else {//to the right
			last_x = ConcreteCanvas.screenWidth;
			for (int i=BoardMatrix.MAX_PEARLS-1;i>=0; i--){
				Pearl pearl = boardMatrix.myPearls[i];
				if (pearl != null && !pearl.dropping){
					if ((last_x-pearl.x < AppGraphics.pearlRealWidth) &&  i!=BoardMatrix.MAX_PEARLS-1)
						pearl.x = last_x-AppGraphics.pearlRealWidth;
					last_x =	pearl.x;
				}
			}
			
		}
	}
	
	/**
	 * Checks the path at steps of half a piece width from the start offset to the end offset,
	 * always sampling the end exactly. With amount 30 and PIECE_WIDTH 40 it samples 0, 20 and 30;
	 * with -30 it samples -30, -10 and 0. The first sample over a hole marks the pearl as
	 * dropping, moves it there, costs a life and returns true.
	 */
	public boolean moveDropsPearl (Pearl pearl, int moveAmount){
		
		int startAmount, endAmount;
		
		if (moveAmount>0)
			startAmount = 0;
		else
			startAmount = moveAmount;
		if (moveAmount>0)
			endAmount = moveAmount;
		else
			endAmount = 0;
		
		// Just checking between the starting and ending positions would not 
		//work because of the way the board is constructed using 
		// fallingholes. So to avoid pearl going into a fallinghole
		// when they run on the bar, we check to all sections inbetween.
		int i = startAmount;
		while (i<=endAmount) {
			if (boardMatrix.hasHole (pearl.x + AppGraphics.pearlCenterOffsetX-AppGraphics.OffsetBoardX+i,pearl.y+AppGraphics.pearlCenterOffsetY-AppGraphics.OffsetBoardY )){			
				pearl.dropping = true;
				pearl.x = pearl.x+i ;
				loseLife ();					
				return true;				
			}
			
			if (i==endAmount) break;
			i+=AppGraphics.PIECE_WIDTH/2;
			if (i>endAmount) i = endAmount;
		}
				
		return false;		
	}
	
	/**
	 * The background steps one pixel at most once per call and only after more than 40 ms, so its
	 * speed depends on elapsed time rather than tick count.
	 */
	public void scrollBackground() {
		if (System.currentTimeMillis() - lastScrollTime > BACKGROUND_SCROLL_TIME) {
			backgroundScrolling --;
			if (backgroundScrolling < 0) {
				backgroundScrolling = ConcreteCanvas.screenHeight;
			}
			lastScrollTime = System.currentTimeMillis();
		}
	}
	
	/**
	 * Runs when the path is clear, or when no pearls remain and the bar is not yet past the top.
	 * The bar then climbs by acceleratedBarSpeed pixels per second of elapsed time; at 300 px/s, a
	 * 40 ms gap gives 12 px. Each such tick adds level times remaining pearls to the score.
	 */
	public void acceleratedBarTick() {
		
		int halfBarHeight = getCanvas().getImage(ConcreteCanvas.IMAGE_BAR_METAL).getHeight() / 2;
		
		if (bpathCleared || (boardMatrix.myPearlsCount() == 0 && barPosition >= -halfBarHeight)) {
			if (lastAcceleratedBarTime != -1) {
				long timeDiff = System.currentTimeMillis() - lastAcceleratedBarTime;
				barPosition -= AppGraphics.acceleratedBarSpeed *  timeDiff / 1000;
				lastAcceleratedBarTime = System.currentTimeMillis();
				boardMatrix.score += this.boardMatrix.level * this.boardMatrix.myPearlsCount();
				boardMatrix.AdjustPearlY(barPosition);
				pathClearedAlpha--;
				
				AdjustGears();
							
			
				// Passing the top ends the climb. The bar is pinned at minus half its height, so
				// the next 100 ms step in regularGameTick triggers delivery.
				if (barPosition < -halfBarHeight) {
					bpathCleared=false;
					pathClearedAlpha=255;
					barPosition = -halfBarHeight;
					boardMatrix.AdjustPearlY(barPosition);		
					AdjustGears ();
				}
			} else {
				lastAcceleratedBarTime = System.currentTimeMillis(); 
			}
		}
	}
	
	/**
	 * Derives the gear frames from bar position modulo 8. For example, position 203 gives left
	 * frame 3 and right frame 5; position 200 gives 0 and 8, and the 8 wraps to 0. A negative
	 * position gives a negative remainder, which is clamped to 0.
	 */
	private void AdjustGears (){
		int mypos = barPosition + AppGraphics.gearOffsetY;
		gearRotation2 = mypos % GEAR_ANIMATION_FRAMES;
		gearRotation = GEAR_ANIMATION_FRAMES - gearRotation2;
		if (gearRotation>=GEAR_ANIMATION_FRAMES) gearRotation = 0;
		if (gearRotation<0) gearRotation = 0;
		if (gearRotation2>=GEAR_ANIMATION_FRAMES) gearRotation2 = 0;
		if (gearRotation2<0) gearRotation2 = 0;
	}
	
	public void regularGameTick() {
		
		// Do normal game animation ticks only every 100 ms
		int halfBarHeight = getCanvas().getImage(ConcreteCanvas.IMAGE_BAR_METAL).getHeight() / 2;
		// The bar moves one pixel per 100 ms step, about 10 px per second, until the path clears.
		if (System.currentTimeMillis() - lastBarTime > 100) {
			
			lastBarTime = System.currentTimeMillis();
					
			if (barmoving && !bGameOver && !bPearlsDelivered && !bpathCleared){
				
				barPosition--;
				boardMatrix.AdjustPearlY (barPosition);
					if (barPosition < -halfBarHeight){
						barPosition = -halfBarHeight;
						barmoving = false;
						// Every pearl still on the bar is counted and removed. The bonus is level
						// × 55 × delivered; for example, level 3 with 4 pearls gives 660.
						bPearlsDelivered = true;
						
						for (int i=0; i<BoardMatrix.MAX_PEARLS;i++){
							Pearl pearl = boardMatrix.myPearls[i];
							if (pearl != null && !pearl.dropping){							
									boardMatrix.myPearls[i]=null;
									boardMatrix.pearlsdelivered++;									
							}
						}
						
						boardMatrix.bonuspoints = boardMatrix.level*55*boardMatrix.pearlsdelivered;
						boardMatrix.score+=boardMatrix.bonuspoints;
					}
					else{//level score	
						AdjustGears();
						
						boardMatrix.score+=boardMatrix.level;
						for (int i=0; i<BoardMatrix.MAX_PEARLS;i++){
							if (boardMatrix.myPearls[i]!=null && !boardMatrix.myPearls[i].dropping){
								// A resting pearl whose centre lies over a hole starts dropping
								// and costs a life.
								if (boardMatrix.hasHole(boardMatrix.myPearls[i].x+AppGraphics.pearlCenterOffsetX-AppGraphics.OffsetBoardX,boardMatrix.myPearls[i].y+AppGraphics.pearlCenterOffsetY-AppGraphics.OffsetBoardY)){
									boardMatrix.myPearls[i].dropping=true;
									loseLife();
								}
							}
						}
					}
				
				// A clear path switches to the accelerated climb handled by acceleratedBarTick.
				if (!bPearlsDelivered && !bGameOver && boardMatrix.isPathClear()){
					bpathCleared=true;
					getCanvas().playSound(ConcreteCanvas.SOUND_CLEAR_MOVE);
				}
			}
			for (int i=0;i<BoardMatrix.MAX_PEARLS;i++){
				if (boardMatrix.myPearls[i]!=null){
					if (boardMatrix.myPearls[i].dropping){
						// Probe offsets are scaled by screen width over 360. On a 720-wide screen
						// they become 24, 26, 44, 46, 64 and 66.
						double factor = ConcreteCanvas.screenWidth / (double) ORIGINAL_SCREEN_SIZE;
						int smallestNumber = (int) (12 * factor);
						int smallerNumber = (int) (13 * factor);
						int smallNumber = (int) (22 * factor);
						int largeNumber = (int) (23 * factor);
						int largerNumber = (int) (32 * factor);
						int largestNumber = (int) (33 * factor);
						
					// At frame 0 the pearl slides 2 px per step toward the hole centre. It uses a
					// vertical pair of probes at x+smallNumber (top and bottom) and a horizontal
					// pair at y+largeNumber (left and right), moving toward whichever single probe
					// is over a hole. When all four probes are inside, or all four are outside,
					// the drop animation starts and a sound plays.
					if (boardMatrix.myPearls[i].drop_frame==0){
						if ((boardMatrix.hasHole(boardMatrix.myPearls[i].x+smallNumber-AppGraphics.OffsetBoardX,boardMatrix.myPearls[i].y+smallerNumber-AppGraphics.OffsetBoardY) && !boardMatrix.hasHole(boardMatrix.myPearls[i].x+smallNumber-AppGraphics.OffsetBoardX,boardMatrix.myPearls[i].y+largestNumber-AppGraphics.OffsetBoardY)))
								  boardMatrix.myPearls[i].y-=2;
						if (!boardMatrix.hasHole(boardMatrix.myPearls[i].x+smallNumber-AppGraphics.OffsetBoardX,boardMatrix.myPearls[i].y+smallerNumber-AppGraphics.OffsetBoardY) && boardMatrix.hasHole(boardMatrix.myPearls[i].x+smallNumber-AppGraphics.OffsetBoardX,boardMatrix.myPearls[i].y+largestNumber-AppGraphics.OffsetBoardY))
								  boardMatrix.myPearls[i].y+=2;
						if ((boardMatrix.hasHole(boardMatrix.myPearls[i].x+smallestNumber-AppGraphics.OffsetBoardX,boardMatrix.myPearls[i].y+largeNumber-AppGraphics.OffsetBoardY) && !boardMatrix.hasHole(boardMatrix.myPearls[i].x+largerNumber-AppGraphics.OffsetBoardX,boardMatrix.myPearls[i].y+largeNumber-AppGraphics.OffsetBoardY)) )
								  boardMatrix.myPearls[i].x-=2;
						if (!boardMatrix.hasHole(boardMatrix.myPearls[i].x+smallestNumber-AppGraphics.OffsetBoardX,boardMatrix.myPearls[i].y+largeNumber-AppGraphics.OffsetBoardY) && boardMatrix.hasHole(boardMatrix.myPearls[i].x+largerNumber-AppGraphics.OffsetBoardX,boardMatrix.myPearls[i].y+largeNumber-AppGraphics.OffsetBoardY) )
							 	boardMatrix.myPearls[i].x+=2;
						if (boardMatrix.hasHole(boardMatrix.myPearls[i].x+smallestNumber-AppGraphics.OffsetBoardX,boardMatrix.myPearls[i].y+largeNumber-AppGraphics.OffsetBoardY) && 
								boardMatrix.hasHole(boardMatrix.myPearls[i].x+largerNumber-AppGraphics.OffsetBoardX,boardMatrix.myPearls[i].y+largeNumber-AppGraphics.OffsetBoardY) &&
									boardMatrix.hasHole(boardMatrix.myPearls[i].x+smallNumber-AppGraphics.OffsetBoardX,boardMatrix.myPearls[i].y+smallerNumber-AppGraphics.OffsetBoardY) && 
										boardMatrix.hasHole(boardMatrix.myPearls[i].x+smallNumber-AppGraphics.OffsetBoardX,boardMatrix.myPearls[i].y+largestNumber-AppGraphics.OffsetBoardY) ) {
										  boardMatrix.myPearls[i].drop_frame =1;
										  getCanvas().playSound(ConcreteCanvas.SOUND_PEARL_DROP);
										}
						if (!boardMatrix.hasHole(boardMatrix.myPearls[i].x+smallestNumber-AppGraphics.OffsetBoardX,boardMatrix.myPearls[i].y+largeNumber-AppGraphics.OffsetBoardY) && 
							!boardMatrix.hasHole(boardMatrix.myPearls[i].x+largerNumber-AppGraphics.OffsetBoardX,boardMatrix.myPearls[i].y+largeNumber-AppGraphics.OffsetBoardY) &&
							!boardMatrix.hasHole(boardMatrix.myPearls[i].x+smallNumber-AppGraphics.OffsetBoardX,boardMatrix.myPearls[i].y+smallerNumber-AppGraphics.OffsetBoardY) &&
							!boardMatrix.hasHole(boardMatrix.myPearls[i].x+smallNumber-AppGraphics.OffsetBoardX,boardMatrix.myPearls[i].y+largestNumber-AppGraphics.OffsetBoardY)){
							boardMatrix.myPearls[i].drop_frame = 1;
							getCanvas().playSound(ConcreteCanvas.SOUND_PEARL_DROP);
						}
					}
					else {
						// Each 100 ms step advances one drop frame, and the pearl is removed at
						// frame 30, roughly three seconds after the fall starts.
						boardMatrix.myPearls[i].drop_frame++;
						if (boardMatrix.myPearls[i].drop_frame>=30)
							boardMatrix.myPearls[i] =null;
					}
				}
			}					
		}
		}
	}
	
	/**
	 * Required by SensorEventListener; accuracy changes are ignored.
	 */
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}


	@Override
	public void onSensorChanged(SensorEvent event) {
		// Only the X and Z axes are kept, for handleAccel's tilt angle; Y is not used.
		if (event.sensor.getType()==Sensor.TYPE_ACCELEROMETER) {
		       lastAccelX = event.values[0];
		       lastAccelZ = event.values[2];
		}
	}
	
}
