/*
 * Provides drawing, resource and timing services to the app's screens on top of an Android view.
 * The constructor reads the display size and uses it to pick per-size drawable lists, bitmap-font
 * tables and splash values. getImage and getFont then decode images and build fonts into the
 * two-row resources cache on first request. A background thread started by startAnimation queues
 * EVT_TICK events through queueUpdate, and each Updater delivers its event to the active screen on
 * the UI thread while holding canvasToken, the lock that the loop and the start and stop methods
 * also take. formatString wraps text into line end indices that the multi-line drawStringInRect
 * draws, and layoutScreen and layoutItem fill screen and item layout fields with fixed coordinates
 * for the detected size.
 */
package com.welronix.abyss_demobuynow;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.Vector;

/**
 * Extends UpdateHandler, whose queueUpdate it overrides, and is itself the Runnable of its
 * animation thread, so run() further down is the tick loop, not a drawing routine.
 */
public class ConcreteCanvas extends UpdateHandler implements Runnable
{		
	/**
	 * Carries one event to the active screen on the UI thread; queueUpdate posts one for each
	 * event.
	 */
	public class Updater implements Runnable
	{
		private byte event;
		private int arg1;
		private int arg2;
		
		public Updater(byte event, int arg1, int arg2){
			this.event = event;
			this.arg1 = arg1;
			this.arg2 = arg2;
		}
		
		/**
		 * Runs on the UI thread. Holding canvasToken keeps the update from interleaving with the
		 * animation loop's bookkeeping and with startAnimation or stopAnimation. When animation
		 * has been stopped (animationThread is null) the event is dropped, but the finally block
		 * still clears a pending tick.
		 */
		@Override
		public void run(){
			synchronized (canvasToken){
				try{
					if (animationThread != null){
						// The screen is looked up when the event runs, not when it was queued, so
						// an event posted just before a screen change reaches the new screen.
						ConcreteScreen screen = ConcreteApplication.instance.getActiveScreen();
						if(screen != null){
							runUpdate(screen, event, arg1, arg2);
						}
					}
				}
				catch(Exception e){
					e.printStackTrace();
				}
				finally{
					// currentTime holds the time of the loop's latest pass, taken at or after the
					// moment this tick was queued. Copying it into lastAnimation measures the next
					// interval from that pass rather than from the end of this update. Clearing
					// tickRunning lets the loop queue the next tick.
					if (event == EVT_TICK){
						lastAnimation = currentTime;
						tickRunning = false;
					}
				}
			}
		}
	}
	
	/**
	 * getScreenSize maps exact pixel sizes to these values. The constructor and both layout
	 * methods have cases only for 240x320, 320x480, 480x800 and 480x854.
	 */
	public static final byte SCREEN_240X320 = 2;
	public static final byte SCREEN_320X240 = 1;	
	public static final byte SCREEN_480X320 = 3;
	public static final byte SCREEN_320X480 = 4;
	public static final byte SCREEN_854X480 = 5;
	public static final byte SCREEN_480X854 = 6;
	public static final byte SCREEN_480X800 = 7;
	
	public static final byte NO_KEY = 0;
	public static final byte KEYPAD_KEY = 1;
	public static final byte CLEAR_KEY = 2;
	public static final byte ENTER_KEY = 3;
	public static final byte ESCAPE_KEY = 4;
	public static final byte MENU_KEY = 5;
	public static final byte UP_KEY = 6;
	public static final byte DOWN_KEY = 7;
	public static final byte LEFT_KEY = 8;
	public static final byte RIGHT_KEY = 9;
	public static final byte SPACE_KEY = 10;
	
	/**
	 * Event codes carried with two int arguments through queueUpdate and Updater to the active
	 * screen's update method. EVT_TICK is the only code Updater treats specially, and the
	 * animation loop sends it with the elapsed milliseconds as the first argument.
	 */
	public static final byte EVT_KEY_PRESSED = 1;
	public static final byte EVT_TICK = 2;
	public static final byte EVT_FIRE = 3;
	public static final byte EVT_TRACKBALL_MOVE = 4;
	public static final byte EVT_TOUCH_DOWN = 5;
	public static final byte EVT_TOUCH_TAP_UP = 6;
	public static final byte EVT_TOUCH_SHOWPRESS = 7;
	public static final byte EVT_TOUCH_LONGPRESS = 8;
	public static final byte EVT_SCROLL_AMOUNT = 9;
	public static final byte EVT_SCROLL_TO = 10;
	public static final byte EVT_FLING = 11;
	public static final byte EVT_TOUCH_UP = 12;
	
	/**
	 * Indices into imageResourceIndices and into the image row of resources. Every per-size list
	 * in the constructor must keep exactly this order, 28 entries from 0 to 27, to match the
	 * 28-slot cache. IMAGE_GAME_SPLASH and IMAGE_MENU_BACKGROUND name the same drawable in every
	 * list but are cached and decoded separately.
	 */
	public static final byte IMAGE_CONCRETE_SPLASH = 0;
	public static final byte IMAGE_GAME_SPLASH = 1;
	public static final byte IMAGE_MENU_BACKGROUND = 2;
	public static final byte IMAGE_MENU_SELECTED = 3;
	public static final byte IMAGE_MENU_UNSELECTED = 4;
	public static final byte IMAGE_HIGHLIGHT = 5;
	public static final byte IMAGE_ELEMENTS = 6;
	public static final byte IMAGE_LOGO = 7;
	public static final byte IMAGE_ARIAL_24_REG_FONT = 8;
	public static final byte IMAGE_BAR_METAL = 9;
	public static final byte IMAGE_BAR_WOOD = 10;
	public static final byte IMAGE_PEARLS = 11;	
	public static final byte IMAGE_DIAMOND_PIECES = 12;	
	public static final byte IMAGE_GEL_PIECES = 13;
	public static final byte IMAGE_FRAME_METAL= 14;
	public static final byte IMAGE_FRAME_WOOD = 15;
	public static final byte IMAGE_GAME_BACKGROUND = 16;
	public static final byte IMAGE_GAME_MENU = 17;
	public static final byte IMAGE_GAME_RESOURCES = 18;
	public static final byte IMAGE_GEAR_METAL = 19;
	public static final byte IMAGE_GEAR_WOOD = 20;
	public static final byte IMAGE_MOBILGOO_ABOUT_LOGO = 21;
	public static final byte IMAGE_MOBILGOO_SPLASH = 22;
	public static final byte IMAGE_LOADING = 23;
	public static final byte IMAGE_LOADING_PEARL = 24;
	public static final byte IMAGE_SPORTSNIGHT_FONT = 25;	
	public static final byte IMAGE_WEBSITE_URL = 26;
	public static final byte IMAGE_EMAIL_URL = 27;
	
	/**
	 * Font ids index fontImageIds, fontWidths, fontCharsets and fontAttributes in parallel, and
	 * also the three-slot font row of resources.
	 */
	public static final byte FONT_ARIAL_24_REG_WHITE = 0;
	public static final byte FONT_ARIAL_24_REG_BLACK = 1;
	public static final byte FONT_SPORTSNIGHT = 2;
	
	/**
	 * Row numbers of the resources cache. Row 0 holds decoded Bitmaps and row 1 holds ConcreteFont
	 * objects.
	 */
	public static final byte RESOURCE_IMAGE = 0;
	public static final byte RESOURCE_FONT = 1;
	
	/**
	 * playSound takes SOUND_STOP as a request to stop every sound, not as an index into
	 * soundResourceIndices.
	 */
	public static final byte SOUND_NONE = -1;
	public static final byte SOUND_STOP = -2;
	
    /**
     * SOUND_THEME, at index 0, is the music track: loadSounds hands it to the music player,
     * playSound routes it to playMusic, and RMSStore.musicOn rather than soundOn decides whether
     * it plays.
     */
    public static final byte SOUND_THEME = 0;
    // Indices into soundResourceIndices.
    public static final byte SOUND_PEARL_DROP = 1;
    public static final byte SOUND_MOVE_PIECE = 2;
    public static final byte SOUND_CLEAR_MOVE = 3;
    public static final byte SOUND_CLICK = 4;	
    
    /**
     * Parallel per-font tables, set by the constructor for the detected size and read only when
     * getFont builds a font. Each font id selects a glyph-sheet image id, a width row, a character
     * set string and an attribute row.
     */
    protected static byte[] fontImageIds;
    protected static byte[][] fontWidths;
	protected static String[] fontCharsets;
	protected static int[][] fontAttributes;
		
	/**
	 * Android ARGB color ints; the leading ff byte makes every one of them fully opaque.
	 */
	public static final int WHITE = 0xffffffff;
	public static final int RED = 0xffff0000;
	public static final int DARK_BLUE = 0xff002266;
	public static final int BLUE = 0xff003399;
	public static final int LIGHT_BLUE = 0xFF0055FF;
	public static final int LIGHTEST_BLUE = 0xffdef0ff;
	public static final int YELLOW = 0xffffff10;
	public static final int BLACK = 0xFF000000;
	public static final int GRAY = 0xff808080;
	public static final int LIGHT_GRAY = 0xff666666;
	
	//Anchorpoint modifiers
	public final static int	HCENTER	= 1;
	public final static int	VCENTER	= 2;
	public final static int	LEFT	= 4;
	public final static int	RIGHT	= 8;
	public final static int	TOP	= 16;
	public final static int	BOTTOM	= 32;
	public final static int	BASELINE	= 64;
	/**
	 * Suffix that getDisplayString appends to text it has shortened; its width comes from the same
	 * font.
	 */
	private static final String DOTS = "...";
		
    /**
     * Both are read from the default display in the constructor, so they follow the current
     * orientation. getScreenSize compares them exactly, and any size not listed there yields 0.
     */
    public static int screenWidth = 0;
	public static int screenHeight = 0;
	/**
	 * Set by startAnimation and cleared by stopAnimation and initStatics, so it is non-null only
	 * while this canvas's animation thread is meant to run.
	 */
	public static ConcreteCanvas runningInstance = null;
	/**
	 * Drawable ids ordered by the IMAGE_ constants. getImage decodes an entry the first time its
	 * slot in resources is empty.
	 */
	public static int[] imageResourceIndices = null;
    /**
     * Two-row cache: resources[RESOURCE_IMAGE][imageId] holds a Bitmap and
     * resources[RESOURCE_FONT][fontId] holds a ConcreteFont. The constructor sizes both rows, and
     * null slots mean "not loaded yet".
     */
    private Object resources[][] = new Object[][]{null,null};
    
    /**
     * Splash timings and positions, assigned by the constructor per screen size. For sizes without
     * a case they keep their previous values.
     */
    public static int concreteSplashMillis;
    public static int[] concreteSplashLine1Position;
    public static int[] concreteSplashLine1ImageRect;
    public static int mobiglooSplashMillis;
    public static int gameSplashMaxProgress;
    public static int gameSplashMillis;
    public static int[] gameSplashProgressImageRect;
    public static int[] gameSplashProgressPosition;
	
    // Objects that only need to be allocated once.
    private Paint paint = new Paint();
    private Rect globalRect = new Rect(0, 0, 0, 0); // Position of the image on the screen
    private Rect localRect = new Rect(0, 0, 0, 0); // Parts of the image to copy
    /**
     * Lock shared by Updater.run, the animation loop, startAnimation and stopAnimation. The loop
     * also waits on it, so stopAnimation can wake it with notify.
     */
    public Object canvasToken = new Object();
    /**
     * Created in the constructor with the application context.
     */
    ConcreteView view = null;
    //Sounds
    public final int[] soundResourceIndices = new int[]{
    		R.raw.abyss_theme,
    		R.raw.pearl_drop, 
    		R.raw.move_piece,
    		R.raw.cleared_move,
    		R.raw.click
	};
    /**
     * Passed to every BitmapFactory.decodeResource call in getImage.
     */
    public BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
    /**
     * Sized to the number of entries in soundResourceIndices; loadSounds fills it, and playSound
     * and stopSounds address sounds by their raw resource id.
     */
    SoundEffects sounds;
	
    /**
     * Creates the view and the sound effects and sets up the image, font and
     * position tables for the current screen size.
     */
    public ConcreteCanvas (){
    	// With inScaled off, BitmapFactory keeps each bitmap at its stored pixel size instead of
    	// scaling it for the display density. Source rectangles given in pixels therefore address
    	// the sheet as stored.
    	bitmapOptions.inScaled = false;
    	view = new ConcreteView(ConcreteApplication.instance.getApplicationContext());
    	
		// Create the sound effects.
    	sounds = new SoundEffects(soundResourceIndices.length,ConcreteApplication.instance.getApplicationContext());
		//
		screenWidth = ConcreteApplication.instance.getWindowManager().getDefaultDisplay().getWidth();
		// Both dimensions must be set before the switches below, because getScreenSize reads them.
		// A portrait 320x480 display and a landscape 480x320 one give different results.
		screenHeight = ConcreteApplication.instance.getWindowManager().getDefaultDisplay().getHeight();		
		
		
		// One slot per IMAGE_ constant, 0 to 27; every slot starts as null and getImage fills it
		// on demand.
		resources[RESOURCE_IMAGE] = new Object[28];
		// Only 240x320, 320x480, 480x854 and 480x800 have drawable lists. For any other result of
		// getScreenSize, including 0, imageResourceIndices is left as it was.
		switch (getScreenSize())
		{
			case SCREEN_240X320:
				imageResourceIndices = new int[]{
						R.drawable.concrete_splash_240x320,
						R.drawable.menu_screen_240x320,
						R.drawable.menu_screen_240x320,
						R.drawable.box_selected_240x320, 
						R.drawable.box_unselected_240x320, 
						R.drawable.menu_highlight_240x320, 
						R.drawable.elements_240x320, 
						R.drawable.logo_240x320, 
						R.drawable.font_arial_24bit_240x320,						
						R.drawable.metal_bar_240x320,
						R.drawable.wood_bar_240x320,
						R.drawable.ball_anim_240x320, 
						R.drawable.diamond_pieces_240x320, 
						R.drawable.gel_pieces_240x320,
						R.drawable.metal_frame_240x320,
						R.drawable.wood_frame_240x320, 
						R.drawable.game_background_240x320, 
						R.drawable.menu_240x320,
						R.drawable.game_resources_240x320,
						R.drawable.metal_gear_anim_240x320,
						R.drawable.wood_gear_anim_240x320,
						R.drawable.mobigloo_about_240x320,
						R.drawable.mobigloo_splash_240x320,
						R.drawable.loading_text_240x320,
						R.drawable.loading_pearl_240x320,
						R.drawable.font_sportsnight_240x320,
						R.drawable.website_240x320,
						R.drawable.email_240x320
						};
				break;
			case SCREEN_320X480:
				imageResourceIndices = new int[]{
						R.drawable.concrete_splash,
						R.drawable.menu_screen,
						R.drawable.menu_screen,
						R.drawable.box_selected, 
						R.drawable.box_unselected, 
						R.drawable.menu_highlight, 
						R.drawable.elements, 
						R.drawable.logo, 
						R.drawable.font_arial_24bit,						
						R.drawable.metal_bar,
						R.drawable.wood_bar,
						R.drawable.ball_anim, 
						R.drawable.diamond_pieces, 
						R.drawable.gel_pieces,
						R.drawable.metal_frame,
						R.drawable.wood_frame, 
						R.drawable.game_background, 
						R.drawable.menu,
						R.drawable.game_resources,
						R.drawable.metal_gear_anim,
						R.drawable.wood_gear_anim,
						R.drawable.mobigloo_about,
						R.drawable.mobigloo_splash,
						R.drawable.loading_text,
						R.drawable.loading_pearl,
						R.drawable.font_sportsnight,
						R.drawable.website,
						R.drawable.email
						};
				break;
			case SCREEN_480X854:
				imageResourceIndices = new int[]{
						R.drawable.concrete_splash_480w,
						R.drawable.menu_screen_480w,
						R.drawable.menu_screen_480w,
						R.drawable.box_selected_480w, 
						R.drawable.box_unselected_480w, 
						R.drawable.menu_highlight_480w, 
						R.drawable.elements_480w, 
						R.drawable.logo_480w, 
						R.drawable.font_arial_24bit_480w,						
						R.drawable.metal_bar_480w,
						R.drawable.wood_bar_480w,
						R.drawable.ball_anim_480w, 
						R.drawable.diamond_pieces_480w, 
						R.drawable.gel_pieces_480w,
						R.drawable.metal_frame_480w,
						R.drawable.wood_frame_480w, 
						R.drawable.game_background_480w, 
						R.drawable.menu_480w,
						R.drawable.game_resources_480w,
						R.drawable.metal_gear_anim_480w,
						R.drawable.wood_gear_anim_480w,
						R.drawable.mobigloo_about_480w,
						R.drawable.mobigloo_splash_480w,
						R.drawable.loading_text_480w,
						R.drawable.loading_pearl_480w,
						R.drawable.font_sportsnight_480w,
						R.drawable.website_480w,
						R.drawable.email_480w
						};
				break;
			// 480x800 takes the 480w drawables except for the menu screen, the two frames and the
			// game background, which have their own 480x800 versions.
			case SCREEN_480X800:
				imageResourceIndices = new int[]{
						R.drawable.concrete_splash_480w,
						R.drawable.menu_screen_480x800,
						R.drawable.menu_screen_480x800,
						R.drawable.box_selected_480w, 
						R.drawable.box_unselected_480w, 
						R.drawable.menu_highlight_480w, 
						R.drawable.elements_480w, 
						R.drawable.logo_480w, 
						R.drawable.font_arial_24bit_480w,						
						R.drawable.metal_bar_480w,
						R.drawable.wood_bar_480w,
						R.drawable.ball_anim_480w, 
						R.drawable.diamond_pieces_480w, 
						R.drawable.gel_pieces_480w,
						R.drawable.metal_frame_480x800,
						R.drawable.wood_frame_480x800, 
						R.drawable.game_background_480x800, 
						R.drawable.menu_480w,
						R.drawable.game_resources_480w,
						R.drawable.metal_gear_anim_480w,
						R.drawable.wood_gear_anim_480w,
						R.drawable.mobigloo_about_480w,
						R.drawable.mobigloo_splash_480w,
						R.drawable.loading_text_480w,
						R.drawable.loading_pearl_480w,
						R.drawable.font_sportsnight_480w,
						R.drawable.website_480w,
						R.drawable.email_480w
						};
				break;
		}
		
		// Three font slots, one per FONT_ constant, filled lazily by getFont.
		resources[RESOURCE_FONT] = new Object[3];
		switch (getScreenSize())
		{
		case SCREEN_240X320:
			// Fonts 0 and 1 use the same glyph image and character set. Their attribute rows
			// differ only in element 5 (WHITE against BLACK), which getFont passes to setColor, so
			// they draw the same glyphs in two colors.
			fontImageIds = new byte[]{
					IMAGE_ARIAL_24_REG_FONT, 
					IMAGE_ARIAL_24_REG_FONT,
					IMAGE_SPORTSNIGHT_FONT
					};
			
	        // getFont hands each width row to ConcreteFont together with the charset string of the
	        // same font index.
	        fontWidths = new byte[][] {
	        		{13, 11, 14, 12, 11, 10, 13, 12, 2, 8, 12, 9, 14, 12, 14, 11, 14, 13,
	        			12, 11, 12, 13, 18, 13, 13, 12, 9, 9, 10, 10, 10, 6, 10, 9, 2, 4, 9, 2, 14, 9, 
	        			10, 9, 9, 6, 9, 5, 9, 10, 14, 10, 10, 10, 10, 6, 10, 10, 10, 10, 10, 10, 10, 10, 
	        			11, 3, 19, 12, 10, 17, 9, 13, 7, 6, 5, 12, 11, 2, 6, 6, 3, 6, 3, 11, 11, 10, 
	        			4, 6, 11, 6, 6, 5, 4, 3, 3, 3},
	        			{13, 11, 14, 12, 11, 10, 13, 12, 2, 8, 12, 9, 14, 12, 14, 11, 14, 13, 12, 11, 12, 13, 18, 13, 13, 12, 
	        			9, 9, 10, 10, 10, 6, 10, 9, 2, 4, 9, 2, 14, 9, 10, 9, 9, 6, 9, 5, 9, 10, 14, 10, 10, 
	        			10, 10, 6, 10, 10, 10, 10, 10, 10, 10, 10, 11, 3, 19, 12, 10, 17, 9, 13, 7, 6, 5, 12, 11, 
	        			2, 6, 6, 3, 6, 3, 11, 11, 10, 4, 6, 11, 6, 6, 5, 4, 3, 3, 3},
	        			{12, 14, 14, 14, 13, 13, 14, 14, 7, 14, 14, 12, 16, 14, 14, 14, 14, 14, 
	        			14, 13, 14, 13, 16, 14, 13, 14, 12, 14, 14, 14, 13, 13, 14, 14, 7, 
	        			14, 14, 12, 16, 14, 14, 14, 14, 14, 14, 13, 14, 13, 16, 14, 13, 14, 14, 7, 14, 14, 13, 14, 14, 
	        			14, 14, 14, 9, 7, 12, 10, 10, 13, 11, 14, 9, 9, 8, 11, 11, 8, 9, 9, 6, 8, 5, 11, 11, 12, 6, 
	        			7, 11, 8, 9, 9, 9, 6, 5, 5}
	        			};
			
	        fontCharsets = new String[] {
	        		"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789~!@#$%^&*()_+|{}:\"'<>?`-=\\/[];,.", 
	        		"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789~!@#$%^&*()_+|{}:\"'<>?`-=\\/[];,.",
	        		"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789~!@#$%^&*()_+|{}:\"'<>?`-=\\/[];,."
	        		};
			
	        // Elements 0 to 4 of each row go to the ConcreteFont constructor in order, and
	        // elements 5, 6 and 7 go to setColor, setStyle and setColor2. getFont builds a font
	        // only from a row with more than 3 elements.
	        fontAttributes = new int[][]{
	        		{20, 15, 1, 0, 4, WHITE, 1, 0x00},
	        		{20, 15, 1, 0, 4, BLACK, 1, 0x00},
	        		{16, 13, 0, 0, 6, 0, 1, 0x00}
	        		};
			break;
		case SCREEN_320X480:
			fontImageIds = new byte[]{
					IMAGE_ARIAL_24_REG_FONT, 
					IMAGE_ARIAL_24_REG_FONT,
					IMAGE_SPORTSNIGHT_FONT
					};
			
		    fontWidths = new byte[][] {
		    		{
		    		17, 14, 16, 15, 14, 13, 17, 14, 4, 10, 15, 11, 17, 
		    		14, 18, 14, 18, 16, 15, 14, 14, 17, 22, 16, 16, 14, 
		    		12, 11, 12, 12, 12, 7, 12, 11, 3, 6, 11, 3, 17, 11, 
		    		12, 11, 12, 7, 11, 6, 11, 12, 17, 12, 12, 11, 12, 7, 12, 12, 
		    		12, 12, 12, 12, 12, 12, 13, 4, 23, 13, 12, 20, 11, 
		    		15, 8, 7, 6, 14, 13, 3, 7, 7, 
		    		4, 7, 3, 13, 13, 12, 5, 7, 13, 8, 8, 5, 5, 4, 4, 4
				},{ 
					17, 14, 16, 15 ,14, 13, 17, 14, 4, 10, 15, 11, 17, 14, 18, 
					14, 18, 16, 15, 14, 14, 17, 22, 16, 16, 14, 12, 11, 
					12, 12, 12, 7, 12, 11, 3, 6, 11, 3, 17, 11, 12, 11, 12, 7, 
					11, 6, 11, 12, 17, 12, 12, 11, 12, 7, 12, 12, 12, 12, 12, 12, 
					12, 12, 13, 4, 23, 13, 12, 20, 11, 15, 8, 7, 
					6, 14, 13, 3, 7, 7, 4, 7, 3, 13, 13, 12, 5, 7, 
					13, 8, 8, 5, 5, 4, 4, 4
				},{
					14, 17, 16, 16, 16, 16, 16, 17 ,9, 16, 17, 14, 18, 16, 15, 16, 15, 16, 17, 15, 16, 15, 
					18, 17, 15, 16, 14, 17, 16, 16, 16, 16, 16, 17, 9, 16, 17, 14, 18, 
					16, 15, 16, 15, 16, 17, 15, 16, 15, 18, 
					17, 15, 16, 15, 9, 16, 16, 16, 17, 16, 16, 15, 16, 13, 8, 18, 13, 11, 18, 
					11, 15, 9, 10, 9, 13, 13, 8, 10, 10, 7, 10, 6, 12, 12, 14, 6, 7, 12, 6, 10, 10, 10, 7, 6, 6
				}};
			
		    fontCharsets = new String[] {
		    		"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789~!@#$%^&*()_+|{}:\"'<>?`-=\\/[];,.", 
		    		"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789~!@#$%^&*()_+|{}:\"'<>?`-=\\/[];,.",
		    		"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789~!@#$%^&*()_+|{}:\"'<>?`-=\\/[];,."
		    		};
			
		    // Same row layout as for 240x320, with larger leading values for this screen size.
		    fontAttributes = new int[][]{
		    		{24, 18, 1, 0, 4, WHITE, 1, 0x00},
		    		{24, 18, 1, 0, 4, BLACK, 1, 0x00},
		    		{20, 15, 1, 0, 4, 0, 1, 0x00}
		    		};
			break;
		// The 480x800 and 480x854 cases assign identical font tables.
		case SCREEN_480X800:
			fontImageIds = new byte[]{
					IMAGE_ARIAL_24_REG_FONT, 
					IMAGE_ARIAL_24_REG_FONT,
					IMAGE_SPORTSNIGHT_FONT
					};
			
	        fontWidths = new byte[][] {
	        		{20,19,19,18,16,14,20,17,5,14,19,15,21,17,20,
	        		16,21,19,17,17,17,20,27,19,19,17,14,15,14,15,15,10,15,14,5,8,14,5,22,
	        		14,16,15,15,10,14,9,15,15,23,15,15,13,14,10,14,14,
	        		15,14,14,14,14,14,15,5,26,15,14,23,13,20,10,8,7,
	        		17,15,4,10,10,5,11,5,15,15,16,7,8,15,9,9,8,8,5,5,
	        		5},
	        		{20,19,19,18,16,14,20,17,5,14,19,15,21,17,20,16,21,
	        		19,17,17,17,20,27,19,19,17,14,15,14,15,15,10,15,14,5,8,14,5,22,14,16,
	        		15,15,10,14,9,15,15,23,15,15,13,14,10,14,14,15,14,
	        		14,14,14,14,15,5,26,15,14,23,13,20,10,8,7,
	        		17,15,4,10,10,5,11,5,15,15,16,7,8,15,9,9,8,8,5,5,
	        		5},
	        		{
				        17,20,19,19,18,18,19,20,10,19,20,16,22,19,18,19,18,19,20,18,19,17,25,20,17,20,
				        17,20,19,19,18,18,19,20,10,19,20,16,22,19,18,19,18,19,20,18,19,17,25,20,17,20,19,10,19,19,19,20,19,20,
				        18,19,15,9,23,16,14,22,13,18,11,11,11,16,15,9,12,12,9,12,8,15,15,16,8,10,15,11,13,12,12,8,7,7
	        		}
	        };
			
	        fontCharsets = new String[] {
	        		"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789~!@#$%^&*()_+|{}:\"'<>?`-=\\/[];,.",
	        		"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789~!@#$%^&*()_+|{}:\"'<>?`-=\\/[];,.",
	        		"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789~!@#$%^&*()_+|{}:\"'<>?`-=\\/[];,."		
	        };
			
	        fontAttributes = new int[][]{
	        		{28, 20, 1, 0, 4, WHITE, 1, 0x00},
	        		{28, 20, 1, 0, 4, BLACK, 1, 0x00},
	        		{24, 18, 1, 0, 4, 0, 1, 0x00}
	        };
			break;
		case SCREEN_480X854:
			fontImageIds = new byte[]{
					IMAGE_ARIAL_24_REG_FONT, 
					IMAGE_ARIAL_24_REG_FONT,
					IMAGE_SPORTSNIGHT_FONT
					};
			
	        fontWidths = new byte[][] {
	        		{20,19,19,18,16,14,20,17,5,14,19,15,21,17,20,
	        		16,21,19,17,17,17,20,27,19,19,17,14,15,14,15,15,10,15,14,5,8,14,5,22,
	        		14,16,15,15,10,14,9,15,15,23,15,15,13,14,10,14,14,
	        		15,14,14,14,14,14,15,5,26,15,14,23,13,20,10,8,7,
	        		17,15,4,10,10,5,11,5,15,15,16,7,8,15,9,9,8,8,5,5,
	        		5},
	        		{20,19,19,18,16,14,20,17,5,14,19,15,21,17,20,16,21,
	        		19,17,17,17,20,27,19,19,17,14,15,14,15,15,10,15,14,5,8,14,5,22,14,16,
	        		15,15,10,14,9,15,15,23,15,15,13,14,10,14,14,15,14,
	        		14,14,14,14,15,5,26,15,14,23,13,20,10,8,7,
	        		17,15,4,10,10,5,11,5,15,15,16,7,8,15,9,9,8,8,5,5,
	        		5},
	        		{
				17,20,19,19,18,18,19,20,10,19,20,16,22,19,18,19,18,19,20,18,19,17,25,20,17,20,17,
				20,19,19,18,18,19,20,10,19,20,16,22,19,18,19,18,19,20,18,19,17,25,20,17,20,19,10,
				19,19,19,20,19,20,18,19,15,9,23,16,14,22,13,18,11,11,11,16,15,9,12,12,9,12,8,15,15,16,8,10,15,11,13,12,12,8,7,7
				}
	        };
			
	        fontCharsets = new String[] {
	        		"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789~!@#$%^&*()_+|{}:\"'<>?`-=\\/[];,.",
	        		"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789~!@#$%^&*()_+|{}:\"'<>?`-=\\/[];,.",
	        		"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789~!@#$%^&*()_+|{}:\"'<>?`-=\\/[];,."		
	        };
			
	        fontAttributes = new int[][]{
	        		{28, 20, 1, 0, 4, WHITE, 1, 0x00},
	        		{28, 20, 1, 0, 4, BLACK, 1, 0x00},
	        		{24, 18, 1, 0, 4, 0, 1, 0x00}
	        };
			break;
		}
		
				
		//
		// Specific or standard positions
		//
		switch (getScreenSize())
		{
		// Splash values per size. 320x480 takes exactly the 240x320 values, and the two 480-wide
		// sizes differ from them only in the first line's position and image rectangle. Durations
		// and progress values are the same in every case.
		case SCREEN_240X320:
			concreteSplashMillis = 2000;
			concreteSplashLine1Position = new int[]{73, 43, 20, 20};
			concreteSplashLine1ImageRect = new int[]{0, 67, 8, 24,0};
			
			mobiglooSplashMillis = 1500;
			
			gameSplashMaxProgress = 10;
			gameSplashMillis = 5000;
			gameSplashProgressPosition = new int[]{101, 253, 20, 20};
			gameSplashProgressImageRect = new int[]{101, 320, 278, 20, 1};
			break;
		case SCREEN_320X480:
			concreteSplashMillis = 2000;
			concreteSplashLine1Position = new int[]{73, 43, 20, 20};
			concreteSplashLine1ImageRect = new int[]{0, 67, 8, 24,0};
			
			mobiglooSplashMillis = 1500;
			
			gameSplashMaxProgress = 10;
			gameSplashMillis = 5000;
			gameSplashProgressPosition = new int[]{101, 253, 20, 20};
			gameSplashProgressImageRect = new int[]{101, 320, 278, 20, 1};
			break;
		case SCREEN_480X800:
		case SCREEN_480X854:
			concreteSplashMillis = 2000;
			concreteSplashLine1Position = new int[]{131, 76, 20, 20};
			concreteSplashLine1ImageRect = new int[]{0, 121, 15, 44,0};
			
			mobiglooSplashMillis = 1500;
			
			gameSplashMaxProgress = 10;
			gameSplashMillis = 5000;
			gameSplashProgressPosition = new int[]{101, 253, 20, 20};
			gameSplashProgressImageRect = new int[]{101, 320, 278, 20, 1};
			break;
		}
	}
    /**
     * Used to reset static objects between application instances.
     */
    public static void initStatics(){
		// Clearing runningInstance stops a canvas from an earlier run being reached through the
		// static field. The next constructor rebuilds imageResourceIndices for a known screen
		// size.
		runningInstance = null;
		
		imageResourceIndices = null;
    }
    
	/** Loads all of the sounds defined in soundResourceIndices; the theme is loaded into the music player. */
	public void loadSounds(){
		// The loop index is the sound id, so index 0 (SOUND_THEME) goes to the music player and
		// every other entry is registered as an effect under its raw resource id. playSound and
		// stopSounds later refer to the sounds by the same ids.
		for(byte i=0; i<soundResourceIndices.length; i++){
			if(i != SOUND_THEME){
				sounds.addSound(soundResourceIndices[i]);
			}
			else{
				sounds.initMusicPlayer(soundResourceIndices[i]);
			}
		}
	}
	
	/**
	 * Play a sound. SOUND_STOP stops all sounds.
	 * @param soundNumber
	 */
	public void playSound(byte soundNumber){
		// SOUND_STOP is handled first and ignores the settings. Any other id plays only if
		// isSoundOn allows it: the theme through the music player, and an effect through
		// sounds.play with its raw resource id.
		if(soundNumber == SOUND_STOP)
			stopSounds();
		else if(isSoundOn(soundNumber)){
			if(soundNumber != SOUND_THEME)
				sounds.play(soundResourceIndices[soundNumber]);
			else
				sounds.playMusic();
		}
		
	}
	
	/**
	 * Stops all of the sounds and the music.
	 */
	public void stopSounds(){
		// Stops every effect and the music whatever the RMSStore settings are, so sounds already
		// playing stop even after the user has turned sound off.
		for(int i=0; i<soundResourceIndices.length; i++){
			if(i != SOUND_THEME)
				sounds.stop(soundResourceIndices[i]);
			else
				sounds.stopMusic();
		}
	}	
	
	/**
	 * Starts the animation thread.
	 */
	public void startAnimation(){
		// Calling this while a thread is running does nothing. The lock keeps it from interleaving
		// with stopAnimation or with the loop's identity check, and the new thread runs this
		// object's run().
		synchronized(canvasToken){
			if ( animationThread == null ){
				runningInstance = this;
				animationThread = new Thread(this);
				animationThread.start();
			}
		}
	}
	/**
	 * Stops the animation thread.
	 */
	public void stopAnimation(){
		// Nulling the field is the stop signal: the loop exits once animationThread no longer
		// equals its own thread. notify wakes it from canvasToken.wait so it sees the change at
		// once instead of after the rest of its wait. The thread is not joined, and Updater drops
		// events while the field is null.
		synchronized(canvasToken){
			if ( animationThread != null ){
				animationThread = null;
				runningInstance = null;
				canvasToken.notify();
			}
		}
	}

	/**
	 * Its identity doubles as the run flag: the loop continues only while this field equals the
	 * loop's own thread.
	 */
	private Thread animationThread;
	/**
	 * Time of the last completed tick, written by Updater. It is 0 before the first tick, which
	 * makes the loop queue one at once.
	 */
	private long lastAnimation;
	/**
	 * Time read on each loop pass; Updater copies it into lastAnimation when a tick finishes.
	 */
	private long currentTime;
	/**
	 * True from the moment a tick is queued until its Updater finishes, so at most one tick is
	 * pending at a time.
	 */
	private boolean tickRunning;
	/**
	 * Returns the screen's result, or false when scene is null or update throws. Catching
	 * Throwable keeps one failing update from reaching the caller.
	 */
	public boolean runUpdate(ConcreteScreen scene ,byte event, int arg1, int arg2){
		try{
			if (scene != null)
				return scene.update(event, arg1, arg2);
		}
		catch(Throwable e){
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Used to run things like update() in the UI thread. 
	 * @param event
	 * @param arg1
	 * @param arg2
	 */
	@Override
	public void queueUpdate(byte event, int arg1, int arg2){
		// Each post carries its own Updater, so a later event cannot overwrite a tick not yet run.
		ConcreteApplication.instance.runOnUiThread(new Updater(event, arg1, arg2));
	}

	/**
	 * Lazy load: decodes the drawable for id on first use and then returns the cached Bitmap until
	 * clearResource or a clean method nulls the slot.
	 */
	public Bitmap getImage(int id){
		if(resources[RESOURCE_IMAGE][id] == null){
			resources[RESOURCE_IMAGE][id] = BitmapFactory.decodeResource(ConcreteApplication.instance.getApplicationContext().getResources(), imageResourceIndices[id], bitmapOptions);
		}
		return (Bitmap)resources[RESOURCE_IMAGE][id];
	}
	
	/**
	 * Builds and caches a ConcreteFont from the parallel tables on first use. A font whose
	 * attribute row has 3 or fewer elements is never built, so its slot stays null and callers
	 * fall back through their instanceof checks.
	 */
	public Object getFont(byte font){
		if(resources[RESOURCE_FONT][font] == null && fontAttributes[font].length > 3){
			ConcreteFont tmp = new ConcreteFont(fontImageIds[font],fontWidths[font],fontAttributes[font][0],fontAttributes[font][1],fontAttributes[font][2],
												fontAttributes[font][3],fontAttributes[font][4],fontCharsets[font]);
			tmp.setColor(fontAttributes[font][5]);
			tmp.setStyle(fontAttributes[font][6]);
			tmp.setColor2(fontAttributes[font][7]);
			resources[RESOURCE_FONT][font] = tmp;
		}
		return resources[RESOURCE_FONT][font];
	}
	
	/* Releases the cached images and fonts and the sounds. */
	public void clean(){
		// Drops the cache references for every image and font id so they can be collected, then
		// releases the sound effects. getImage and getFont rebuild any null slot later, so drawing
		// still works after this.
		for(byte i=0; i<imageResourceIndices.length; i++){
			clearResource(RESOURCE_IMAGE, i);
		}
		
		for(byte i=0; i<fontImageIds.length; i++){
			clearResource(RESOURCE_FONT, i);
		}
		if ( sounds != null ){
			sounds.release();
		}
	}
	
	/* Releases the cached images and fonts to reduce memory usage. */
	public void cleanResources(){
		// Same as clean for images and fonts, but the sounds are kept.
		for(byte i=0; i<imageResourceIndices.length; i++){
			clearResource(RESOURCE_IMAGE, i);
		}
		
		for(byte i=0; i<fontImageIds.length; i++){
			clearResource(RESOURCE_FONT, i);
		}
		// System.gc is only a request to the VM; the bitmaps are reclaimed once nothing else
		// refers to them.
		System.gc();
	}
	/**
	 * Nulls one cache slot, and the next getImage or getFont call for that id loads it again.
	 * resourceType must be RESOURCE_IMAGE or RESOURCE_FONT.
	 */
	public void clearResource(byte resourceType, byte id){
		if ( resources != null ){
			resources[resourceType][id] = null;
		}
	}
	
	/** Draws a string using a position given as {x, y, anchor, fontId}. **/
	public int drawString(Canvas g, String aString, int[] position){
		// position is {x, y, anchor, fontId}; for example {10, 30, 20, 0} draws font 0 with its
		// LEFT|TOP point at 10,30.
		return drawString(g, aString, position[0], position[1], position[2], (byte)position[3]);
	}
	
	/**
	 * Returns what ConcreteFont.drawString returns. When the slot holds no ConcreteFont, nothing
	 * is drawn and x comes back unchanged.
	 */
	public int drawString(Canvas g, String aString, int x, int y, int anchor, byte fontId){
		Object font = getFont(fontId);
		if(font instanceof ConcreteFont)
			return ((ConcreteFont)font).drawString(g, aString, x, y, anchor);
		return x;
	}
	
	/**
	 * rect is {x, y, width, height}; any further elements are ignored.
	 */
	public int drawStringInRect(Canvas g, String aString, int x, int y, int[] rect, int anchor, byte fontId)
	{
		return drawStringInRect(g, aString, x, y, rect[0], rect[1], rect[2], rect[3], anchor, fontId);
	}
	
	/**
	 * Draw a string on the screen at an offset within a rectangle.
	 * @param g	Canvas
	 * @param aString String to draw 
	 * @param x X offset
	 * @param y Y offset
	 * @param anchor Anchor for the X, Y position relative to the rectangle
	 * @return Result of drawString, or x if the font is not available
	 */
	public int drawStringInRect(Canvas g, String aString, int x, int y, int rectx, int recty, int rectwidth, int rectheight, int anchor, byte fontId)
	{
		// Turns the offset into an absolute x. LEFT counts from the left edge, RIGHT counts inward
		// from the right edge, and HCENTER ignores x and uses the middle. Example: rect {10, 20,
		// 100, 40} with anchor RIGHT|TOP (24) and x = 5 gives 10+100-5 = 105. The same anchor is
		// then passed to the font, which aligns the text to that point.
		if(checkAnchor(anchor, LEFT)){
			x = rectx + x;
		}
		else if(checkAnchor(anchor, RIGHT)){
			x = rectx + rectwidth - x;
		}
		else if(checkAnchor(anchor, HCENTER)){
			x = rectx + rectwidth/2;
		}
		// The vertical axis works the same way. In the example, TOP and y = 3 give 20+3 = 23,
		// while BOTTOM would give 20+40-3 = 57.
		if(checkAnchor(anchor, TOP)){
			y = recty + y;
		}
		else if(checkAnchor(anchor, BOTTOM)){
			y = recty + rectheight - y;
		}
		else if(checkAnchor(anchor, VCENTER)){
			y = recty + rectheight/2;
		}
		return drawString(g, aString, x, y, anchor, fontId);
	}
	
	/**
	 * Draws text already split by formatString, one line per entry in lines, inside a box of
	 * maxWidth by maxHeight at x, y. The vertical anchor places the whole block, and the
	 * horizontal anchor aligns each line.
	 */
	public void drawStringInRect(Canvas graphic, String string, int x, int y, int maxWidth, int maxHeight, byte fontId, int anchor,  Vector<Integer>lines, int extraLineSpacing) {
		int i, k;
		String tempString;
		int index, startIndex;
		int stringCount;
		int stringHeight;
		int width, height;
		
		width = maxWidth;
		
	    // lines holds exclusive end indices as produced by formatString. With lines null, the
	    // whole string is one line ending at len.
	    int len=string.length();
	    Object font = getFont(fontId);
	    stringHeight = fontHeight(font)+extraLineSpacing;

	    //get the expected height
		stringCount = (lines == null) ? 1 : lines.size();
		// Height from the top of the first line to the baseline of the last. With 3 lines, font
		// height 20, extra spacing 4 and ascent 15, it is 2*24+15 = 63.
		height = (stringCount - 1) * stringHeight + fontAscent(font);

		i = 0;
		k = 0;
		int yPos = y;
		if( checkAnchor(anchor, TOP) ){
			i = 0;
			k = stringCount;
		}
		else if( checkAnchor(anchor, BOTTOM) ){
			k = stringCount;
			i = 0;
			// Moves the block down so its last baseline lands on the box bottom: with maxHeight
			// 100 and height 63, drawing starts 37 pixels below y.
			yPos += maxHeight - height;
		}
		else if( checkAnchor(anchor, BASELINE) )	{
			i = 0;
			k = stringCount;
			// BASELINE centers the block vertically, for example (100-63)/2 = 18 pixels down. When
			// the text is taller than maxHeight, the block still never starts above y.
			yPos += (maxHeight - height)/2;
			if (yPos < y)
				yPos = y;
		}
	    
		int xPos = x;	
		// Each line is drawn with TOP plus one horizontal flag, so yPos is the top of that line.
		// For RIGHT or HCENTER, xPos moves to the right edge or the middle so that the font aligns
		// every line there.
		int hAnchor = TOP;
		if ( checkAnchor(anchor, LEFT) ) {
			hAnchor |= LEFT;
		}
		else if( checkAnchor(anchor, RIGHT) ) {
			xPos += maxWidth;
			hAnchor |= RIGHT;
		}
		else if( checkAnchor(anchor, HCENTER) ) {
			xPos += maxWidth/2;
			hAnchor |= HCENTER;
		}
		
		//Get the bounds
		int bwidth = graphic.getClipBounds().right;
		int bheight = graphic.getClipBounds().bottom;
		
		int rightx = xPos + width;
		
		startIndex = 0;
		if (i > 0)
			startIndex = (lines == null) ? len : lines.elementAt(i-1).intValue();
		for ( ; i < k; i++) {
			// A product of two differences is <= 0 when they have opposite signs or one is zero.
			// Here that means yPos is at most the clip bottom and yPos+stringHeight is at least
			// the clip top, and likewise across the width, so a line that touches the clip is
			// drawn.
			index = (lines == null) ? len : lines.elementAt(i).intValue();
			//make sure that the string is within the clipping region bounds
			if ( (yPos - bheight)*(yPos + stringHeight - graphic.getClipBounds().top) <= 0
					&& (xPos - bwidth)*(rightx - graphic.getClipBounds().left) <= 0 ) {
				// formatString ends a line just after the space or newline where it broke. That
				// final character is dropped here, so a stored "Hi " is drawn as "Hi".
				if(string.charAt(index-1) != ' ' && string.charAt(index-1) != '\n'){
					tempString = string.substring(startIndex, index);
				}
				else
					tempString = string.substring(startIndex, index - 1);
				drawString(graphic, tempString, xPos, yPos, hAnchor,fontId);
			}
			// startIndex and yPos advance even for skipped lines, so the lines after them stay in
			// their places.
			startIndex = index;
			yPos += stringHeight; 
		}
	}
    
	/**
	 * Both return 0 when the font cannot be built, since the private helpers they wrap return 0
	 * for anything but a ConcreteFont.
	 */
	public final int getFontHeight(byte fontId){
		return fontHeight(getFont(fontId));
	}
	
	public final int getFontAscent(byte fontId){
		return fontAscent(getFont(fontId));
	}	
	
	/**
	 * Returns the text unchanged when it fits and "" for null. Otherwise it returns the longest
	 * prefix that leaves room for DOTS, minus one more character, followed by the dots.
	 */
	public  String getDisplayString(String theText, int allowedWidth, byte fontId) {
	  if (theText == null)   return "";
	  Object font = getFont(fontId);
	  // The comparison is strict, so a text exactly allowedWidth wide is also shortened.
	  if (stringWidth(theText, font) < allowedWidth)
	    return theText;
	    
	  int dotsWidth = stringWidth(DOTS, font);
	  // Example: with allowedWidth 50 and a dots width of 9, the prefix must be narrower than 41.
	  // If "Hello wo" is the longest such prefix, the result is "Hello w...".
	  StringBuffer tmpstr = getSubStringForWidth(allowedWidth-dotsWidth, theText, font);
	  if (tmpstr.length() < theText.length()){
	    // One more character, if any is left, is dropped before the dots are appended.
	    if (tmpstr.length() > 0)
	      tmpstr.deleteCharAt(tmpstr.length() - 1);
	    tmpstr.append(DOTS);
	  }
	  return tmpstr.toString();
	}

	/**
	 * Tries prefixes from the full text downwards and returns the first narrower than
	 * allowedWidth. If even one character is too wide, it returns an empty buffer. Each try
	 * measures the whole prefix again.
	 */
	private  StringBuffer getSubStringForWidth(int allowedWidth, String textStr, Object font){
		for(int i=textStr.length(); i>0; i--){
			if(stringWidth(textStr.substring(0, i), font)<allowedWidth){
				return new StringBuffer(textStr.substring(0, i));
			}
		}
		return new StringBuffer();
	}
	
	/**
	 * Uses the font's own metrics, or 0 for null or any object that is not a ConcreteFont.
	 */
	public int stringWidth(String str, Object font){
		if(font instanceof ConcreteFont)
			return ((ConcreteFont)font).stringWidth(str);
		return 0;
	}
	
	/**
	 * Used by formatString to add up line widths one character at a time; it returns 0 without a
	 * ConcreteFont.
	 */
	private int charWidth(char textChar, Object font){
		if(font instanceof ConcreteFont)
			return ((ConcreteFont)font).charWidth(textChar);
		return 0;
	}
	
	/**
	 * The value the multi-line layout uses as ascent is the font's baseline position, or 0 without
	 * a ConcreteFont.
	 */
	private  int fontAscent(Object font)
	{
		if(font instanceof ConcreteFont)
			return ((ConcreteFont)font).getBaselinePosition();
		return 0;
	}
	
	private  int fontHeight(Object font)
	{
		if(font instanceof ConcreteFont)
			return ((ConcreteFont)font).getHeight();
		return 0;
	}
	
	/**
	 * Sets layout fields on theScreen by screen size, type and style. Other combinations and
	 * unknown sizes leave it unchanged. A LIST screen must be a ConcreteList and a FORM screen a
	 * ConcreteForm, or the cast fails.
	 */
	public void layoutScreen(ConcreteScreen theScreen){
        // Every branch assigns freshly allocated arrays, so no two screens share a layout array
        // and a screen may change its own arrays in place.
        switch (getScreenSize())
        {
        case SCREEN_240X320:
    		if(theScreen.type == ConcreteScreen.SPLASH)
    		{
    			if(theScreen.style == ConcreteScreen.STYLE_CONCRETE_SPLASH){
    				theScreen.backgroundColor = ConcreteCanvas.WHITE;
    				theScreen.backgroundImagePosition = new int[]{9, 126, 20, 3};
    				theScreen.backgroundImageRect = new int[]{0, 0, 222, 67,0};
    			}
    			else if(theScreen.style == ConcreteScreen.STYLE_MOBIGLOO_SPLASH)
    			{
    				theScreen.backgroundColor = ConcreteCanvas.WHITE;
    				theScreen.backgroundImagePosition = new int[]{9, 124, 20, 3};
    				theScreen.backgroundImageRect = new int[]{0, 0, 222, 71,22};
    			}
    			else if(theScreen.style == ConcreteScreen.STYLE_GAME_SPLASH){
    				theScreen.backgroundImageId = IMAGE_GAME_SPLASH;
    			}
    		}
    		else if(theScreen.type == ConcreteScreen.LIST)
    		{
    			// List style 0 also sets the ConcreteList fields; the other types set only the
    			// ConcreteScreen fields apart from scrollStep on forms.
    			if(theScreen.style == 0)
    			{
    				theScreen.titleText = new int[]{15, 120, 20, 0, 20};
    				theScreen.backgroundColor = 0xff144528;
    				theScreen.backgroundImageId = IMAGE_MENU_BACKGROUND;
    				
    				theScreen.leftSoftkey = new int[]{2, 289, 20, 36};
    				theScreen.rightSoftkey = new int[]{121, 289, 20, 40};
    				
    				theScreen.clientArea = new int[]{2, 75, 236, 242, 20, 20};
    				
    				theScreen.scrollUp = new int[]{217, 75, 20, 24};
    				theScreen.scrollDown = new int[]{217, 306, 20, 40};
    				
					theScreen.leftSoftkeySource = new int[]{123, 57, 117, 31, 6};
					theScreen.leftSoftkeyText = new int[]{58, 15, 3, 1, 3};
					
					theScreen.rightSoftkeySource = new int[]{123, 57, 117, 31, 6};
					theScreen.rightSoftkeyText = new int[]{58, 15, 3, 1, 3};					
					
					theScreen.itemsPosition = new int[]{118, 0, 17, 17};
					((ConcreteList)theScreen).itemTextPosition = new int[]{0, 14, 3, 20};

				    ((ConcreteList) theScreen).selectedFont = ConcreteCanvas.FONT_SPORTSNIGHT;
				    ((ConcreteList) theScreen).unselectedFont = ConcreteCanvas.FONT_SPORTSNIGHT;
				    
				    ((ConcreteList) theScreen).selectionBarImageRect = new int[]{0, 0, 234, 29, 3};
				    ((ConcreteList) theScreen).unSelectedBarImageRect = new int[]{0, 0, 234, 29, 4};
				    
					theScreen.scrollUpSource = new int[]{22, 68, 22, 11, 6};
					theScreen.scrollDownSource = new int[]{22, 57, 22, 11, 6};
    			}
    		}
    		else if(theScreen.type == ConcreteScreen.FORM)
    		{
    			if(theScreen.style == 0)
    			{
    				theScreen.titleText = new int[]{15, 120, 20, 0, 20};
    				theScreen.backgroundColor = 0xff144528;
    				theScreen.backgroundImageId = IMAGE_MENU_BACKGROUND;
    				
    				theScreen.leftSoftkey = new int[]{2, 289, 20, 36};
    				theScreen.rightSoftkey = new int[]{121, 289, 20, 40};
    				
    				theScreen.clientArea = new int[]{5, 75, 230, 242, 20, 20};
    				
    				theScreen.scrollUp = new int[]{217, 75, 20, 24};
    				theScreen.scrollDown = new int[]{217, 306, 20, 40};
    				
    				((ConcreteForm)theScreen).scrollStep = 20;
    				
					theScreen.leftSoftkeySource = new int[]{123, 57, 117, 31, 6};
					theScreen.leftSoftkeyText = new int[]{58, 15, 3, 1, 3};
					
					theScreen.rightSoftkeySource = new int[]{123, 57, 117, 31, 6};
					theScreen.rightSoftkeyText = new int[]{58, 15, 3, 1, 3};					
					
					theScreen.itemsPosition = new int[]{1, 10, 5, 20};
					
					theScreen.scrollUpSource = new int[]{22, 68, 22, 11, 6};
					theScreen.scrollDownSource = new int[]{22, 57, 22, 11, 6};
    			}
				else if(theScreen.style == 4)
				{
					// For this size, form style 4 receives the same values as form style 0.
					theScreen.titleText = new int[]{15, 120, 20, 0, 20};
    				theScreen.backgroundColor = 0xff144528;
    				theScreen.backgroundImageId = IMAGE_MENU_BACKGROUND;
    				
    				theScreen.leftSoftkey = new int[]{2, 289, 20, 36};
    				theScreen.rightSoftkey = new int[]{121, 289, 20, 40};
    				
    				theScreen.clientArea = new int[]{5, 75, 230, 242, 20, 20};
    				
    				theScreen.scrollUp = new int[]{217, 75, 20, 24};
    				theScreen.scrollDown = new int[]{217, 306, 20, 40};
    				
    				((ConcreteForm)theScreen).scrollStep = 20;
    				
					theScreen.leftSoftkeySource = new int[]{123, 57, 117, 31, 6};
					theScreen.leftSoftkeyText = new int[]{58, 15, 3, 1, 3};
					
					theScreen.rightSoftkeySource = new int[]{123, 57, 117, 31, 6};
					theScreen.rightSoftkeyText = new int[]{58, 15, 3, 1, 3};					
					
					theScreen.itemsPosition = new int[]{1, 10, 5, 20};
					
					theScreen.scrollUpSource = new int[]{22, 68, 22, 11, 6};
					theScreen.scrollDownSource = new int[]{22, 57, 22, 11, 6};
				}
    		}
            break;
        // Same structure as 240x320, with only coordinates changed. The softkey and scroll-arrow
        // source rectangles are identical on every screen size.
        case SCREEN_320X480:
    		if(theScreen.type == ConcreteScreen.SPLASH)
    		{
    			if(theScreen.style == ConcreteScreen.STYLE_CONCRETE_SPLASH){
    				theScreen.backgroundColor = ConcreteCanvas.WHITE;
    				theScreen.backgroundImagePosition = new int[]{49, 206, 20, 3};
    				theScreen.backgroundImageRect = new int[]{0, 0, 222, 67, 0};
    			}
    			else if(theScreen.style == ConcreteScreen.STYLE_MOBIGLOO_SPLASH)
    			{
    				theScreen.backgroundColor = WHITE;
    				theScreen.backgroundImagePosition = new int[]{49, 204, 20, 3};
    				theScreen.backgroundImageRect = new int[]{0, 0, 222, 71,22};
    			}
    			else if(theScreen.style == ConcreteScreen.STYLE_GAME_SPLASH){
    				theScreen.backgroundImageId = IMAGE_GAME_SPLASH;
    			}
    		}
    		else if(theScreen.type == ConcreteScreen.LIST)
    		{
    			if(theScreen.style == 0)
    			{
    				theScreen.titleText = new int[]{15, 120, 20, 0, 20};
    				theScreen.backgroundColor = 0xff144528;
    				theScreen.backgroundImageId = IMAGE_MENU_BACKGROUND;
    				
    				theScreen.leftSoftkey = new int[]{2, 449, 20, 36};
    				theScreen.rightSoftkey = new int[]{201, 449, 20, 40};
    				
    				theScreen.clientArea = new int[]{10, 145, 300, 332, 20, 20};
    				
    				theScreen.scrollUp = new int[]{297, 145, 20, 24};
    				theScreen.scrollDown = new int[]{297, 466, 20, 40};
    				
					theScreen.leftSoftkeySource = new int[]{123, 57, 117, 31, 6};
					theScreen.leftSoftkeyText = new int[]{58, 15, 3, 1, 3};
					
					theScreen.rightSoftkeySource = new int[]{123, 57, 117, 31, 6};
					theScreen.rightSoftkeyText = new int[]{58, 15, 3, 1, 3};					
					
					theScreen.itemsPosition = new int[]{150, 0, 17, 17};
					((ConcreteList)theScreen).itemTextPosition = new int[]{0, 18, 3, 20};
				    
				    ((ConcreteList) theScreen).selectedFont = ConcreteCanvas.FONT_SPORTSNIGHT;
				    ((ConcreteList) theScreen).unselectedFont = ConcreteCanvas.FONT_SPORTSNIGHT;
				    
				    ((ConcreteList) theScreen).selectionBarImageRect = new int[]{0, 0, 300, 44, 3};
				    ((ConcreteList) theScreen).unSelectedBarImageRect = new int[]{0, 0, 300, 44, 4};
				    
					theScreen.scrollUpSource = new int[]{22, 68, 22, 11, 6};
					theScreen.scrollDownSource = new int[]{22, 57, 22, 11, 6};
    			}
    		}
    		else if(theScreen.type == ConcreteScreen.FORM)
    		{
    			if(theScreen.style == 0)
    			{
    				theScreen.titleText = new int[]{15, 120, 20, 0, 20};
    				theScreen.backgroundColor = 0xff144528;
    				theScreen.backgroundImageId = IMAGE_MENU_BACKGROUND;
    				
    				theScreen.leftSoftkey = new int[]{2, 449, 20, 36};
    				theScreen.rightSoftkey = new int[]{201, 449, 20, 40};
    				
    				theScreen.clientArea = new int[]{10, 145, 300, 332, 20, 20};
    				
    				theScreen.scrollUp = new int[]{297, 145, 20, 24};
    				theScreen.scrollDown = new int[]{297, 466, 20, 40};
    				
    				((ConcreteForm)theScreen).scrollStep = 20;
    				
					theScreen.leftSoftkeySource = new int[]{123, 57, 117, 31, 6};
					theScreen.leftSoftkeyText = new int[]{58, 15, 3, 1, 3};
					
					theScreen.rightSoftkeySource = new int[]{123, 57, 117, 31, 6};
					theScreen.rightSoftkeyText = new int[]{58, 15, 3, 1, 3};					
					
					theScreen.itemsPosition = new int[]{1, 10, 5, 20};
					
					theScreen.scrollUpSource = new int[]{22, 68, 22, 11, 6};
					theScreen.scrollDownSource = new int[]{22, 57, 22, 11, 6};
    			}
				else if(theScreen.style == 4)
				{
					// As for 240x320, style 4 repeats the style 0 values.
					theScreen.titleText = new int[]{15, 120, 20, 0, 20};
    				theScreen.backgroundColor = 0xff144528;
    				theScreen.backgroundImageId = IMAGE_MENU_BACKGROUND;
    				
    				theScreen.leftSoftkey = new int[]{2, 449, 20, 36};
    				theScreen.rightSoftkey = new int[]{201, 449, 20, 40};
    				
    				theScreen.clientArea = new int[]{10, 145, 300, 332, 20, 20};
    				
    				theScreen.scrollUp = new int[]{297, 145, 20, 24};
    				theScreen.scrollDown = new int[]{297, 466, 20, 40};
    				
    				((ConcreteForm)theScreen).scrollStep = 20;
    				
					theScreen.leftSoftkeySource = new int[]{123, 57, 117, 31, 6};
					theScreen.leftSoftkeyText = new int[]{58, 15, 3, 1, 3};
					
					theScreen.rightSoftkeySource = new int[]{123, 57, 117, 31, 6};
					theScreen.rightSoftkeyText = new int[]{58, 15, 3, 1, 3};					
					
					theScreen.itemsPosition = new int[]{1, 10, 5, 20};
					
					theScreen.scrollUpSource = new int[]{22, 68, 22, 11, 6};
					theScreen.scrollDownSource = new int[]{22, 57, 22, 11, 6};
				}
    		}
			break;
        case SCREEN_480X800:
    		if(theScreen.type == ConcreteScreen.SPLASH)
    		{
    			if(theScreen.style == ConcreteScreen.STYLE_CONCRETE_SPLASH){
    				theScreen.backgroundColor = ConcreteCanvas.WHITE;
    				theScreen.backgroundImagePosition = new int[]{40, 339, 20, 3};
    				theScreen.backgroundImageRect = new int[]{0, 0, 399, 121,0};
    			}
    			else if(theScreen.style == ConcreteScreen.STYLE_MOBIGLOO_SPLASH)
    			{
    				theScreen.backgroundColor = WHITE;
    				theScreen.backgroundImagePosition = new int[]{40, 336, 20, 3};
    				theScreen.backgroundImageRect = new int[]{0, 0, 399, 128,22};
    			}
    			else if(theScreen.style == ConcreteScreen.STYLE_GAME_SPLASH){
    				theScreen.backgroundImageId = IMAGE_GAME_SPLASH;
    			}
    		}
    		else if(theScreen.type == ConcreteScreen.LIST)
    		{
    			if(theScreen.style == 0)
    			{
    				theScreen.titleText = new int[]{15, 120, 20, 0, 20};
    				theScreen.backgroundColor = 0xff144528;
    				theScreen.backgroundImageId = IMAGE_MENU_BACKGROUND;
    				
    				theScreen.leftSoftkey = new int[]{2, 769, 20, 36};
    				theScreen.rightSoftkey = new int[]{361, 769, 20, 40};
    				
    				theScreen.clientArea = new int[]{20, 240, 440, 557, 20, 20};
    				
    				theScreen.scrollUp = new int[]{457, 150, 20, 24};
    				theScreen.scrollDown = new int[]{457, 786, 20, 40};
    				
					theScreen.leftSoftkeySource = new int[]{123, 57, 117, 31, 6};
					theScreen.leftSoftkeyText = new int[]{58, 15, 3, 1, 3};
					
					theScreen.rightSoftkeySource = new int[]{123, 57, 117, 31, 6};
					theScreen.rightSoftkeyText = new int[]{58, 15, 3, 1, 3};					
					
					theScreen.itemsPosition = new int[]{220, 0, 17, 17};
					((ConcreteList)theScreen).itemTextPosition = new int[]{0, 18, 3, 20};
				    
				    ((ConcreteList) theScreen).selectedFont = ConcreteCanvas.FONT_SPORTSNIGHT;
				    ((ConcreteList) theScreen).unselectedFont = ConcreteCanvas.FONT_SPORTSNIGHT;
				    
				    ((ConcreteList) theScreen).selectionBarImageRect = new int[]{0, 0, 336, 44, 3};
				    ((ConcreteList) theScreen).unSelectedBarImageRect = new int[]{0, 0, 336, 44, 4};
				    
					theScreen.scrollUpSource = new int[]{22, 68, 22, 11, 6};
					theScreen.scrollDownSource = new int[]{22, 57, 22, 11, 6};
    			}
    		}
    		else if(theScreen.type == ConcreteScreen.FORM)
    		{
    			if(theScreen.style == 0)
    			{
    				theScreen.titleText = new int[]{15, 120, 20, 0, 20};
    				theScreen.backgroundColor = 0xff144528;
    				theScreen.backgroundImageId = IMAGE_MENU_BACKGROUND;
    				
    				theScreen.leftSoftkey = new int[]{2, 769, 20, 36};
    				theScreen.rightSoftkey = new int[]{361, 769, 20, 40};
    				
    				theScreen.clientArea = new int[]{20, 240, 440, 557, 20, 20};
    				
    				theScreen.scrollUp = new int[]{457, 150, 20, 24};
    				theScreen.scrollDown = new int[]{457, 786, 20, 40};
    				
    				((ConcreteForm)theScreen).scrollStep = 20;
    				
					theScreen.leftSoftkeySource = new int[]{123, 57, 117, 31, 6};
					theScreen.leftSoftkeyText = new int[]{58, 15, 3, 1, 3};
					
					theScreen.rightSoftkeySource = new int[]{123, 57, 117, 31, 6};
					theScreen.rightSoftkeyText = new int[]{58, 15, 3, 1, 3};					
					
					theScreen.itemsPosition = new int[]{1, 10, 5, 20};
					
					theScreen.scrollUpSource = new int[]{22, 68, 22, 11, 6};
					theScreen.scrollDownSource = new int[]{22, 57, 22, 11, 6};
    			}
				else if(theScreen.style == 4)
				{
					theScreen.titleText = new int[]{15, 120, 20, 0, 20};
    				theScreen.backgroundColor = 0xff144528;
    				theScreen.backgroundImageId = IMAGE_MENU_BACKGROUND;
    				
    				theScreen.leftSoftkey = new int[]{2, 769, 20, 36};
    				theScreen.rightSoftkey = new int[]{361, 769, 20, 40};
    				
    				theScreen.clientArea = new int[]{20, 240, 440, 557, 20, 20};
    				
    				theScreen.scrollUp = new int[]{457, 150, 20, 24};
    				theScreen.scrollDown = new int[]{457, 786, 20, 40};
    				
    				((ConcreteForm)theScreen).scrollStep = 20;
    				
					theScreen.leftSoftkeySource = new int[]{123, 57, 117, 31, 6};
					theScreen.leftSoftkeyText = new int[]{58, 15, 3, 1, 3};
					
					theScreen.rightSoftkeySource = new int[]{123, 57, 117, 31, 6};
					theScreen.rightSoftkeyText = new int[]{58, 15, 3, 1, 3};					
					
					theScreen.itemsPosition = new int[]{1, 10, 5, 20};
					
					theScreen.scrollUpSource = new int[]{22, 68, 22, 11, 6};
					theScreen.scrollDownSource = new int[]{22, 57, 22, 11, 6};
				}
    		}
			break;
        // 480x854 differs from 480x800 only in values tied to screen height. The bottom-edge y
        // values and the client-area height each grow by 854-800 = 54 (823-769, 840-786, 611-557),
        // and the splash images move down by half of that, 27 (366-339).
        case SCREEN_480X854:
    		if(theScreen.type == ConcreteScreen.SPLASH)
    		{
    			if(theScreen.style == ConcreteScreen.STYLE_CONCRETE_SPLASH){
    				theScreen.backgroundColor = ConcreteCanvas.WHITE;
    				theScreen.backgroundImagePosition = new int[]{40, 366, 20, 3};
    				theScreen.backgroundImageRect = new int[]{0, 0, 399, 121,0};
    			}
    			else if(theScreen.style == ConcreteScreen.STYLE_MOBIGLOO_SPLASH)
    			{
    				theScreen.backgroundColor = WHITE;
    				theScreen.backgroundImagePosition = new int[]{40, 363, 20, 3};
    				theScreen.backgroundImageRect = new int[]{0, 0, 399, 128,22};
    			}
    			else if(theScreen.style == ConcreteScreen.STYLE_GAME_SPLASH){
    				theScreen.backgroundImageId = IMAGE_GAME_SPLASH;
    			}
    		}
    		else if(theScreen.type == ConcreteScreen.LIST)
    		{
    			if(theScreen.style == 0)
    			{
    				theScreen.titleText = new int[]{15, 120, 20, 0, 20};
    				theScreen.backgroundColor = 0xff144528;
    				theScreen.backgroundImageId = IMAGE_MENU_BACKGROUND;
    				
    				theScreen.leftSoftkey = new int[]{2, 823, 20, 36};
    				theScreen.rightSoftkey = new int[]{361, 823, 20, 40};
    				
    				theScreen.clientArea = new int[]{20, 240, 440, 611, 20, 20};
    				
    				theScreen.scrollUp = new int[]{457, 150, 20, 24};
    				theScreen.scrollDown = new int[]{457, 840, 20, 40};
    				
					theScreen.leftSoftkeySource = new int[]{123, 57, 117, 31, 6};
					theScreen.leftSoftkeyText = new int[]{58, 15, 3, 1, 3};
					
					theScreen.rightSoftkeySource = new int[]{123, 57, 117, 31, 6};
					theScreen.rightSoftkeyText = new int[]{58, 15, 3, 1, 3};					
					
					theScreen.itemsPosition = new int[]{220, 0, 17, 17};
					((ConcreteList)theScreen).itemTextPosition = new int[]{0, 18, 3, 20};
				    
				    ((ConcreteList) theScreen).selectedFont = ConcreteCanvas.FONT_SPORTSNIGHT;
				    ((ConcreteList) theScreen).unselectedFont = ConcreteCanvas.FONT_SPORTSNIGHT;
				    
				    ((ConcreteList) theScreen).selectionBarImageRect = new int[]{0, 0, 336, 44, 3};
				    ((ConcreteList) theScreen).unSelectedBarImageRect = new int[]{0, 0, 336, 44, 4};
				    
					theScreen.scrollUpSource = new int[]{22, 68, 22, 11, 6};
					theScreen.scrollDownSource = new int[]{22, 57, 22, 11, 6};
    			}
    		}
    		else if(theScreen.type == ConcreteScreen.FORM)
    		{
    			if(theScreen.style == 0)
    			{
    				theScreen.titleText = new int[]{15, 120, 20, 0, 20};
    				theScreen.backgroundColor = 0xff144528;
    				theScreen.backgroundImageId = IMAGE_MENU_BACKGROUND;
    				
    				theScreen.leftSoftkey = new int[]{2, 823, 20, 36};
    				theScreen.rightSoftkey = new int[]{361, 823, 20, 40};
    				
    				theScreen.clientArea = new int[]{20, 240, 440, 611, 20, 20};
    				
    				theScreen.scrollUp = new int[]{457, 150, 20, 24};
    				theScreen.scrollDown = new int[]{457, 840, 20, 40};
    				
    				((ConcreteForm)theScreen).scrollStep = 20;
    				
					theScreen.leftSoftkeySource = new int[]{123, 57, 117, 31, 6};
					theScreen.leftSoftkeyText = new int[]{58, 15, 3, 1, 3};
					
					theScreen.rightSoftkeySource = new int[]{123, 57, 117, 31, 6};
					theScreen.rightSoftkeyText = new int[]{58, 15, 3, 1, 3};					
					
					theScreen.itemsPosition = new int[]{1, 10, 5, 20};
					
					theScreen.scrollUpSource = new int[]{22, 68, 22, 11, 6};
					theScreen.scrollDownSource = new int[]{22, 57, 22, 11, 6};
    			}
				else if(theScreen.style == 4)
				{
					theScreen.titleText = new int[]{15, 120, 20, 0, 20};
    				theScreen.backgroundColor = 0xff144528;
    				theScreen.backgroundImageId = IMAGE_MENU_BACKGROUND;
    				
    				theScreen.leftSoftkey = new int[]{2, 823, 20, 36};
    				theScreen.rightSoftkey = new int[]{361, 823, 20, 40};
    				
    				theScreen.clientArea = new int[]{20, 240, 440, 611, 20, 20};
    				
    				theScreen.scrollUp = new int[]{457, 150, 20, 24};
    				theScreen.scrollDown = new int[]{457, 840, 20, 40};
    				
    				((ConcreteForm)theScreen).scrollStep = 20;
    				
					theScreen.leftSoftkeySource = new int[]{123, 57, 117, 31, 6};
					theScreen.leftSoftkeyText = new int[]{58, 15, 3, 1, 3};
					
					theScreen.rightSoftkeySource = new int[]{123, 57, 117, 31, 6};
					theScreen.rightSoftkeyText = new int[]{58, 15, 3, 1, 3};					
					
					theScreen.itemsPosition = new int[]{1, 10, 5, 20};
					
					theScreen.scrollUpSource = new int[]{22, 68, 22, 11, 6};
					theScreen.scrollDownSource = new int[]{22, 57, 22, 11, 6};
				}
    		}
			break;
		}
	}
	
	/**
	 * Sets positions on a StringItem, ChoiceGroup or Gauge only when its type field matches its
	 * class and its style is 0; other items and unknown sizes are left unchanged. The instanceof
	 * test comes first, so the casts in each branch cannot throw.
	 */
	public void layoutItem(Item theItem){
		switch (getScreenSize())
        {
        case SCREEN_240X320:
			// 240x320 uses a smaller label and text offset (5) and line spacing (8) than the
			// larger sizes (15 and 12). The ChoiceGroup and Gauge values are the same on every
			// size.
			if(theItem instanceof StringItem&&theItem.type == Item.STRING_ITEM && theItem.style == 0)
			{
				
    			// Label position
    			theItem.labelPos = new int[]{0, 5, 20, 0, 20};
    			
    			// Text position
    			((StringItem)theItem).textPos = new int[]{0, 5, 20, 0, 20};
    			((StringItem)theItem).textLineSpacing = 8;
			}
			else if(theItem instanceof ChoiceGroup&&theItem.type == Item.CHOICE_GROUP && theItem.style == 0)
			{
				// Label position
    			theItem.labelPos = new int[]{20, 4, 20, 0, 20};
    			
    			// Selected text position
				((ChoiceGroup)theItem).selectedPos = new int[]{20, 4, 20, 1, 20};
				((ChoiceGroup)theItem).selectionBarImageId = IMAGE_HIGHLIGHT;
				((ChoiceGroup)theItem).selectionBarImageRect = new int[]{0, 0, 480, 40, 20, 20};
			}
			else if(theItem instanceof Gauge&&theItem.type == Item.GAUGE && theItem.style == 0)
			{
				// Label position
    			theItem.labelPos = new int[]{20, 4, 20, 0, 20};
				((Gauge)theItem).selectedPos = new int[]{20, 4, 20, 1, 20};
				((Gauge)theItem).selectedColor = BLACK; 
				((Gauge)theItem).unselectedColor = WHITE; 
				((Gauge)theItem).selectionBarImageId = IMAGE_HIGHLIGHT;
				((Gauge)theItem).selectionBarImageRect = new int[]{0, 0, 480, 40, 20, 20};
				((Gauge)theItem).gaugeRect = new int[]{20, -2, 120, 30, 20, 20};
			}			
            break;
        case SCREEN_320X480:
        	if(theItem instanceof StringItem&&theItem.type == Item.STRING_ITEM && theItem.style == 0)
			{
				
    			// Label position
    			theItem.labelPos = new int[]{0, 15, 20, 0, 20};
    			
    			// Text position
    			((StringItem)theItem).textPos = new int[]{0, 15, 20, 0, 20};
    			((StringItem)theItem).textLineSpacing = 12;
			}
			else if(theItem instanceof ChoiceGroup&&theItem.type == Item.CHOICE_GROUP && theItem.style == 0)
			{
				// Label position
    			theItem.labelPos = new int[]{20, 4, 20, 0, 20};
    			
    			// Selected text position
				((ChoiceGroup)theItem).selectedPos = new int[]{20, 4, 20, 1, 20};
				((ChoiceGroup)theItem).selectionBarImageId = IMAGE_HIGHLIGHT;
				((ChoiceGroup)theItem).selectionBarImageRect = new int[]{0, 0, 480, 40, 20, 20};
			}
			else if(theItem instanceof Gauge&&theItem.type == Item.GAUGE && theItem.style == 0)
			{
				// Label position
    			theItem.labelPos = new int[]{20, 4, 20, 0, 20};
				((Gauge)theItem).selectedPos = new int[]{20, 4, 20, 1, 20};
				((Gauge)theItem).selectedColor = BLACK; 
				((Gauge)theItem).unselectedColor = WHITE; 
				((Gauge)theItem).selectionBarImageId = IMAGE_HIGHLIGHT;
				((Gauge)theItem).selectionBarImageRect = new int[]{0, 0, 480, 40, 20, 20};
				((Gauge)theItem).gaugeRect = new int[]{20, -2, 120, 30, 20, 20};
			}			
            break;
		// The two 480-wide sizes share this case and take the 320x480 values unchanged.
		case SCREEN_480X854:
        case SCREEN_480X800:
        	if(theItem instanceof StringItem&&theItem.type == Item.STRING_ITEM && theItem.style == 0)
			{
				
    			// Label position
    			theItem.labelPos = new int[]{0, 15, 20, 0, 20};
    			
    			// Text position
    			((StringItem)theItem).textPos = new int[]{0, 15, 20, 0, 20};
    			((StringItem)theItem).textLineSpacing = 12;
			}
			else if(theItem instanceof ChoiceGroup&&theItem.type == Item.CHOICE_GROUP && theItem.style == 0)
			{
				// Label position
    			theItem.labelPos = new int[]{20, 4, 20, 0, 20};
    			
    			// Selected text position
				((ChoiceGroup)theItem).selectedPos = new int[]{20, 4, 20, 1, 20};
				((ChoiceGroup)theItem).selectionBarImageId = IMAGE_HIGHLIGHT;
				((ChoiceGroup)theItem).selectionBarImageRect = new int[]{0, 0, 480, 40, 20, 20};
			}
			else if(theItem instanceof Gauge&&theItem.type == Item.GAUGE && theItem.style == 0)
			{
				// Label position
    			theItem.labelPos = new int[]{20, 4, 20, 0, 20};
				((Gauge)theItem).selectedPos = new int[]{20, 4, 20, 1, 20};
				((Gauge)theItem).selectedColor = BLACK; 
				((Gauge)theItem).unselectedColor = WHITE; 
				((Gauge)theItem).selectionBarImageId = IMAGE_HIGHLIGHT;
				((Gauge)theItem).selectionBarImageRect = new int[]{0, 0, 480, 40, 20, 20};
				((Gauge)theItem).gaugeRect = new int[]{20, -2, 120, 30, 20, 20};
			}			
            break;
        }
	}
	
	public void layoutObject(Object theObject){
		switch (getScreenSize())
		{
		case SCREEN_240X320:
			break;
		case SCREEN_320X480:
			break;
		case SCREEN_480X800:
		case SCREEN_480X854:
			break;
		case SCREEN_320X240:
			break;
		}

	}	
	
	/**
	 * Animation loop. Runs in the animation thread and queues tick events on the UI thread.
	 */
	@Override
	public void run(){
		// Loop body: under canvasToken, queue a tick when one is due and none is pending, then
		// wait out the rest of the interval. The loop ends when stopAnimation replaces
		// animationThread or when anything throws.
		try{
			try{
				// A 200 ms pause before the first pass; an interrupt only ends the pause early.
				Thread.sleep(200);
			}catch(Exception e){}
			while ( animationThread == Thread.currentThread() ){
				synchronized(canvasToken){
					// Checked again under the lock because stopAnimation may have run between the
					// loop test and acquiring canvasToken.
					if ( animationThread != Thread.currentThread() ){
						return;
					}
					

					currentTime = System.currentTimeMillis();
					
					// A tick is due on the first pass (lastAnimation 0) or once
					// animationTimeoutMillis have passed since the last one. Example: with a 50 ms
					// interval and lastAnimation 1000, a pass at 1040 queues nothing and a pass at
					// 1050 queues a tick.
					if ( !tickRunning && (lastAnimation == 0 || currentTime - lastAnimation >= animationTimeoutMillis) ){
						tickRunning = true;
						// The first argument carries the milliseconds since the previous tick, so
						// the screen can scale motion to the real interval.
						queueUpdate(EVT_TICK, (int)(currentTime - lastAnimation), 0);
					}
				}
				boolean doYield = true;
				synchronized(canvasToken){
					// Remaining time until the next tick is due. With a 50 ms interval,
					// lastAnimation 1000 and the clock at 1020, it waits 30 ms unless notify wakes
					// it sooner.
					long waitTime = animationTimeoutMillis - (System.currentTimeMillis() - lastAnimation);
					if ( animationThread == Thread.currentThread()
							&& waitTime > 0 ){
						try{ canvasToken.wait(waitTime); }
						catch(InterruptedException e){}
						doYield = false;
					}
				}
				// When no wait happened, because a tick is overdue and still running or the thread
				// was replaced, a 10 ms sleep keeps the loop from spinning on the lock.
				if ( doYield ){
					Thread.sleep(10);
				}
			}
		}
		catch(Exception e){
			// Any exception ends the thread, including an interrupted 10 ms sleep, since that one
			// is not caught inside the loop.
			System.err.println("Animation Loop - Exception: " + e.toString());
			e.printStackTrace();
		}
	}
	
	public void drawImagePart(Canvas g, int x, int y, int[] position, byte imageId){
		// Loads the image through getImage on first use. Here position is {imageX, imageY, width,
		// height} inside the image.
		drawImagePart(g, x, y, position, getImage(imageId));
	}
	
	/**
	 * Draws the part of the image given as {imageX, imageY, width, height} at x, y.
	 */
	public void drawImagePart(Canvas g, int x, int y, int[] position, Bitmap imageBuffer){
		drawImagePart(g, x, y, position[0], position[1], position[2], position[3], imageBuffer);
	}
	
	/**
	 * Copies a width x height part of the image at imageX, imageY to x, y on the canvas.
	 */
	public void drawImagePart(Canvas g, int x, int y, int imageX, int imageY, int width, int height, Bitmap image){
		// Source and destination rectangles have the same size, so the part is copied 1:1 without
		// scaling. Rect.set takes left, top, right and bottom, hence the added width and height.
		localRect.set(imageX, imageY, imageX+width, imageY+height);
		globalRect.set(x, y, x+width, y+height);
		g.drawBitmap(image, localRect, globalRect, paint);
	}
	
	public void drawImagePart(Canvas g, int x, int y, int imageX, int imageY, int width, int height, int alpha, Bitmap image){
		// The alpha goes on the shared paint and is put back to 255 after the draw, so later calls
		// using the same paint stay opaque.
		paint.setAlpha(alpha);
		
		localRect.set(imageX, imageY, imageX+width, imageY+height);
		globalRect.set(x, y, x+width, y+height);
		g.drawBitmap(image, localRect, globalRect, paint);
		
		paint.setAlpha(255);
	}
	
	/**
	 * Same as the unanchored version, with x and y aligned by the anchor.
	 */
	public void drawImagePart(Canvas g, int x, int y, int imageX, int imageY, int width, int height, Bitmap image, int anchor){
		// The anchor moves the destination only, not the source rectangle. Example: x = 100, width
		// 40 and anchor RIGHT|TOP draw the part from x = 60.
		drawImagePart(g, alignX(x, width, anchor), alignY(y, height, anchor), imageX, imageY, width, height, image);
	}
	
	/**
	 * Converts an anchored x into the left edge. With x = 100 and width 40: LEFT gives 100, RIGHT
	 * gives 60, HCENTER gives 80, and no horizontal flag leaves 100.
	 */
	public int alignX(int x, int width, int anchor){
		return checkAnchor(anchor, ConcreteCanvas.LEFT)  ? x :
			checkAnchor(anchor, ConcreteCanvas.RIGHT) ? x-width :
			checkAnchor(anchor, ConcreteCanvas.HCENTER) ? x-width/2 : x;
	}
	
	/**
	 * The same conversion for y with TOP, BOTTOM and VCENTER, giving the top edge. BASELINE and no
	 * flag leave y unchanged.
	 */
	public int alignY(int y, int height, int anchor){
		return checkAnchor(anchor, ConcreteCanvas.TOP)  ? y :
			checkAnchor(anchor, ConcreteCanvas.BOTTOM) ? y-height :
			checkAnchor(anchor, ConcreteCanvas.VCENTER) ? y-height/2 : y;
	}
	
	/** Does nothing by default. **/
	public void vibrate(int time){}
	
	/**
	 * The theme follows RMSStore.musicOn and every other sound follows RMSStore.soundOn, read at
	 * each call, so changing a setting takes effect on the next playSound.
	 */
	private static boolean isSoundOn(byte soundNumber){
		if(soundNumber == SOUND_STOP){
			return true;
		}
		
		if(soundNumber == SOUND_THEME)
			return RMSStore.musicOn;
		else
			return RMSStore.soundOn;
	}
	
	/**
	 * Greedy word wrap: fills lines with exclusive end indices into s and returns their total
	 * height, which is the line count times fontHeight plus extraLineSpacing. A line breaks after
	 * a newline or, when the next character would exceed width, after the last space or '/' seen
	 * on it.
	 */
	public int formatString(String s, int width, byte font, Vector<Integer>lines, int extraLineSpacing){
		int i, j, height;
		// Returns 0 before lines is cleared, so in these cases lines keeps whatever it held.
		if (s == null || s.length() == 0 || width == 0)
			return 0;
	    int len=s.length();
	    lines.removeAllElements();
	    height = 0;
		Object theFont = getFont(font);
	    for(i=0;i<len;i++){
	    	boolean spaceFound = false;
	    	boolean breakFound = false;
	    	int p = 0;
	    	int rollbackPos = 0;
	    	int totalStringWidth = 0;
	    	int rollbackWidth = 0;
	    	// j is one past the character p under test, so a break stored as j keeps p on the
	    	// current line.
	    	for(j=i+1;j<=len; j++){
	    		p = j - 1;
	    		breakFound = false;
	    		//check if we have a carriage return
				if(s.charAt(p) == '\n'){
					// The stored end includes the newline, which the drawing code drops as the
					// line's last character. breakFound stops a second entry being added for this
					// line after the loop.
					lines.addElement(new Integer(j));
					height += fontHeight(theFont)+extraLineSpacing;
					breakFound = true;
					break;
				}
			    int charWidth = charWidth(s.charAt(p), theFont);
			    // Widths add up character by character; example with width 30 and 10-pixel
			    // characters: "ab cd" reaches 30 after the space, and "c" would make 40.
			    if(totalStringWidth + charWidth > width){
			    	// One space may hang past the edge: the first overflowing space is kept on the
			    	// line and becomes a break point for the next overflow.
			    	if(s.charAt(p) == ' ' && !spaceFound){
			    		spaceFound = true;
			    	}
			    	else if(rollbackWidth != 0){
			    		// Breaks just after the last space or '/'. In the example, the rollback
			    		// position is 3, so the line is "ab " (drawn as "ab") and the next one
			    		// starts at "c".
			    		j = rollbackPos;
			    		break;
			    	}
			    	else{
			    		// With no break point, cut just before the overflowing character, but keep
			    		// at least one character on the line so that the next line starts further on.
			    		j = Math.max(j - 1, i + 1);
			    		break;
			    	}
			    }
			    totalStringWidth = totalStringWidth + charWidth;
			    
				// A space or '/' is a break point; the break falls after the character, so "/"
				// stays on the upper line.
				if(s.charAt(p) == ' ' || s.charAt(p) == '/')
				{
						rollbackPos = j;
						rollbackWidth = totalStringWidth;
				}
	    	}
	    	
	    	// When the scan runs off the end without breaking, j is len+1, and clamping it makes
	    	// the last line end at len.
	    	if (j > len)
	    		j = len;
	    	
			if(breakFound == false){
				lines.addElement(new Integer(j));
				height += fontHeight(theFont)+extraLineSpacing;
			}
	    	// The outer loop's i++ makes the next line start at index j, right after this line's
	    	// end.
	    	i = j - 1;
	    }
	    return height;
	}
	
	/**
	 * Get the screen size constant for the current screen, or 0 if it is not a known size.
	 * @return Screen size
	 */
	public static byte getScreenSize(){
		// Requires an exact match of width and height. Orientation matters, and any other size
		// returns 0, which matches no case in the constructor or the layout methods.
		return (screenWidth == 320 && screenHeight == 240) ? SCREEN_320X240 :
			    (screenWidth == 240 && screenHeight == 320) ? SCREEN_240X320 :
			    (screenWidth == 480 && screenHeight == 320) ? SCREEN_480X320 :
			    (screenWidth == 320 && screenHeight == 480) ? SCREEN_320X480 :
			    (screenWidth == 854 && screenHeight == 480) ? SCREEN_854X480 :
			    (screenWidth == 480 && screenHeight == 854) ? SCREEN_480X854 :				        
			    (screenWidth == 480 && screenHeight == 800) ? SCREEN_480X800 : 0;
	}
	
	/**
	 * Tells whether check is the flag in effect for its axis. Horizontally LEFT beats RIGHT beats
	 * HCENTER; vertically TOP beats BOTTOM beats VCENTER beats BASELINE. Example: for anchor 20
	 * (LEFT|TOP), LEFT and TOP give true and HCENTER gives false. For 12 (LEFT|RIGHT), RIGHT gives
	 * false because LEFT wins. check should be a single flag, since a combined value never equals
	 * one.
	 */
	public static boolean checkAnchor(int start, int check){
		boolean ok = false;
		if((start & LEFT) == LEFT){
			ok = ok | (check == LEFT);
		}
		else if((start & RIGHT) == RIGHT){
			ok = ok | (check == RIGHT);
		}
		else if((start & HCENTER) == HCENTER){
			ok = ok | (check == HCENTER);
		}
		if((start & TOP) == TOP){
			ok = ok | (check == TOP);
		}
		else if((start & BOTTOM) == BOTTOM){
			ok = ok | (check == BOTTOM);
		}
		else if((start & VCENTER) == VCENTER){
			ok = ok | (check == VCENTER);
		}
		else if((start & BASELINE) == BASELINE){
			ok = ok | (check == BASELINE);
		}
		return ok;
	}
}
