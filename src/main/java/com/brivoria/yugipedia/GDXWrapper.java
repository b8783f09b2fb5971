/*
 * Keeps a GDXClass and its libGDX services in static fields so any code can reach them.
 */
package com.brivoria.yugipedia;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;

public class GDXWrapper 
{
	public static GDXClass gdxClass;
	public static Input gdxInput;
	public static Application gdxApp;
	public static Graphics gdxGraphics;
	public static Files gdxFiles;
	
	/**
	 * Call before reading any field, which stays null until then; a null argument throws at the
	 * first getter call.
	 */
	public static void initialize(GDXClass myClass)
	{
		gdxClass = myClass;
		
		gdxApp = gdxClass.getGdxApp();
		gdxInput = gdxClass.getGdxInput();
		gdxGraphics = gdxClass.getGdxGraphics();
		gdxFiles = gdxClass.getGdxFiles();
	}
}
