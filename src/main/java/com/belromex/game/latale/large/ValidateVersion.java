/*
 * Decides at startup whether the game can run on this device. The data-package file must be
 * present and the screen height must be 480. Otherwise check() builds a one-button screen and a
 * warning text, which paint() draws, and update() exits the game when that button is released. The
 * warning gives the actual resolution for height 320, an error text for other heights, and help
 * text when the file is missing.
 */
package com.belromex.game.latale.large;

import com.belromex.game.latale.R;

import java.io.InputStream;

public class ValidateVersion
{
	private static Image quit;
	private static String warning;
	public static final String DATA_VERSION = "testdatapackage.txt";

	private static boolean s_VersionIsWrong = false;
	public static boolean s_hasResource = false;
	private static boolean s_VersionIsError = false;
	
	public static void check()
	{
		System.out.println("*** ValidateVersion.check, W:" + MainActivity.screenWidth 
				+ ", H:" + MainActivity.screenHeight);
		try
		{
			// Only the file's presence matters, so the stream is closed at once.
			InputStream is= Util.GetResourceAsStream(DATA_VERSION);
			if(is != null)
			{
			    is.close();
			    s_hasResource = true;
			    
			    switch (MainActivity.screenHeight)
                {
                    case 480:
                        break;
                    case 320:
                        s_hasResource = false;
                        s_VersionIsWrong = true;
                        break;
                    default:
                        s_hasResource = false;
                        s_VersionIsError = true;
                        break;
                }
			}
			else
			{
				// A missing file leaves both version flags false, which selects the help text in
				// init.
				s_hasResource = false;
			}
			
			if (!s_hasResource)
			{
				init();
			}
		}
		catch (Exception e)
		{
			// An exception skips init, leaving s_hasResource as it was set so far.
			e.printStackTrace();
		}
		
		System.out.println("### ValidateVersion.check, s_hasResource:" + s_hasResource + ", s_VersionIsError:" + s_VersionIsError);
	}
	
	private static void init()
	{
		TScreen screen0 = new TScreen(0);
		TButton[] Buttons = new TButton[1];
		// Quit hit area 130 px from the right edge and 75 px from the bottom, 115 by 65.
		Buttons[0] = new TButton(524352, MainActivity.screenWidth - 130, MainActivity.screenHeight - 75, 115, 65);
		// If no screen with Id 0 is registered, curScreen is left as it was.
		TSystem.setCurScreen(0);
		quit = Image.createImage(R.drawable.quit);
		
		if (s_VersionIsWrong)
		{
			// Replaces the XxX placeholder with the actual resolution, for example "800x320".
			warning = MainActivity.s_Resources.getString(R.string.NewMenu08).replace("XxX", MainActivity.screenWidth + "x" + MainActivity.screenHeight);
		}
		else if (s_VersionIsError)
		{
			warning = MainActivity.s_Resources.getString(R.string.NewMenu07);
		}
		else
		{
			warning = MainActivity.s_Resources.getString(R.string.app_help);
		}
	}

	public static void update()
	{
		// Same Id as the button built in init. Its release frees the image and text and exits the
		// game.
		if (TSystem.IsKeyRelease(524352))
		{
			MainActivity.setAlive(false);
			destroy();
			MainActivity.instance.exitGame();
		}
	}
	
	public static void paint( Graphics g )
	{
		g.setColor(0xff0000);
		// The fourth argument is three quarters of the screen width, for example 400 + 200 = 600
		// on an 800-px screen.
		g.drawPage(warning, MainActivity.screenWidth >> 1, MainActivity.screenHeight >> 1, //px, py
				(MainActivity.screenWidth >> 1) + (MainActivity.screenWidth >> 2), 3);
		
		g.drawImage(quit, MainActivity.screenWidth - 20, MainActivity.screenHeight - 20, 40);
	}
	
	private static void destroy()
	{
		// Requires init to have run, because quit is null otherwise.
		quit.destroy();
		quit = null;
		warning = null;
	}
}
