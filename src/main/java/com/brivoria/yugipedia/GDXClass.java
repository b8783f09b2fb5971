/*
 * Declares what the app host supplies: UI skins, the stage, Android back handling, tutorial
 * dismissal, a testing flag, and libGDX backend services.
 */
package com.brivoria.yugipedia;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

public interface GDXClass 
{
	public boolean isTesting();
	public Skin getSkin();
	public Skin getNewDefaultSkin();
	public boolean androidBack();
	public Stage getStage();
	public void quitShowingTutorialMessage(Tutorial tutorial, TutorialMessage msg);
	
	/**
	 * GDXWrapper.initialize reads these four getters once to fill its static fields.
	 */
	public Application getGdxApp();
	public Graphics getGdxGraphics();
	public Files getGdxFiles();
	public Input getGdxInput();
}
