package com.brivoria.yugipedia.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.brivoria.yugipedia.DeckBuilder;
import com.brivoria.yugipedia.HTTPHelper;

//Opens the app in a phone-shaped window; the first argument is the card server's address
public class DesktopLauncher {
	public static void main(String[] args) {
		if(args.length > 0) {
			HTTPHelper.hostUrl = args[0];
		}
		
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Yugipedia Deck Builder");
		config.setWindowedMode(480, 800);
		new Lwjgl3Application(new DeckBuilder(new StubAdController(), new StubFeatureController()), config);
		//The window is closed: end the timers that dispose hidden dialogs too
		System.exit(0);
	}
}
