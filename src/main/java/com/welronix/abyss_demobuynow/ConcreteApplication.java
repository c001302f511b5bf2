/*
 * Runs the app's single activity: it builds a byte-keyed set of menu, form and splash screens,
 * switches between them and routes every command back through one handler. Screens are made in
 * createScreen, filled in updateScreen and shown through setActiveScreen, which keeps two paired
 * stacks as the back history. A background run() drives the two-step splash and loads settings,
 * the saved game and sounds, then gotoFirstScreen steps through the sound prompt and demo notice
 * to the main menu. Settings, sound flags and the demo-day counter live in RMSStore statics that
 * this class reads, changes and saves.
 */
package com.welronix.abyss_demobuynow;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.SensorManager;
import android.net.Uri;
import android.util.Log;

import com.flurry.android.FlurryAgent;

import java.util.Date;
import java.util.Stack;

/**
 * Abstract base activity that other game activities extend; it also serves as the Runnable for the
 * splash thread and as the command and field listener for each screen it builds.
 */
public abstract class ConcreteApplication extends Activity implements Runnable, CommandListener, FieldChangeListener{
	
	// Number of demos per day, only applicable for demo games
	public static final int DEMOS_PER_DAY = 1;
	
	/**
	 * The screen now shown; null until startApp shows the first splash.
	 */
	public ConcreteScreen activeScreen;
	/**
	 * Id of the active screen, -1 before any screen is shown; commandAction and run() branch on
	 * it, so it must match activeScreen.
	 */
	public byte activeScreenId = -1;
	public Stack<ConcreteScreen> previousScreens = new Stack<ConcreteScreen>();
	public Stack<Byte> previousScreenIds = new Stack<Byte>();
	
	/**
	 * Commands are compared by identity in commandAction, so each must be made once and reused;
	 * making new ones would stop matching commands already attached to screens.
	 */
	public Command EXIT, OK, MENU, CONTINUE, CANCEL, BACK, RESET, CONTINUE_LEFT, OK_RIGHT, PLAY_AGAIN, RESTART,
		YES,NO,BUY_NOW;
	
	public SensorManager sensorManager;
	
	/**
	 * Not read or written anywhere in this class.
	 */
	ChoiceGroup musicChoice, soundChoice, soundPromptChoice, vibrationChoice;
	Gauge musicVolume, soundVolume;
    
	/**
	 * Static and not reset by initStatics, so it keeps whatever value was set before the activity
	 * was made.
	 */
	public static boolean demoMode;
	public static String  demoModeAboutScreenDemoMessageText = null;
    public static String  demoModeAboutScreenDemoVersionText;
    public static String  demoModeMenuOption = null;
    // Set to false if you want the demo message screen launch screen disabled
    public static boolean demoModeDisplayDemoScreenAtStart = true;
    public static boolean moreConcreteGames;
    public static String mainMenuTitle;
    
    /**
     * Static so screens can reach it; it is created on the first startApp and is null before that.
     */
    public static ConcreteCanvas canvas;
    /**
     * Which instructions page updateScreen shows: 0 gives the rules text, 1 the contact page.
     */
    public static int instructionsIndex = 0;
    
	/**
	 * Set in the constructor so static code can reach the live activity; onStart passes it to the
	 * analytics session.
	 */
	public static ConcreteApplication instance = null;
	/**
	 * Static, so once set only initStatics clears it; this lets the optional trial screen show
	 * once per activity instance.
	 */
	private static boolean trialScreenDisplayed = false;
	
	/**
	 * Resets static fields when a new activity is built, because statics outlive an activity in a
	 * reused process; demoMode, moreConcreteGames, buyNowURL and the two title strings are not
	 * reset here.
	 */
	protected static void initStatics(){
		demoModeAboutScreenDemoMessageText = null;
		demoModeMenuOption = null;
		demoModeDisplayDemoScreenAtStart = true;
		canvas = null;
		instructionsIndex = 0;
		instance = null;
		trialScreenDisplayed = false;
	}
	
	/**
	 * Resets the statics of the four other classes that also keep global state; it is separate
	 * from initStatics, so a subclass must call it itself.
	 */
	protected static void initAllStatics() {
		ConcreteCanvas.initStatics();
		ConcreteGame.initStatics();
		ConcreteScreen.initStatics();
		GameScreen.initStatics();
	}
	
	/**
	 * Reads the application context, so it can only run once the activity is attached (for example
	 * from onCreate), not from the constructor.
	 */
	protected void initStrings() {
		demoModeAboutScreenDemoVersionText = getApplicationContext().getString(R.string.DEMO_VERSION_STR);
		mainMenuTitle = getApplicationContext().getString(R.string.MAIN_MENU_STR);
		
		// EXIT, CONTINUE, OK_RIGHT, BACK, MENU and NO share the Command.BACK type; CONTINUE_LEFT
		// and OK_RIGHT reuse the CONTINUE and OK labels with the other type.
		EXIT          = new Command(getApplicationContext().getString(R.string.EXIT_STR), Command.BACK, 1);
		OK            = new Command(getApplicationContext().getString(R.string.OK_STR), 4, 1);
		CONTINUE      = new Command(getApplicationContext().getString(R.string.CONTINUE_STR), Command.BACK, 1);
		CONTINUE_LEFT = new Command(getApplicationContext().getString(R.string.CONTINUE_STR),4,1);
		OK_RIGHT      = new Command(getApplicationContext().getString(R.string.OK_STR), Command.BACK, 1);
		CANCEL        = new Command(getApplicationContext().getString(R.string.CANCEL_STR), 3, 1);
		BACK          = new Command(getApplicationContext().getString(R.string.BACK_STR), Command.BACK, 1);
		RESET         = new Command(getApplicationContext().getString(R.string.RESET_STR), 8, 1);
		MENU          = new Command(getApplicationContext().getString(R.string.MENU_STR), Command.BACK, 1);
		PLAY_AGAIN    = new Command(getApplicationContext().getString(R.string.PLAY_AGAIN_STR), 8, 1);
		RESTART       = new Command(getApplicationContext().getString(R.string.RESTART_STR), 8, 1);
	    YES           = new Command(getApplicationContext().getString(R.string.YES_STR),4,1);
	    NO            = new Command(getApplicationContext().getString(R.string.NO_STR),Command.BACK,2);	
	    BUY_NOW 	  = new Command(getApplicationContext().getString(R.string.BUY_NOW_STR),4,1);
	}
	  
	// All string initializations go here; override to add more
	protected void initAllStrings() {
		initStrings();
	}
	
	/**
	 * Opens an analytics session whose key depends on demoMode; onStop ends the session.
	 */
	protected void onStart(){
		super.onStart();
		
		if (!demoMode)
			FlurryAgent.onStartSession(instance,"FLURRY_API_KEY_FULL");
		else
			FlurryAgent.onStartSession(instance,"FLURRY_API_KEY_DEMO");
	}
	
	@Override
	protected void onStop(){
		super.onStop();
		
		FlurryAgent.onEndSession(getApplicationContext());
	}
	
	/**
	 * Runs initStatics before setting instance, so that the reset does not wipe out the new
	 * reference.
	 */
	public ConcreteApplication() {
		initStatics();
		
		instance = this;
		
		promptedForSound = false;
	} 
	
  	/**
  	 * The current screen is pushed onto the history only when pushPrevious is set, a screen is already active
  	 * and the new screen differs. The two stacks are always pushed and popped together, so their
  	 * entries stay paired. The id is updated even when the screen object is the same.
  	 */
  	public void setActiveScreen(ConcreteScreen sc, byte id, boolean pushPrevious){
  		// The identity check keeps a screen from pushing itself when it is shown again.
  		if (getActiveScreen() != sc) {
  			if(pushPrevious && activeScreen!=null){
  				previousScreens.push(activeScreen);
  				previousScreenIds.push(activeScreenId);
  			}
  			activeScreen = sc;
  		}
  		activeScreenId = id;
  		// setActive is posted to the UI thread so it works whichever thread calls this; on the UI
  		// thread Android runs it at once.
  		runOnUiThread(new Runnable() {
  			public void run() {
  				getActiveScreen().setActive();
  			}
  		});
	}
  	
	public ConcreteScreen getActiveScreen(){
		return activeScreen;
	}
	
	/**
	 * The displayed flag limits the one-time setup (canvas, content view, sensor manager,
	 * graphics, first splash) to the first call, while every call, including each resume, restarts
	 * the canvas animation.
	 */
	protected void startApp() {
		if (!displayed){
			canvas = new ConcreteCanvas();
			setContentView(canvas.view);
			sensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
			AppGraphics.cutgraphics();
                }
		
		// The first splash is shown after the animation starts, so the canvas is already running
		// when the splash becomes active.
		canvas.startAnimation();
		if (!displayed){
		    gotoScreen(CONCRETE_SPLASH_SCREEN, true);
		}
		
		// Music resumes here only after the launch sequence has ended; during launch
		// gotoFirstScreen starts the theme instead.
		if (RMSStore.musicOn && !launchSequence) {
			canvas.playSound(ConcreteCanvas.SOUND_STOP);
			canvas.playSound(ConcreteCanvas.SOUND_THEME);
		}
		
		displayed = true;
	}
	
	private boolean displayed = false;
	
	/**
	 * Stops animation and all sound, and deactivates a running game so play does not go on while
	 * the activity is paused.
	 */
	protected void pauseApp() {
		canvas.stopAnimation();
		canvas.playSound(ConcreteCanvas.SOUND_STOP);
		if (getActiveScreen() instanceof GameScreen) {
			((GameScreen)getActiveScreen()).deActivate();
		}
		
	}
	
	protected void onPause(){
		pauseApp();
		super.onPause();
	}
	
	/**
	 * startApp runs before super.onResume; on the first resume it sets the splash as active at
	 * once through setActiveScreen, so getActiveScreen below is not null.
	 */
	protected void onResume(){
		startApp();
		super.onResume();
		if (getActiveScreen() instanceof GameScreen) {
			getActiveScreen().setActive();
		}
		
		// Asks the active screen to repaint in full, because the surface may have been covered
		// while paused.
		getActiveScreen().needsRepaintAfterGainingFocus = true;
	}
	
	/**
	 * Stops the animation before releasing canvas resources, so no frame draws from released data.
	 */
	protected void onDestroy(){
		canvas.stopAnimation();
		canvas.clean();
		System.gc();
		super.onDestroy();
	}
	
	public void activate(){
		startApp();
	}
	
	public void deactivate(){
		pauseApp();
	}
	
	/**
	 * Handles one splash step per thread. On the first pass (id 1) it only waits; on the second
	 * pass (id 2) it also loads data while the progress bar advances.
	 */
	public void run(){
		try {
			// Loading time counts toward the splash duration; if loading takes longer than
			// splashDuration, the wait loop is skipped.
			long startTime = System.currentTimeMillis();

			if (activeScreenId==GAME_SPLASH_SCREEN) { // Game splash screen
			    // Display an optional trial screen before doing the rest of the initialization
			    if (!trialScreenDisplayed && displayTrialScreen()) {
			    	// When a subclass shows a trial screen, this pass ends with no loading and no
			    	// screen change; the flag makes the next pass skip the trial check.
			    	trialScreenDisplayed = true;
			        return;
			    }
			    
			    // Load data from RMS into RMSStore, replacing default values
			    incrementProgress();
			    
			    // Settings are loaded before the saved game and sounds, so later steps see the
			    // stored sound and music flags.
			    RMSStore.loadGameSettingsData(getApplicationContext());
			    
			    // Load currentGame from RMS with the data here so that we can use it 
			    // on resume new game
	
			    incrementProgress();
	
			    // A failed load leaves currentGame null, which gotoGameScreen treats as a sign to
			    // try the load again when the player resumes.
			    if (!RMSStore.loadGameData(this, currentGame)) {
					currentGame = null;
			    }
			    // Game specific initializations should go here
			    incrementProgress();
			    
			    canvas.loadSounds();
			    incrementProgress();
			}
			
			// splash screen
			while (ConcreteScreen.splashDuration - (System.currentTimeMillis() - startTime) > 0) {
				// Polls every 100 ms; on the game splash each tick also advances the progress bar.
				try { Thread.sleep(100); } catch (Exception e) { }
				// Increase progress bar for game loading splash screen only
				if (activeScreenId==GAME_SPLASH_SCREEN)
					incrementProgress();
			}

			// With CONCRETE_SPLASH_SCREEN at 1 and GAME_SPLASH_SCREEN at 2, the first pass moves
			// to screen 2 and, once that id is set, starts a fresh thread on this method. The second
			// pass loads data and then leaves the splash sequence.
			if (activeScreenId >= GAME_SPLASH_SCREEN) { // Splash sequence finished
				// Clearing splash makes later incrementProgress posts do nothing, and both splash
				// images are released once neither splash can be shown again.
				splash = null;
				canvas.clearResource(ConcreteCanvas.RESOURCE_IMAGE, ConcreteCanvas.IMAGE_GAME_SPLASH);
				canvas.clearResource(ConcreteCanvas.RESOURCE_IMAGE, ConcreteCanvas.IMAGE_CONCRETE_SPLASH);
				runOnUiThread(new Runnable() {
					public void run() {
						gotoFirstScreen();
					}
				});
			} else {
				runOnUiThread(new Runnable() {
					public void run() {
						gotoScreen((byte)(activeScreenId+1), true);
						new Thread(ConcreteApplication.this).start();
					}
				});
			}
		}
		catch (Exception e) {
			// Any failure during loading skips the rest of the splash sequence and goes straight
			// on to the first screen.
			Log.e("Concrete Application","FATAL ERROR INITIALIZING: " + e);
			e.printStackTrace();
			
			runOnUiThread(new Runnable() {
				public void run() {
					gotoFirstScreen();
				}
			});
		}
	}
	
	/**
	 * Subclasses override this to show a trial screen and return true.
	 */
	public boolean displayTrialScreen() {
		return false;
	}
	
	/**
	 * The splash screen created last, kept so incrementProgress can reach its progress bar.
	 */
	private ConcreteScreen splash;
	
	/**
	 * run() moves to the next splash with activeScreenId + 1 and stops at GAME_SPLASH_SCREEN or
	 * above, so these two ids must stay consecutive and in this order.
	 */
	public static final byte CONCRETE_SPLASH_SCREEN = 1;
	public static final byte GAME_SPLASH_SCREEN = 2;
	public static final byte CONTROLS_INSTRUCTIONS = 2;
	public static final byte MOBIGLOO_SPLASH_SCREEN = 3;
	public static final byte MAIN_MENU_SCREEN = 5;
	public static final byte INSTRUCTIONS_MENU_SCREEN = 6;
	public static final byte RESUME_NEW_GAME_SCREEN = 7;
	public static final byte SOUND_PROMPT_SCREEN = 8;
	public static final byte ABOUT_SCREEN = 20;
	public static final byte SETTINGS_SCREEN = 21;
	public static final byte INSTRUCTIONS_SCREEN = 22;
	public static final byte OVERWRITE_GAME_SCREEN = 25;
	public static final byte GAME_SCREEN = 40;
	public static final byte NETWORK_SCREEN = 41;
	public static final byte DEMO_SCREEN = 26;


	/**
	 * Makes sure the demo notice is shown only once during launch.
	 */
	private boolean demoShown;
	/**
	 * True until gotoFirstScreen reaches the main menu; it decides whether the demo screen offers
	 * Continue or Exit and whether EXIT goes to the demo screen.
	 */
	private boolean launchSequence = true;
	/**
	 * Makes sure the sound prompt is shown only once per activity; the constructor clears it.
	 */
	private boolean promptedForSound;
	
	/**
	 * Each call moves one step through the launch: first the sound prompt (once, if enabled), then
	 * the demo notice (once, in demo mode), then the main menu. The prompt and demo screens call
	 * back here to go on.
	 */
	public void gotoFirstScreen() {
		if (RMSStore.soundPromptOn && !promptedForSound) {
			promptedForSound = true;
			gotoScreen(SOUND_PROMPT_SCREEN, true);
		}
		else if (demoMode && !demoShown && demoModeDisplayDemoScreenAtStart){
			demoShown = true;
			gotoDemoScreen();
		}
		else {
			// Ending the launch here also lets startApp restart music on later resumes.
			launchSequence = false;
			canvas.playSound(ConcreteCanvas.SOUND_STOP);
			canvas.playSound(ConcreteCanvas.SOUND_THEME);
			if (demoMode) {
				// In demo mode a dialog with the demo information opens on top of the main menu.
				Dialog d = new AlertDialog.Builder(this).setMessage(getApplicationContext().getString(R.string.DEMO_INFO_STR))
					.setPositiveButton(getApplicationContext().getString(R.string.OK_STR), null).create();
				d.show();
				
			}
			gotoMainMenu();
		}
	}
	
	/**
	 * Clears the history first, so Back from the main menu finds an empty stack and simply shows
	 * the main menu again.
	 */
	public void gotoMainMenu() {
		previousScreens.removeAllElements();
	    previousScreenIds.removeAllElements();
		gotoScreen(MAIN_MENU_SCREEN, true, false);
	}

	/**
	 * The game to play or resume; a failed load in run() can set it to null.
	 */
	public ConcreteGame currentGame = new ConcreteGame();
	
	/**
	 * checkForDemoScreen goes to the demo screen itself when the daily limit is reached, so
	 * nothing else happens in that case.
	 */
	public void gotoGameScreen(boolean resume) {
		// Checks if the demo limit has been reached:
		// if true goes to demo screen, else goes to game screen
	    if (!checkForDemoScreen()) {
			// Resume with a null game tries the load again into a new object; resume with a loaded
			// game reuses it; a new game always starts fresh.
			if (resume && currentGame == null) {
			    currentGame = new ConcreteGame();
			    RMSStore.loadGameData(this, currentGame);
			}
			else if (!resume) {
				currentGame = new ConcreteGame();
			}
			// The game screen is built here rather than in createScreen, so its listener has to be
			// set here, and it is shown without pushing history.
			GameScreen g = new GameScreen(currentGame);
			g.setCommandListener(this);
			gotoScreen(g, GAME_SCREEN, true, false);
	    }
	}

	
	public void gotoDemoScreen(){
		gotoScreen(DEMO_SCREEN, true);
		
	}
	// Override for your own screen transition
	public void gotoDemoModeMenuOption() {
	}
	/**
	 * inGameSettings is not used; the settings screen is always pushed onto the history.
	 */
	public void gotoSettingsScreen(boolean inGameSettings) {
		gotoScreen(SETTINGS_SCREEN, true, true);
	}
	
	/**
	 * Sets the page before building the screen, because updateScreen reads instructionsIndex while
	 * it fills the form.
	 */
	public void gotoInstructionsScreen(int level) {
		instructionsIndex = level;
		gotoScreen(INSTRUCTIONS_SCREEN, true, true);
	}
	
	public void gotoScreen(byte screenID, boolean update) {
		gotoScreen(screenID, update, false);
	}

	public void gotoScreen(byte screenId, boolean update, boolean pushPrevious) {
		gotoScreen(createScreen(screenId), screenId, update, pushPrevious);
	}
	
	/**
	 * updateScreen fills the screen before setActiveScreen shows it, so the screen is complete
	 * when setActive runs.
	 */
	public void gotoScreen(ConcreteScreen screen, byte screenId, boolean update, boolean pushPrevious) {
		updateScreen(screen, screenId);
		setActiveScreen(screen, screenId, pushPrevious);
	}

	/**
	 * Callers must make sure the history is not empty, because peek throws EmptyStackException on
	 * an empty Stack; commandAction checks this first.
	 */
	public void gotoPreviousScreen(boolean update) {
	    if (update) {
	    	updateScreen(previousScreens.peek(), previousScreenIds.peek());
	    }
	    // Peeks first so the target is shown while it is still on the stack; pushPrevious is false
	    // so the screen being left is not pushed back.
	    setActiveScreen(previousScreens.peek(), previousScreenIds.peek(), false);

	    previousScreens.pop();
	    previousScreenIds.pop();
	}

	/**
	 * Builds the fixed part of a screen (title, commands, static items); ids with no case here,
	 * such as GAME_SCREEN, give null.
	 */
	private ConcreteScreen createScreen(byte screenId) {
		ConcreteScreen screen = null;
		switch (screenId) {
			// All three splash ids share one splash screen type; initSplash picks its look by id,
			// and the screen is kept in splash for progress updates.
			case GAME_SPLASH_SCREEN: case CONCRETE_SPLASH_SCREEN: case MOBIGLOO_SPLASH_SCREEN:
				screen = new ConcreteScreen(ConcreteScreen.SPLASH);
				splash = screen;
				splash.initSplash(screenId);
				break;
		    case MAIN_MENU_SCREEN: {
				ConcreteList l = new ConcreteList(mainMenuTitle);
				l.addCommand(EXIT);
				screen = l;
				break;
		    }
		    // commandAction treats index 0 as the Continue or Exit entry and index 1 as Buy Now,
		    // so this order must stay the same.
		    case DEMO_SCREEN: {
				ConcreteList l = new ConcreteList(getApplicationContext().getString(R.string.DEMO_VERSION_STR));
				screen = l;
				
				if(checkDemoCondition())
					l.append(new StringItem(null, getApplicationContext().getString(R.string.DEMO_VERSION_TOO_MANY_STR)));
				else
					l.append(new StringItem(null, getApplicationContext().getString(R.string.DEMO_VERSION_MESSAGE_STR)));
				// If this is after first run (display of main menu),
				// then show Exit option, otherwise show Continue option
				// This is to separate initial logic that goes to demo screen
				// after the game splash screen, this helps to keep the message
				// before the main menu
				// If the demo limit for the day has been reached, we
				// always show exit, because they can't do anything
				if (!launchSequence || checkDemoCondition())
					l.append(getApplicationContext().getString(R.string.EXIT_STR), null);
				else
					l.append(getApplicationContext().getString(R.string.CONTINUE_STR), null);
				// Buy Now is listed only when buyNowURL has been set.
				if (buyNowURL != null)
					l.append(getApplicationContext().getString(R.string.BUY_NOW_STR), null);
			    break;
		    }

		    case INSTRUCTIONS_MENU_SCREEN: {
				ConcreteList l = new ConcreteList(getApplicationContext().getString(R.string.INSTRUCTIONS_STR));
				screen = l;
				l.addCommand(BACK);
				break;
		    }

		    case SETTINGS_SCREEN: {
				ConcreteList l = new ConcreteList(getApplicationContext().getString(R.string.SETTINGS_STR));
				screen = l;
				l.addCommand(BACK);
				break;
		    }


		    case ABOUT_SCREEN: {
				ConcreteForm f = new ConcreteForm(getApplicationContext().getString(R.string.ABOUT_STR));
				screen = f;
				f.addCommand(BACK);
				break;
		    }
		    case INSTRUCTIONS_SCREEN:
		    {
		    	ConcreteForm f = new ConcreteForm(getApplicationContext().getString(R.string.INSTRUCTIONS_STR));
		    	screen = f;
		    	f.addCommand(BACK);
		    	f.clickCommand = BACK;
		    	break;
		    }
		    case RESUME_NEW_GAME_SCREEN: {
				ConcreteList l = new ConcreteList(getApplicationContext().getString(R.string.PLAY_STR));
				screen = l;
				l.append(getApplicationContext().getString(R.string.RESUME_GAME_STR), null);
				l.append(getApplicationContext().getString(R.string.NEW_GAME_STR), null);
				l.addCommand(BACK);
		    	break;
		    }
		    // The order of these entries matches the sound settings that commandAction applies for
		    // indexes 0 to 3.
		    case SOUND_PROMPT_SCREEN: {
				ConcreteList l = new ConcreteList(getApplicationContext().getString(R.string.SOUND_PROMPT_STR));
				screen = l;
				l.append(new StringItem(null, getApplicationContext().getString(R.string.ENABLE_SOUNDS_STR)));
				l.append(getApplicationContext().getString(R.string.SOUND_AND_MUSIC_STR), null);
				l.append(getApplicationContext().getString(R.string.SOUND_ONLY_STR), null);
				l.append(getApplicationContext().getString(R.string.MUSIC_ONLY_STR), null);
				l.append(getApplicationContext().getString(R.string.SOUND_NONE_STR), null);
				l.addCommand(BACK);
				break;
		    }
		    case OVERWRITE_GAME_SCREEN: {
				ConcreteForm f = new ConcreteForm(getApplicationContext().getString(R.string.OVERWRITE_GAME_STR));
				screen = f;
				f.append(new StringItem(null, getApplicationContext().getString(R.string.ARE_YOU_SURE_OVERWRITE_GAME_STR)));
				f.addCommand(YES); f.addCommand(NO);
				break;
		    }
		}
		// Every screen built here reports its commands to this activity.
		if (screen != null) {
			screen.setCommandListener(this);
		}
		
		return screen;
	}

	/**
	 * Adds the items that depend on current state; it runs on every gotoScreen call, and only the
	 * main menu case clears old items first.
	 */
	private void updateScreen(ConcreteScreen screen, byte screenId) {
		switch (screenId) {
	    	// The demo option and the more-games entry are inserted only when enabled, which
	    	// shifts later entries; commandAction undoes that shift.
	    	case MAIN_MENU_SCREEN: {
	    		ConcreteList l = (ConcreteList)screen;
	    		removeAll(l);
				l.append(getApplicationContext().getString(R.string.PLAY_STR), null);
				if (demoMode && demoModeMenuOption != null) {
					l.append(demoModeMenuOption, null);
				}
				l.append(getApplicationContext().getString(R.string.SETTINGS_STR), null);
				if (moreConcreteGames) {
					l.append(getApplicationContext().getString(R.string.MORE_CONCRETE_GAMES_STR), null);
				}
				l.append(getApplicationContext().getString(R.string.HIGH_SCORE_STR), null);
				l.append(getApplicationContext().getString(R.string.INSTRUCTIONS_STR), null);
				l.append(getApplicationContext().getString(R.string.ABOUT_STR), null);

	    		break;
	    	}
	    	case ABOUT_SCREEN: {
	    		ConcreteForm f = (ConcreteForm)screen;

	    		StringItem i;
	    		i = new StringItem(null, getApplicationContext().getString(R.string.APP_NAME_STR)+"\n"); f.append(i);
	    		StringBuffer buff = new StringBuffer();
	    		buff.append(getApplicationContext().getString(R.string.VERSION_STR) + " ");
	    		buff.append("1.0.7");
                buff.append("\n");
	    		buff.append(getApplicationContext().getString(R.string.CREATED_BY_STR));
	    		buff.append("\n");
	    		i = new StringItem(null, buff.toString()); f.append(i);
	    		f.append(new ImageItem(null, canvas.getImage(ConcreteCanvas.IMAGE_LOGO), 0x03, null));
	    		f.append(new ImageItem(null, canvas.getImage(ConcreteCanvas.IMAGE_WEBSITE_URL), 0x03, null));
	    		
	    		i = new StringItem(null, getApplicationContext().getString(R.string.PARTNERSHIP_STR)); f.append(i);
	    		f.append(new ImageItem(null, canvas.getImage(ConcreteCanvas.IMAGE_MOBILGOO_ABOUT_LOGO), 0x03, null));
	    		
	    		i = new StringItem(null, getApplicationContext().getString(R.string.MUSIC_CREDIT_STR) + "\n\n");
		    	f.append(i);
		    	
		    	break;
	    	}
	    
	    	// The entry order (pieces, frame, sound, prompt) matches indexes 0 to 3 in
	    	// commandAction, and each entry's label shows the current value.
	    	case SETTINGS_SCREEN: {
	    		ConcreteList l = (ConcreteList)screen;
	    		if (RMSStore.piecesIndex == 0) {
	    			l.append(getApplicationContext().getString(R.string.DIAMOND_PIECES_STR), null);
	    		}
	    		else {
	    			l.append(getApplicationContext().getString(R.string.GEL_PIECES_STR), null);
	    		}
	    		if (RMSStore.frameIndex == 0) {
	    			l.append(getApplicationContext().getString(R.string.WOOD_FRAME_STR), null);
	    		}
	    		else {
	    			l.append(getApplicationContext().getString(R.string.METAL_FRAME_STR), null);
	    		}

				if (RMSStore.soundOn && RMSStore.musicOn )
				    l.append(getApplicationContext().getString(R.string.SOUND_AND_MUSIC_STR), null);
				else if (RMSStore.soundOn && !RMSStore.musicOn) 
					l.append(getApplicationContext().getString(R.string.SOUND_ONLY_STR), null);	
				else if (!RMSStore.soundOn && RMSStore.musicOn) 
					l.append(getApplicationContext().getString(R.string.MUSIC_ONLY_STR), null);
				else
					l.append(getApplicationContext().getString(R.string.SOUND_NONE_STR), null);
				
	    		if (RMSStore.soundPromptOn) {
	    			l.append(getApplicationContext().getString(R.string.SOUND_PROMPT_STR) + " " + getApplicationContext().getString(R.string.ON_STR), null);
	    		}
	    		else {
	    			l.append(getApplicationContext().getString(R.string.SOUND_PROMPT_STR) + " " + getApplicationContext().getString(R.string.OFF_STR), null);	
	    		}
	    		break;
	    	}
	    	case INSTRUCTIONS_SCREEN: {
	    		ConcreteForm f = (ConcreteForm)screen;
	    		String title = null, text = null;
	    		// Page 1 builds its own content and returns; page 0 falls through to the shared
	    		// title and text, and any other index appends a null title and text.
	    		switch (instructionsIndex) {
	    			case 0:	
	    				title = getApplicationContext().getString(R.string.INSTRUCTIONS_RULES_STR);
	    				text = getApplicationContext().getString(R.string.INSTRUCTIONS_TEXT_RULES_STR);
	    				break;	
	    			case 1:
	    				title = getApplicationContext().getString(R.string.INSTRUCTIONS_CONTACT_STR);
	    				f.setTitle(title);
	    				f.append(new StringItem(null, getApplicationContext().getString(R.string.INSTRUCTIONS_TEXT_CONTACT_STR)));
	    				f.append(new ImageItem(null, canvas.getImage(ConcreteCanvas.IMAGE_EMAIL_URL), 0x03, null));
	    				f.append(new StringItem(null, getApplicationContext().getString(R.string.INSTRUCTIONS_TEXT_CONTACT_2_STR)));
	    				f.append(new ImageItem(null, canvas.getImage(ConcreteCanvas.IMAGE_WEBSITE_URL), 0x03, null));
	    				return;
	    		}
				f.setTitle(title);
				f.append(new StringItem(null, text));
	    		break;
	    	}
	    	case INSTRUCTIONS_MENU_SCREEN: {
	    		ConcreteList l = (ConcreteList)screen;
    			l.append(getApplicationContext().getString(R.string.INSTRUCTIONS_RULES_STR), null);
                l.append(getApplicationContext().getString(R.string.INSTRUCTIONS_CONTACT_STR), null);
	    		break;
	    	}
		}
	}

	/**
	 * Handles commands for whichever screen is active. The switch handles each screen's own
	 * commands, then EXIT and Back are handled the same way for every screen.
	 */
	public void commandAction(Command c, ConcreteScreen s) {
	    boolean back = c.isBack();
	    int index = -1; ConcreteList l = null;
	    // Only lists have a selection; for forms, index stays -1 and l stays null.
	    if (s instanceof ConcreteList) { l = (ConcreteList)s; index = l.getSelectedIndex(); }
		switch (activeScreenId) {
			case MAIN_MENU_SCREEN: {
				if (c == ConcreteList.SELECT_COMMAND) {
					canvas.playSound(ConcreteCanvas.SOUND_CLICK);
					
					// Maps the shown position back to the basic layout. With both extra entries
					// on, About sits at index 6: the demo step lowers it to 5, the more-games step
					// to 4, and 4 opens About.
					if (demoMode && demoModeMenuOption != null) {
						if (index == 1) {
							gotoDemoModeMenuOption();
							return;
						}
						if (index > 1) {
							index--;
						}
					}
					if (moreConcreteGames) {
						if (index == 2) {
							startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(MORE_CONCRETE_GAMES_URL)));
							return;
						}
						if (index > 2) {
							index--;
						}
					}
					if (index == 0) {
						gotoGameScreen(false);
					}
                	else if(index == 1) {
						gotoSettingsScreen(false);
					}
					else if(index == 2) {
						showHighScore();
					}	
					else if(index == 3) {
						gotoScreen(INSTRUCTIONS_MENU_SCREEN, false, true);	
					}	
					else if(index == 4) {
						gotoScreen(ABOUT_SCREEN, false, true);	
					}
				}
				break;
			}
			case DEMO_SCREEN: {
				if (c == ConcreteList.SELECT_COMMAND) {
					canvas.playSound(ConcreteCanvas.SOUND_CLICK);
					
					if(index == 0) {
						// Continue to the first screen during the launch sequence
						// while the demo limit has not been reached, otherwise exit
						if (launchSequence && !checkDemoCondition())
							gotoFirstScreen();
						else
							finish();		
					}
					if( index == 1 )
					{
						if (buyNowURL != null) {
						    FlurryAgent.onEvent("pressed Abyss buy now button", null);
							startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(buyNowURL)));
						}
					}
				}
				break;
			}
			// Yes clears the history before starting, so Back from the new game cannot return to
			// the confirmation screen; No becomes Back.
			case OVERWRITE_GAME_SCREEN: {
				if (c == YES) {
					previousScreens.removeAllElements(); previousScreenIds.removeAllElements();
					gotoGameScreen(false);
				}
				else if (c == NO) {
					back = true;
				}
				break;
			}
			// A new game first asks for confirmation, pushing this screen so No returns here.
			case RESUME_NEW_GAME_SCREEN: {
				if (c == ConcreteList.SELECT_COMMAND) {
					if (index == 0) {
						gotoGameScreen(true);
					}
					else if (index == 1) {
						gotoScreen(OVERWRITE_GAME_SCREEN, true, true);
					}
				}
				break;
			}

			// After saving the choice, the launch goes on through gotoFirstScreen.
			case SOUND_PROMPT_SCREEN: {
				if (c == ConcreteList.SELECT_COMMAND) {
				    canvas.playSound(ConcreteCanvas.SOUND_CLICK);
				    
				    if (index == 0) {
					// sound and music
					RMSStore.soundOn = true;
					RMSStore.musicOn = true;
				    }
				    else if (index == 1) {
					// sound only
					RMSStore.soundOn = true;
					RMSStore.musicOn = false;
				    }
				    else if (index == 2) {
					// music only
					RMSStore.soundOn = false;
					RMSStore.musicOn = true;
				    }
				    else if (index == 3) {
					// no sound or music
					RMSStore.soundOn = false;
					RMSStore.musicOn = false;
				    }
				    RMSStore.saveGameSettingsData(getApplicationContext());
				    gotoFirstScreen();
				}
				else if (back) {
				    // Back goes on with the launch, keeping the current sound settings.
				    back = false;
				    // Clears back so the shared Back handling below does not also navigate.
				    gotoFirstScreen();
				}
				break;
			}
			case SETTINGS_SCREEN: {
				if (c == ConcreteList.SELECT_COMMAND) {
				    canvas.playSound(ConcreteCanvas.SOUND_CLICK);
				    
					// Pieces and frame each switch between 0 and 1.
					if (index == 0) {
						RMSStore.piecesIndex++;
						if (RMSStore.piecesIndex >= 2) {
						    RMSStore.piecesIndex = 0;
						}
					}
					else if (index == 1) {
						RMSStore.frameIndex++;
						if (RMSStore.frameIndex >= 2) {
						    RMSStore.frameIndex = 0;
						}
					}
					else if (index == 2) {
					    // Sound steps through four states: both on, then sound only, then music
					    // only, then none, then both again; music stops or restarts to match.
					    if (RMSStore.soundOn && RMSStore.musicOn) {
						RMSStore.soundOn = true;
						RMSStore.musicOn = false;
						canvas.playSound(ConcreteCanvas.SOUND_STOP);

					    }
					    else if (RMSStore.soundOn && !RMSStore.musicOn) {
						RMSStore.soundOn = false;
						RMSStore.musicOn = true;
						canvas.playSound(ConcreteCanvas.SOUND_STOP);
						canvas.playSound(ConcreteCanvas.SOUND_THEME);
 
					    }
					    else if (!RMSStore.soundOn && RMSStore.musicOn) {
						RMSStore.soundOn = false;
						RMSStore.musicOn = false;
						canvas.playSound(ConcreteCanvas.SOUND_STOP);
 
					    }
					    else {
						RMSStore.soundOn = true;
						RMSStore.musicOn = true;
						canvas.playSound(ConcreteCanvas.SOUND_STOP);
						canvas.playSound(ConcreteCanvas.SOUND_THEME);

 
					    }
					}
					
					else if (index == 3) {
						RMSStore.soundPromptOn = !RMSStore.soundPromptOn;
					}
					// The choice is saved, then the list is rebuilt in place with the new labels
					// and the same entry stays selected.
					RMSStore.saveGameSettingsData(getApplicationContext());
					removeAll(l);
		    		if (RMSStore.piecesIndex == 0) {
		    			l.append(getApplicationContext().getString(R.string.DIAMOND_PIECES_STR), null);
		    		}
		    		else {
		    			l.append(getApplicationContext().getString(R.string.GEL_PIECES_STR), null);
		    		}
		    		if (RMSStore.frameIndex == 0) {
		    			l.append(getApplicationContext().getString(R.string.WOOD_FRAME_STR), null);
		    		}
		    		else {
		    			l.append(getApplicationContext().getString(R.string.METAL_FRAME_STR), null);
		    		}	
					
					if (RMSStore.soundOn && RMSStore.musicOn )
					    l.append(getApplicationContext().getString(R.string.SOUND_AND_MUSIC_STR), null);
					else if (RMSStore.soundOn && !RMSStore.musicOn) 
						l.append(getApplicationContext().getString(R.string.SOUND_ONLY_STR), null);	
					else if (!RMSStore.soundOn && RMSStore.musicOn) 
						l.append(getApplicationContext().getString(R.string.MUSIC_ONLY_STR), null);
					else
						l.append(getApplicationContext().getString(R.string.SOUND_NONE_STR), null);
					
		    		if (RMSStore.soundPromptOn) {
		    			l.append(getApplicationContext().getString(R.string.SOUND_PROMPT_STR) + " " + getApplicationContext().getString(R.string.ON_STR), null);
		    		}
		    		else {
		    			l.append(getApplicationContext().getString(R.string.SOUND_PROMPT_STR) + " " + getApplicationContext().getString(R.string.OFF_STR), null);	
		    		}
					l.setSelectedIndex(index, true);
					l.repaintScreen();
				}
				break;
			}
			case INSTRUCTIONS_MENU_SCREEN: {
	    		if (c == ConcreteList.SELECT_COMMAND) {
	    		    canvas.playSound(ConcreteCanvas.SOUND_CLICK);
	    			gotoInstructionsScreen(l.getSelectedIndex());
	    		}
	    		break;
	    	}
			default:{
	    		break;
			}
	    }
	    
	    // In demo mode after launch, Exit from any other screen shows the demo screen first, and
	    // Exit there closes the app.
	    if (c == EXIT) {
	    	/* In demo mode after the launch sequence, exiting from any screen
	    	 * other than the demo screen shows the demo screen first.
	    	 * Otherwise the app exits.
	    	 */
	    	if (!launchSequence && demoMode && activeScreenId != DEMO_SCREEN)
    			gotoDemoScreen();
	    	else
	    		finish();
	    }
	    else if (back) {
		// Back with an empty history goes to the main menu.
		if (!previousScreenIds.isEmpty()) { 
			gotoPreviousScreen(false);
		}
		else { 
			gotoMainMenu();
		}
	    }
	}

	public void fieldChanged(Item i, int event) {
		if (event != PROGRAMMATIC) {
		    switch (activeScreenId) {
		    }
		}
	}
	
	/**
	 * Deletes from the last entry to the first, so deleting never shifts the entries still to be
	 * removed.
	 */
	private static void removeAll(ConcreteList l) {
	    for (int j = l.size() - 1; j >= 0; j--) {
		l.delete(j);
	    }
	}
	
	/* check all your conditions in this game method and return true
	 * if they're met, such as an exceeded time restraint
	 */
	public boolean checkForDemoScreen() {
		// Goes to the demo screen as a side effect when the limit is reached.
		boolean demoLimit = false;
		if (demoMode && checkDemoCondition()) { 
			gotoDemoScreen();
			demoLimit = true;
		}
		
		return demoLimit;
	}
	
	/**
	 * Returns true only when at least DEMOS_PER_DAY games were played and no more than one day has
	 * passed since RMSStore.resetDate. If the count is reached and more than a day has passed, the
	 * count is set to 0 and saved, so play is allowed again.
	 */
	public boolean checkDemoCondition() {
		boolean oneDayElapsed, returnBool = false;
		Date currentDate = new Date();
		long currentDateVal = currentDate.getTime();
		// 86400000 ms = one day
		if ((currentDateVal - RMSStore.resetDate) > 86400000L){
			oneDayElapsed = true;
		} else {
			oneDayElapsed = false;
		}
		
		// For example, with one game played and resetDate two days back, the second branch sets
		// the count to 0 and returns false; with no games played, neither branch runs and the
		// result is false.
		if (RMSStore.gamesPlayedToday >= DEMOS_PER_DAY && oneDayElapsed == false){
			returnBool = true;
		}else if (RMSStore.gamesPlayedToday >= DEMOS_PER_DAY && oneDayElapsed == true){
			RMSStore.gamesPlayedToday = 0;
			RMSStore.saveGameSettingsData(getApplicationContext());
			returnBool = false;
		}
		
		return returnBool;
	}
	
	/**
	 * May be called from the splash thread, so the progress change is posted to the UI thread;
	 * once splash is cleared it does nothing.
	 */
	public void incrementProgress() {
		runOnUiThread(new Runnable() {
			public void run() {
			    if (splash != null) {
			    	splash.incrementProgress();
			    }
			}
		});
	}
	
	/** Page opened in a browser that lists all the apps by the developer
	 */ 
	private static final String MORE_CONCRETE_GAMES_URL = "http://www.games.example/redir/allapps_android_mcg.html";
	/** URL opened in a browser to let the user buy the app
	 */
    public static String buyNowURL;
    
    
    /**
     * For example, "&1 of &2" with "10" and "3" gives "10 of 3". A null parameter, any other
     * character after '&', or a trailing '&' leaves the text as written. The input is trimmed
     * first.
     */
    public static String replace(String in, String param1, String param2) { // optional params
		// Replaces "&1" with param1 and "&2" with param2
		String str = in.trim();
		StringBuffer result = new StringBuffer(str.length()+30);
		int i=0,l=0;
		char nextc;
		// l marks the start of text not yet copied; the loop stops once fewer than two characters
		// remain to read.
		while (l>=0 && l<str.length()-1) {
		    i = str.indexOf('&',l);
		    // An '&' in the last position cannot start a pair, so it is copied with the rest after
		    // the loop.
		    if (i<0 || i>=str.length()-1) break;
		    if (i!=l) result.append(str.substring(l,i));
		    nextc = str.charAt(i+1);
		    if (nextc=='1' && param1!=null)
			result.append(param1);
		    else if (nextc=='2' && param2!=null)
			result.append(param2);
		    else
			result.append(str.substring(i,i+2));
		    // Skips the '&' and the character after it, so the pair is never scanned again.
		    i+=2;
		    l=i;
		}
		if (l<str.length()) result.append(str.substring(l));
		return result.toString();
    }
	/**
	 * Fills &1 in the text with the high score and &2 with its level, then shows the result in a
	 * dialog with a single OK button.
	 */
	private void showHighScore() {		
		String score = Integer.toString(RMSStore.highscore);
		String scoreLevel = Integer.toString(RMSStore.highscoreLevel);
		String text = replace(getApplicationContext().getString(R.string.YOUR_HIGH_SCORE_STR),score,scoreLevel);
		Dialog d = new AlertDialog.Builder(this).setMessage(text)
			.setPositiveButton(getApplicationContext().getString(R.string.OK_STR), null).create();
		d.show();
	}
	
}
