package com.welronix.abyss_demobuynow;

/**
 * Wrapper class for Android to act as R.java.
 */

public final class R {
	public static final class string {
		public static final int ABOUT_STR=                     2130968577;
		public static final int APP_NAME_STR=                  2130968576;
		public static final int ARE_YOU_SURE_EXIT_GAME_STR=    2130968578;
		public static final int ARE_YOU_SURE_EXIT_STR=         2130968579;
		public static final int ARE_YOU_SURE_OVERWRITE_GAME_STR=2130968580;
		public static final int AVERAGE_STR=                   2130968581;
		public static final int BACK_STR=                      2130968582;
		public static final int BUY_NOW_STR=                   2130968583;
		public static final int CANCEL_STR=                    2130968584;
		public static final int COMPANY_URL_STR=               2130968585;
		public static final int CONTINUE_STR=                  2130968586;
		public static final int CONTROLS_STR=                  2130968587;
		public static final int CREATED_BY_STR=                2130968588;
		public static final int CUMULATIVE_STR=                2130968589;
		public static final int DEMO_INFO_STR=                 2130968670;
		public static final int DEMO_VERSION_MESSAGE_STR=      2130968590;
		public static final int DEMO_VERSION_STR=              2130968591;
		public static final int DEMO_VERSION_TOO_MANY_STR=     2130968669;
		public static final int DIAMOND_PIECES_STR=            2130968659;
		public static final int ENABLE_SOUNDS_STR=             2130968592;
		public static final int EXIT_GAME_STR=                 2130968593;
		public static final int EXIT_STR=                      2130968594;
		public static final int GAME_IN_PROGRESS_STR=          2130968595;
		public static final int GAME_STATS_STR=                2130968596;
		public static final int GAME_TYPE_STATS_STR=           2130968597;
		public static final int GEL_PIECES_STR=                2130968660;
		public static final int GLOBAL_STATS_STR=              2130968598;
		public static final int HIGH_SCORE_STR=                2130968599;
		public static final int INFINITE_OFF_STR=              2130968668;
		public static final int INFINITE_ON_STR=               2130968667;
		public static final int INSTRUCTIONS_CONTACT_STR=      2130968600;
		public static final int INSTRUCTIONS_CONTROLS_STR=     2130968601;
		public static final int INSTRUCTIONS_GAME_SETTINGS_STR=2130968602;
		public static final int INSTRUCTIONS_MAIN_MENU_OPTIONS_STR=2130968603;
		public static final int INSTRUCTIONS_OVERVIEW_STR=     2130968604;
		public static final int INSTRUCTIONS_RULES_STR=        2130968605;
		public static final int INSTRUCTIONS_STR=              2130968606;
		public static final int INSTRUCTIONS_TEXT_CONTACT_2_STR=2130968608;
		public static final int INSTRUCTIONS_TEXT_CONTACT_STR= 2130968607;
		public static final int INSTRUCTIONS_TEXT_GAME_SETTINGS_STR=2130968609;
		public static final int INSTRUCTIONS_TEXT_MAIN_MENU_OPTIONS_STR=2130968610;
		public static final int INSTRUCTIONS_TEXT_NUMERIC_CONTROLS_STR=2130968611;
		public static final int INSTRUCTIONS_TEXT_OVERVIEW_STR=2130968612;
		public static final int INSTRUCTIONS_TEXT_QWERTY_CONTROLS_STR=2130968613;
		public static final int INSTRUCTIONS_TEXT_RULES_STR=   2130968614;
		public static final int INSTRUCTIONS_TEXT_SETTINGS_SOUND_STR=2130968615;
		public static final int INSTRUCTIONS_TEXT_SETTINGS_VIBRATION_STR=2130968616;
		public static final int INSTRUCTIONS_TEXT_TIPS_STR=    2130968617;
		public static final int INSTRUCTIONS_TIPS_STR=         2130968618;
		public static final int LOSSES_LOWER_STR=              2130968619;
		public static final int LOST_STR=                      2130968620;
		public static final int MAIN_MENU_STR=                 2130968621;
		public static final int MENU_STR=                      2130968622;
		public static final int METAL_FRAME_STR=               2130968661;
		public static final int MORE_CONCRETE_GAMES_STR=       2130968623;
		public static final int MUSIC_CREDIT_STR=              2130968671;
		public static final int MUSIC_ONLY_STR=                2130968664;
		public static final int MUSIC_STR=                     2130968624;
		public static final int MUSIC_VOLUME_STR=              2130968625;
		public static final int NA_STR=                        2130968626;
		public static final int NEW_GAME_STR=                  2130968627;
		public static final int NO_GAME_STATS_STR=             2130968628;
		public static final int NO_STR=                        2130968629;
		public static final int OFF_STR=                       2130968630;
		public static final int OK_STR=                        2130968631;
		public static final int ON_STR=                        2130968632;
		public static final int OVERWRITE_GAME_STR=            2130968633;
		public static final int PARTNERSHIP_STR=               2130968634;
		public static final int PLAY_AGAIN_STR=                2130968635;
		public static final int PLAY_STR=                      2130968636;
		public static final int RESET_STR=                     2130968637;
		public static final int RESTART_STR=                   2130968638;
		public static final int RESUME_GAME_STR =              2130968639;
		public static final int SCORE_STR=                     2130968640;
		public static final int SELECT_STR=                    2130968641;
		public static final int SESSION_STATS_STR =            2130968642;
		public static final int SETTINGS_STR =                 2130968643;
		public static final int SOUNDS_STR =                   2130968644;
		public static final int SOUND_AND_MUSIC_STR =          2130968665;
		public static final int SOUND_NONE_STR =               2130968666;
		public static final int SOUND_ONLY_STR=                2130968663;
		public static final int SOUND_PROMPT_STR =             2130968645;
		public static final int SOUND_STR =                    2130968646;
		public static final int SOUND_VOLUME_STR=              2130968647;
		public static final int THIS_GAME_STR=                 2130968648;
		public static final int VERSION_STR =                  2130968649;
		public static final int VIBRATE_STR=                   2130968650;
		public static final int VIBRATION_IS_NOW_STR=          2130968651;
		public static final int VIBRATION_STR=                 2130968652;
		public static final int WINS_LOWER_STR=                2130968653;
		public static final int WON_STR=                       2130968654;
		public static final int WOOD_FRAME_STR=                2130968662;
		public static final int YES_STR=                       2130968655;
		public static final int YOUR_HIGH_SCORE_STR=           2130968658;
		public static final int YOU_LOST_THE_GAME_STR=         2130968656;
		public static final int YOU_WON_THE_GAME_STR=          2130968657;
	}
	
	public static final class raw {
		public static final int cleared_move = 2130903041;
		public static final int click = 2130903042;
		public static final int move_piece = 2130903043;
		public static final int pearl_drop = 2130903044;
		public static final int abyss_theme = 2130903040;
	}
	
	public static final class drawable {
		public static final int ball_anim = 2130837504;
		public static final int ball_anim_480w = 2130837506;
		public static final int ball_anim_240x320 = 2130837505;
		
		public static final int box_selected = 2130837507;
		public static final int box_selected_480w = 2130837509;
		public static final int box_selected_240x320 = 2130837508;
		
		public static final int box_unselected = 2130837510;
		public static final int box_unselected_480w = 2130837512;
		public static final int box_unselected_240x320 = 2130837511;
		
		public static final int concrete_splash_240x320 = 2130837514;
		public static final int concrete_splash_480w = 2130837515;
		public static final int concrete_splash = 2130837513;
		
		public static final int diamond_pieces = 2130837516;
		public static final int diamond_pieces_480w = 2130837518;
		public static final int diamond_pieces_240x320 = 2130837517;
		
		public static final int elements = 2130837519;
		public static final int elements_480w = 2130837521;
		public static final int elements_240x320 = 2130837520;
		
		public static final int email = 2130837522;
		public static final int email_480w = 2130837524;
		public static final int email_240x320 = 2130837523;
		
		public static final int font_arial_24bit = 2130837525;
		public static final int font_arial_24bit_480w = 2130837527;
		public static final int font_arial_24bit_240x320 = 2130837526;
		
		public static final int font_sportsnight = 2130837528;
		public static final int font_sportsnight_480w = 2130837530;
		public static final int font_sportsnight_240x320 = 2130837529;
		
		public static final int game_background = 2130837531;
		public static final int game_background_480w = 2130837533;
		public static final int game_background_240x320 = 2130837532;
		public static final int game_background_480x800 = 2130837534;
		
		public static final int game_resources = 2130837535;
		public static final int game_resources_480w = 2130837537;
		public static final int game_resources_240x320 = 2130837536;
		
		public static final int gel_pieces = 2130837538;
		public static final int gel_pieces_480w = 2130837540;
		public static final int gel_pieces_240x320 = 2130837539;
		
		public static final int icon = 2130837541;
		
		public static final int layout = 2130837542;
		
		public static final int loading_pearl = 2130837543;
		public static final int loading_pearl_480w = 2130837545;
		public static final int loading_pearl_240x320 = 2130837544;
		
		public static final int loading_text = 2130837546;
		public static final int loading_text_480w = 2130837548;
		public static final int loading_text_240x320 = 2130837547;
		    
		public static final int logo = 2130837549;
		public static final int logo_480w = 2130837551;
		public static final int logo_240x320 = 2130837550;
		
		public static final int menu = 2130837552;
		public static final int menu_480w = 2130837554;
		public static final int menu_240x320 = 2130837553;
		
		public static final int menu_highlight = 2130837555;
		public static final int menu_highlight_480w = 2130837557;
		public static final int menu_highlight_240x320 = 2130837556;
		
		public static final int menu_screen = 2130837558;
		public static final int menu_screen_480w = 2130837560;
		public static final int menu_screen_240x320 = 2130837559;
		public static final int menu_screen_480x800 = 2130837561;
		
		public static final int metal_bar = 2130837562;
		public static final int metal_bar_480w = 2130837564;
		public static final int metal_bar_240x320 = 2130837563;
		
		public static final int metal_frame = 2130837565;
		public static final int metal_frame_480w = 2130837567;
		public static final int metal_frame_240x320 = 2130837566;
		public static final int metal_frame_480x800 = 2130837568;
		
		public static final int metal_gear_anim = 2130837569;
		public static final int metal_gear_anim_480w = 2130837571;
		public static final int metal_gear_anim_240x320 = 2130837570;
		
		public static final int mobigloo_about = 2130837572;
		public static final int mobigloo_about_480w = 2130837574;
		public static final int mobigloo_about_240x320 = 2130837573;
		
		public static final int mobigloo_splash = 2130837575;
		public static final int mobigloo_splash_480w = 2130837577;
		public static final int mobigloo_splash_240x320 = 2130837576;
		
		public static final int website = 2130837578;
		public static final int website_480w = 2130837580;
		public static final int website_240x320 = 2130837579;
		
		public static final int wood_bar = 2130837581;
		public static final int wood_bar_480w = 2130837583;
		public static final int wood_bar_240x320 = 2130837582;
		
		public static final int wood_frame = 2130837584;
		public static final int wood_frame_480w = 2130837586;
		public static final int wood_frame_240x320 = 2130837585;
		public static final int wood_frame_480x800 = 2130837587;
		
		public static final int wood_gear_anim = 2130837588;
		public static final int wood_gear_anim_480w = 2130837590;
		public static final int wood_gear_anim_240x320 = 2130837589;
	}
	
	public static final class attr {
	}
}
