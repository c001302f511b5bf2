/*
 * Holds one UI screen: its items, commands, layout geometry and painting, plus the animated splash
 * screens. Calling setActive makes this screen the view's owner, so ConcreteView input flows into
 * update. update scrolls, dispatches commands, or routes touches to items through clickClientArea.
 * Painting draws the background, then the client area clipped and translated to clientArea, then
 * the scroll arrows and softkeys. The scroll flags that touch handling reads are recomputed during
 * that client-area paint. Splash animation state is static and shared by every instance, so
 * initStatics and initSplash reset it before a splash run.
 */
package com.welronix.abyss_demobuynow;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;

import java.util.Vector;

public class ConcreteScreen {
	//Toplevel Screen types
	public static final byte SPLASH=1;
	public static final byte LIST=2;
	public static final byte FORM=3;
	public static final byte GAME=4;
	public static final byte ALERT=5;
	public static final byte NETWORK_SCREEN=6;
	
	//Styles of splash screens
	public static final byte STYLE_CONCRETE_SPLASH = 1;
	public static final byte STYLE_GAME_SPLASH = 2;
	public static final byte STYLE_MOBIGLOO_SPLASH = 3;
	public static final byte STYLE_SETTINGS = 4;
	
	/**
	 * Set from the id passed to initSplash; read by splash painting, by update and by
	 * incrementProgress.
	 */
	protected byte style;
	
	private String title;
	
	protected Vector<Item> items=new Vector<Item>();
	public int itemsDistance;
	/**
	 * Where the items start, set by ConcreteCanvas.layoutScreen.
	 */
	public int[] itemsPosition;
	/**
	 * Index into items, or -1 when nothing has focus. While it is -1, append, insert and set give
	 * focus to the first focusable item they add.
	 */
	protected int focusedItemIndex=-1;
	protected boolean useConcreteEvents = true;

	/**
	 * Compared with scrollingPosition and the client area height to decide whether content remains
	 * below the visible part.
	 */
	protected int contentTotalHeight;
	
	protected Command leftCommand;
	protected Command rightCommand;
	public Command clickCommand;
	
	public  byte titleImageId;
	public int[] titleImagePosition;
	public int[] titleText;
	
	//Screen background image properties
	public int backgroundColor;
	public int backgroundImageId = -1;
    public int[] backgroundImageRect;
	public int[] backgroundImagePosition;
	
	public int scrollingSliver;
	public boolean needsRepaintAfterGainingFocus;
	
	//Scroll indicators
	public int[] scrollUpSource;
	public int[] scrollUp;
	public int[] scrollUpClickRect;
	public int[] scrollDownSource;
	public int[] scrollDown;
	public int[] scrollDownClickRect;
	protected boolean hasScrollUp;
	protected boolean hasScrollDown;
	
	public int[] clientArea;
	public int[] clientAreaClipRect;
	public int clientAreaTextColor;
	
	//Soft keys
	public int[] leftSoftkey;
	public int[] leftSoftkeyText;
	public int[] leftSoftkeySource;
    public int[] rightSoftkey;
    public int[] rightSoftkeyText;
    public int[] rightSoftkeySource;
	
	/**
	 * Pixels the content has moved up; both painting and hit-testing subtract it from item y
	 * positions.
	 */
	protected int scrollingPosition;

	public static int splashDuration;
	private static long splashStartTime=0;
	/**
	 * One fade level per splash line, from 0 for dark up to 3 for full. update steps these levels
	 * and paintClientArea picks image frames from them.
	 */
	private static byte[] concreteSplashLines=new byte[3];
	/**
	 * Completed fade-in plus fade-out passes; the line animation stops after two.
	 */
	private static int concreteSplashCycle=0;
	private static boolean concreteSplashFadeIn=true;
	private static int gameSplashProgress=0;
	
	protected static final ConcreteApplication getApp() {
		return ConcreteApplication.instance;
	}
	
	protected static final ConcreteCanvas getCanvas() {
		return ConcreteApplication.canvas;
	}
	
	protected byte type;
	/**
	 * type is one of the top-level constants above. It decides whether the screen paints and
	 * reacts as a splash and whether softkeys are drawn.
	 */
	public ConcreteScreen(byte type) {
		this.type = type;
		needsRepaintAfterGainingFocus = false;
	}
	
	/**
	 * Resets the shared splash state so a new run starts from dark lines, zero progress and no
	 * start time.
	 */
	public static void initStatics() {
		splashStartTime=0;
		splashDuration=0;
		concreteSplashLines=new byte[3];
		concreteSplashCycle=0;
		concreteSplashFadeIn=true;
		gameSplashProgress=0;
	}
	
	/**
	 * Order matters: the view must point here before layout and painting, because ConcreteView
	 * forwards layout and input to its owner. Image resources are cleared only after this first
	 * paint has used them.
	 */
	public void setActive() {
		getCanvas().view.setOwner(this);
		doLayout();
		repaintScreen();
		
		//Clear all image resources
		for(byte i=0;i<ConcreteCanvas.imageResourceIndices.length;i++)
			getCanvas().clearResource(ConcreteCanvas.RESOURCE_IMAGE, i);
		System.gc();
	}
	
	public void doLayout() {
		// Screen-level geometry such as itemsPosition is set before any item lays out.
		getCanvas().layoutScreen(this);
		int i;
		
		//all preLayouts first
		for(i=0;i<items.size();i++)
		{
			Item item=items.elementAt(i);
			item.doLayout();
		}
		
		//then the post-layout and invalidation of every item
		for(i=0;i<items.size();i++)
		{
			Item item=items.elementAt(i);
			item.postItemLayout();
			item.invalidate();
		}
		
		//finally the screen's own layout
		postScreenLayout();
	}
	
	/**
	 * Defaults the client area to the full screen when layout set none, and sets the clip to the
	 * same values. The clip is a new array, so later writes to clientArea entries do not move it.
	 */
	public void postScreenLayout() {
		if (clientArea == null)
			clientArea = new int[]{0,0,ConcreteCanvas.screenWidth,ConcreteCanvas.screenHeight};
		if (clientAreaClipRect == null)
			clientAreaClipRect = new int[]{clientArea[0],clientArea[1],clientArea[2],clientArea[3]};
	}
	
	protected Paint p = new Paint();
	public void repaintScreen() {
		Canvas c = null;
		try
		{
			// A null dirty rect asks for the whole surface. The unlock sits in finally so the
			// canvas is posted even if painting throws.
			c = getCanvas().view.getHolder().lockCanvas(null);
			synchronized (getCanvas().view.getHolder())
			{
				paint(c);
			}
		}
		catch (Throwable t)
		{
			t.printStackTrace();
		}
		finally
		{
			if (c != null)
				getCanvas().view.getHolder().unlockCanvasAndPost(c);
		}
	}

	protected Rect globalRect = new Rect(0,0,0,0);
	protected Rect localRect = new Rect(0,0,0,0);
	public void paint(Canvas c) {
		paintBackground(c);
		
		//Clip clientArea
		Rect clip = c.getClipBounds();
		
		if (clientArea != null)
		{
			// Both arrays are x, y, width, height. The clip is applied in screen coordinates, and
			// REPLACE drops any earlier clip. The origin then moves to the client area so items
			// paint in local coordinates; for example, clientArea {0,40,480,700} shifts all
			// drawing down 40 pixels.
			c.clipRect(clientAreaClipRect[0], clientAreaClipRect[1], clientAreaClipRect[0] + clientAreaClipRect[2], clientAreaClipRect[1] + clientAreaClipRect[3], Region.Op.REPLACE);
			c.translate(clientArea[0],clientArea[1]);
		}
		//Draw the client area
		paintClientArea(c);
		
		//Clear clip
		if (clientArea != null)
		{
			// Undoing the translate and restoring the saved clip lets the indicators and softkeys
			// draw outside the client area.
			c.translate(-clientArea[0],-clientArea[1]);
			c.clipRect(clip, Region.Op.REPLACE);
		}
		
		paintScrollIndicator(c);
		if(type!=SPLASH)
			paintSoftkeys(c);
	}
	
	public void paintClientArea(Canvas c)
	{
		if(type==SPLASH)
		{
			if(style==STYLE_CONCRETE_SPLASH)
			{
				for (int i=0; i<3; i++)
					if(concreteSplashLines[i]>0)
					{
						int xoffset=(2-i)*ConcreteCanvas.concreteSplashLine1ImageRect[2];
						int x=backgroundImagePosition[0]+ConcreteCanvas.concreteSplashLine1Position[0]+xoffset;
						xoffset += ConcreteCanvas.concreteSplashLine1ImageRect[2]*3*(concreteSplashLines[i]-1);
						int localX=ConcreteCanvas.concreteSplashLine1ImageRect[0]+xoffset;//x coordinate in the image resource 

						getCanvas().drawImagePart(c,x,backgroundImagePosition[1]+ConcreteCanvas.concreteSplashLine1Position[1],
								localX,
								ConcreteCanvas.concreteSplashLine1ImageRect[1], ConcreteCanvas.concreteSplashLine1ImageRect[2], ConcreteCanvas.concreteSplashLine1ImageRect[3],
								getCanvas().getImage(ConcreteCanvas.concreteSplashLine1ImageRect[4]));
					}
			}
			else if(style==STYLE_GAME_SPLASH)
			{
				// The bar should fill 500 ms before the splash ends; if the duration is 500 or
				// less, only load progress counts.
				int splashMaxTime=splashDuration-500;
				int x=0;
				Bitmap loadingPearlImage=getCanvas().getImage(ConcreteCanvas.IMAGE_LOADING_PEARL);
				Bitmap loadingTextImage=getCanvas().getImage(ConcreteCanvas.IMAGE_LOADING);
				int loadingY=ConcreteCanvas.screenHeight-loadingPearlImage.getHeight();
				int centerPearl=(ConcreteCanvas.screenHeight+loadingY)/2;
				getCanvas().drawImagePart(c, x, centerPearl-loadingTextImage.getHeight()/2,
						0, 0, loadingTextImage.getWidth(), loadingTextImage.getHeight(), loadingTextImage);
				
				// The smaller of the load fraction and the time fraction wins. The load fraction
				// is capped at 1, so the bar never overfills even when time runs past its end.
				double donePercent=Math.min(
						Math.min(gameSplashProgress, ConcreteCanvas.gameSplashMaxProgress)/(double)ConcreteCanvas.gameSplashMaxProgress,
						splashMaxTime<=0?1000000:(System.currentTimeMillis()-splashStartTime)/(double)splashMaxTime);
				int pearlSpaceWidth=ConcreteCanvas.screenWidth-loadingTextImage.getWidth();
				int totalPearls=pearlSpaceWidth/loadingPearlImage.getWidth();
				// Rounded to nearest. For example, a 480 screen, a 120-wide text image and 30-wide
				// pearls give 12 slots, and a fraction of 0.5 draws 6 pearls.
				int numberOfPearls=(int)(totalPearls*donePercent+.5);
				x=loadingTextImage.getWidth();
				for(int i=0;i<numberOfPearls;i++)
				{
					getCanvas().drawImagePart(c, x, loadingY,
							0, 0, loadingPearlImage.getWidth(), 
							loadingPearlImage.getHeight(), loadingPearlImage);
					x+=loadingPearlImage.getWidth();
				}
			}
		}
		else
		{
			// Content is shifted up by the scroll amount, and each item is then drawn at its own
			// offset with the translation undone afterwards.
			int transY = -scrollingPosition;
			c.translate(0, transY);
			
			// For example, a content height of 800, a scroll of 300 and a client height of 400
			// give 500 > 400, so a down arrow is shown.
			hasScrollDown=contentTotalHeight-scrollingPosition>clientArea[3];
			hasScrollUp = scrollingPosition > 0;
			
			int count = size();
			for (int i=0; i<count; i++)
			{
				Item item=get(i);
				int itemTransX = item.getXPosition();
				int itemTransY = item.getYPosition();
				c.translate(itemTransX, itemTransY); 
				item.paint(c, i==focusedItemIndex);
				c.translate(-itemTransX, -itemTransY);
			}
			c.translate(0,-transY);
		}
	}

	public void paintBackground(Canvas c)
	{
		c.drawColor(this.backgroundColor);
		// The rect form (source x, y, width, height, image id) wins over the whole-image
		// backgroundImageId when both are set. Position defaults to the top left.
		if(backgroundImageId>=0 || backgroundImageRect!=null)
		{
			int x = 0;
			int y = 0;
			if (backgroundImagePosition != null)
			{
				x = backgroundImagePosition[0];
				y = backgroundImagePosition[1];
			}
			if (backgroundImageRect != null)
				getCanvas().drawImagePart(c, x, y, backgroundImageRect[0], backgroundImageRect[1], backgroundImageRect[2], backgroundImageRect[3], getCanvas().getImage(backgroundImageRect[4]));
			else
			{
				Bitmap image = getCanvas().getImage(backgroundImageId);
				c.drawBitmap(image, x, y, new Paint());
			}
		}
	}

	public void paintTitle(Canvas c)
	{
		// A non-empty title drawn as text wins over the title image; the image is used only when
		// there is no text or no text position.
		if (title != null && title.length()>0 && titleText != null)
			getCanvas().drawString(c, title, titleText[0], titleText[1], titleText[2], (byte)titleText[3]);
		else if (titleImagePosition != null)
		{
			Bitmap image = getCanvas().getImage(titleImageId);
			getCanvas().drawImagePart(c, titleImagePosition[0], titleImagePosition[1], 0, 0, image.getWidth(), image.getHeight(), image);
		}
	}

	protected void paintSoftkeys(Canvas c)
	{
	}

	public void paintScrollIndicator(Canvas c)
	{
		// Arrows appear only when the last client-area paint set the matching flag. Index 4 of the
		// source array selects the image.
		if (hasScrollUp && scrollUp != null && scrollUpSource != null)
			getCanvas().drawImagePart(c, scrollUp[0], scrollUp[1], scrollUpSource, (byte)scrollUpSource[4]);

		if (hasScrollDown && scrollDown != null && scrollDownSource != null)
			getCanvas().drawImagePart(c, scrollDown[0], scrollDown[1], scrollDownSource, (byte)scrollDownSource[4]);
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public boolean hasTitle() {
		return title != null && title.length() > 0;
	}
	
	public String getTitle() {
		return title;
	}
	
	/**
	 * Back commands fill the right slot and all others the left slot. Adding a second command of
	 * the same kind replaces the first.
	 */
	public void addCommand(Command command) {
		if (command.isBack())
			rightCommand = command;
		else
			leftCommand = command;
	}
	
	public void removeCommand(Command command)
	{
		// Matching is by reference, and one command can clear both slots.
		if (leftCommand == command)
			leftCommand = null;
		
		if (rightCommand == command)
			rightCommand = null;
	}
	
	protected CommandListener listener;
	public void setCommandListener(CommandListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Commands reach the listener only when it is a ConcreteApplication; any other listener is
	 * ignored.
	 */
	protected void doCommand(Command command) {
		if (listener instanceof ConcreteApplication) {
			listener.commandAction(command, this);
		}
	}
	
	/**
	 * Returns true when the event was consumed. The checks run in order, so a pending repaint on a
	 * tick wins over everything else, and the line splash swallows every tick.
	 */
	public boolean update(byte event, int arg1, int arg2) {
		if (event == ConcreteCanvas.EVT_TICK && needsRepaintAfterGainingFocus) {
			repaintScreen();
			needsRepaintAfterGainingFocus = false;
			return true;
		}
		if(type==SPLASH && style==STYLE_MOBIGLOO_SPLASH)
		{
			// The elapsed time is checked on any event, not only ticks. Once the duration passes,
			// the screen switches to the game splash and starts the application's runnable on a
			// new thread.
			long duration=System.currentTimeMillis()-splashStartTime;
			if(duration>=splashDuration)
			{
				getApp().gotoScreen(ConcreteApplication.GAME_SPLASH_SCREEN, true);
				new Thread(ConcreteApplication.instance).start();
			}
		}
		if(type==SPLASH && style==STYLE_CONCRETE_SPLASH && event==ConcreteCanvas.EVT_TICK)
		{
			if(concreteSplashCycle<2)
			{
				if(!concreteSplashFadeIn)
				{
					boolean lineFaded=false;
					for(int i=0;i<3;i++)
					{
						if(concreteSplashLines[i]>0)
						{	concreteSplashLines[i]--;lineFaded=true;}
						if(concreteSplashLines[i]==2)
							break;
					}
					// All lines are dark, so this cycle is over. After two cycles the screen waits
					// for splashDuration to pass and then moves on to the publisher splash.
					if(!lineFaded)
					{
						concreteSplashFadeIn=true;
						concreteSplashCycle++;
					}
				}
				else
				{
					boolean lineFaded=false;
					for(int i=0;i<3;i++)
					{
						if(!lineFaded && concreteSplashLines[i]<3)
						{	concreteSplashLines[i]++;lineFaded=true;}
					}
					if(!lineFaded)
						concreteSplashFadeIn=false;
				}
				repaintScreen();
			}
			else if(System.currentTimeMillis()-splashStartTime>=splashDuration)
				getApp().gotoScreen(ConcreteApplication.MOBIGLOO_SPLASH_SCREEN, true);
			return true;
		}
		else if ((event == ConcreteCanvas.EVT_KEY_PRESSED && arg1 == ConcreteCanvas.DOWN_KEY)
				|| (event == ConcreteCanvas.EVT_TRACKBALL_MOVE && arg2 > 0)
				|| (event == ConcreteCanvas.EVT_SCROLL_AMOUNT && arg2 > 0)) {
			doScrollDown();
			return true;
		}
		else if ((event == ConcreteCanvas.EVT_KEY_PRESSED && arg1 == ConcreteCanvas.UP_KEY)
				|| (event == ConcreteCanvas.EVT_TRACKBALL_MOVE && arg2 < 0)
				|| (event == ConcreteCanvas.EVT_SCROLL_AMOUNT && arg2 < 0)) {
			doScrollUp();
			return true;
		}
		else if(event==ConcreteCanvas.EVT_KEY_PRESSED && arg1==ConcreteCanvas.ESCAPE_KEY && this.rightCommand!=null)
		{
			doCommand(this.rightCommand);
			return true;
		}
		else if(event==ConcreteCanvas.EVT_KEY_PRESSED && arg1==ConcreteCanvas.KEYPAD_KEY)
		{
			return processKeypad(arg2);
		}
		else
		{
			if(event==ConcreteCanvas.EVT_TOUCH_UP)
			{
				// Arrow click rects are in screen coordinates and are tested before the client
				// area, so a tap on an arrow never reaches an item.
				if(hasScrollUp && scrollUpClickRect!=null && inRect(arg1, arg2,scrollUpClickRect))
				{doScrollUp();return true;}
				if(hasScrollDown && scrollDownClickRect!=null && inRect(arg1, arg2, scrollDownClickRect))
				{doScrollDown();return true;}
				
				if(inRect(arg1, arg2,clientAreaClipRect))
				{
					// Converts to client-area coordinates; clickClientArea then allows for
					// scrollingPosition.
					arg1-=clientArea[0];arg2-=clientArea[1];
					if(clickClientArea(arg1, arg2, true))
						return true;
				}
			}
			// Touch-down only moves focus; the item's click runs on touch-up.
			if (event==ConcreteCanvas.EVT_TOUCH_DOWN && inRect(arg1, arg2,clientAreaClipRect))
			{
				arg1-=clientArea[0];arg2-=clientArea[1];
				if(clickClientArea(arg1, arg2, false))
					return true;
			}
		}
		
		return false;
	}

	public void doScrollUp() {}

	public void doScrollDown() {}

	protected boolean checkSoftKeyClick(int x, int y)
	{
		return false;
	}

	public boolean processKeypad(int keyId) {
		return false;
	}

	protected void leftSoftKey() {
		if (leftCommand != null)
			doCommand(leftCommand);
	}

	protected void rightSoftKey() {
		if (rightCommand != null)
			doCommand(rightCommand);
	}
	
	/**
	 * Focus moves to each item that contains the point, so with overlapping items the last one hit
	 * keeps focus unless an earlier one consumed the click. The item receives coordinates relative
	 * to its own top left.
	 */
	protected boolean clickClientArea(int x, int y, boolean clicked) {
		int count = size();
		for (int i=0; i<count; i++)
		{
			int itemx = get(i).getXPosition();
			int itemy = get(i).getYPosition()-scrollingPosition;
			int itemwidth = get(i).width;
			int itemheight = get(i).height;
			if (inRect(x, y, itemx, itemy, itemwidth, itemheight))
			{
				focusedItemIndex = i;
				if(clicked && get(i).click(x-itemx, y-itemy))
					return true;
			}
		}
		
		return false;
	}
	
	public static boolean inRect(int x, int y, int rect[]) {
		return rect != null && inRect(x,y,rect[0],rect[1],rect[2],rect[3]);
	}
	
	/**
	 * Half-open range: with rect {10,20,100,50}, x = 109 is inside and x = 110 is outside.
	 */
	public static boolean inRect(int x, int y, int rectx, int recty, int width, int height) {
		return x>=rectx && x<rectx+width &&
				 y>=recty && y<recty+height;
	}

	/**
	 * STYLE_SETTINGS leaves splashDuration at whatever the previous splash set.
	 */
	public void initSplash(byte activeScreenId)
	{
		this.style=activeScreenId;
		ConcreteScreen.splashStartTime=System.currentTimeMillis();
		switch(this.style)
		{
		case ConcreteScreen.STYLE_CONCRETE_SPLASH:
			ConcreteScreen.splashDuration = ConcreteCanvas.concreteSplashMillis;
			break;
		case ConcreteScreen.STYLE_GAME_SPLASH:
			ConcreteScreen.splashDuration = ConcreteCanvas.gameSplashMillis;
			break;
		case ConcreteScreen.STYLE_MOBIGLOO_SPLASH:
			ConcreteScreen.splashDuration = ConcreteCanvas.mobiglooSplashMillis;
			break;
		case ConcreteScreen.STYLE_SETTINGS:
            break;
		}
	}
	
	/**
	 * Only a game splash counts progress, and it repaints at once so the bar grows with each
	 * loading step.
	 */
	public void incrementProgress() {
		if(style==STYLE_GAME_SPLASH)
		{
			gameSplashProgress++;
			repaintScreen();
		}
	}
	
	public int append(Item item) {
		item.owner = this;
		int index = items.size();
		items.addElement(item);
		
		if(focusedItemIndex<0 && item.focusable)
			focusedItemIndex=index;
		
		return index;
	}
	public void delete(int itemNum) {
		items.removeElementAt(itemNum);
		// Focus stays on the same item, or moves back one when the last focused item goes.
		if(itemNum<focusedItemIndex || focusedItemIndex>=items.size())
			focusedItemIndex--;
	}
	public Item get(int itemNum) {
		return items.elementAt(itemNum);
	}
	public void insert(int itemNum, Item item) {
		item.owner = this;
		items.insertElementAt(item, itemNum);
		
		if(focusedItemIndex<0 && item.focusable)
			focusedItemIndex=itemNum;
		else if(itemNum<=focusedItemIndex)
			focusedItemIndex++;
	}
	public void set(int itemNum, Item item) {
		item.owner = this;
		items.setElementAt(item, itemNum);
		
		// Replacing an item keeps the focus index even if the new item is not focusable.
		if(focusedItemIndex<0 && item.focusable)
			focusedItemIndex=itemNum;
	}
	public int size() {
		return items.size();
	}
	
	public Item getItemWithFocus()
	{
		// A stale or -1 index gives null instead of throwing.
		return (focusedItemIndex>=0&&focusedItemIndex<items.size())?items.elementAt(focusedItemIndex):null;
	}
	public int getItemWithFocusIndex()
	{
		return focusedItemIndex;
	}
}
