/*
 * Small helpers: debug output, screen size, local and bundled file access, texture smoothing, and
 * string conversions for streams, URLs and length limits.
 */
package com.brivoria.yugipedia;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.brivoria.yugipedia.android.BuildConfig;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class Utilities {
	public static void debug(String message) {
		// Messages print only in debug builds.
		if(BuildConfig.DEBUG) {
			System.out.println(message);
		}
	}
	
	public static Vector2 getScreenSize() {
		return new Vector2(GDXWrapper.gdxGraphics.getWidth(), GDXWrapper.gdxGraphics.getHeight());
	}
	
	public static FileHandle loadLocalFile(String path) {
		return GDXWrapper.gdxFiles.local(path);
	}
	
	public static FileHandle loadInternalFile(String path) {
		return GDXWrapper.gdxFiles.internal(path);
	}
	
	public static Texture smoothTexture(Texture tex) {
		tex.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		return tex;
	}
	
	/**
	 * The filter is set on the whole texture, so every region sharing it is smoothed too.
	 */
	public static TextureRegion smoothTexture(TextureRegion region) {
		smoothTexture(region.getTexture());
		return region;
	}
	
	public static void hideOnScreenKeyboard() {
		GDXWrapper.gdxInput.setOnscreenKeyboardVisible(false);
	}
	
	public static String getFileAsString(String path) {
		return loadLocalFile(path).readString();
	}
	
	public static String getStreamAsString(InputStream stream) throws IOException {
		try {
			// Bytes are decoded as UTF-8 and the stream is closed even when reading fails.
			return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
		} finally {
			stream.close();
		}
	}
	
	//Card names hold spaces and punctuation: escape them as a URL's path needs
	public static String urlFriendly(String name) {
		// URLEncoder writes spaces as "+", which a path reads literally: "Card Name" becomes
		// "Card%20Name", while a real "+" is already "%2B".
		return URLEncoder.encode(name, StandardCharsets.UTF_8).replace("+", "%20");
	}
	
	public static String safeString(String text, int maxLength) {
		if(text.length() > maxLength) {
			// Example: ("Deckbuilding", 4) gives "Deck"; text no longer than the limit comes back
			// as it is.
			return text.substring(0, maxLength);
		}
		return text;
	}
}
