/*
 * Entry activity: it loads strings and statics, goes fullscreen, configures the demo build with
 * its buy-now link and more-games flag, then starts the app.
 */
package com.welronix.abyss_demobuynow;

import android.os.Bundle;

public class ConcreteApplicationMain extends ConcreteApplication
{
	@Override
	public void onCreate(Bundle savedInstanceState)
    {   	
    	initAllStrings();
    	initAllStatics();
        // The theme is set before super.onCreate so the window is created without a title bar.
        setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
        super.onCreate(savedInstanceState);
        
        demoMode = false;
        buyNowURL = null;
        moreConcreteGames = false;
  
        // demo build with buy-now link
        demoMode = true;
        buyNowURL = "http://www.games.example/redir/abyss_android_buynow.html";
        moreConcreteGames = true;
        
        startApp();
    }
}
