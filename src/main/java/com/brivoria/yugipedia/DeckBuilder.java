/*
 * Runs the app: it loads the atlas, skin, menu and card database at start, draws the stage each
 * frame, and keeps the state the screens share in static fields. Background work goes through a
 * queue whose threads render starts at most four per frame, while runThread hands work back to the
 * render thread. Card names map to local image files, thumbnails in the folder
 * HTTPHelper.thumbnailFolder names and full images in their own folder. It passes itself to
 * GDXWrapper.initialize and returns the Gdx services through its getters.
 */
package com.brivoria.yugipedia;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.viewport.ScreenViewport;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;

public class DeckBuilder implements ApplicationListener, GDXClass {
	public static Stage stage;
	public static Skin skin;
	public static ArrayList<Texture> disposables = new ArrayList<Texture>();
	
	public static AdController adController;
	public static FeatureController featureController;
	/**
	 * Time of the last interstitial in milliseconds; AdHelper reports an interstitial as loaded
	 * only once 3 minutes have passed since it.
	 */
	static long interstitialTime;
	
	/**
	 * Filled by loadDatabase: Spell and Trap cards go to their own lists, every other card type to
	 * monsters.
	 */
	public static ArrayList<Card> monsters = new ArrayList<Card>();
	public static ArrayList<Card> spells = new ArrayList<Card>();
	public static ArrayList<Card> traps = new ArrayList<Card>();
	
	public static int currentBanlist = 0;
	public static String deckSelection = "";
	public static String amountSelection = "1";
	public static String deckDestinationSelection = "Main";
	public static float currentScreenHeight;
	public static long currentBytesFetched, totalBytesToFetch;
	public static int numImagesToFetch;
	
	private static final String ATLAS_FILE = "images.atlas";
	private static final String SKIN_FILE = "skin.json";
	private static final String PREFERENCES_NAME = "Yugipedia Deck Builder";
	private static final String DATABASE_FOLDER = "database/";
	private static final String DATABASE_FILE = DATABASE_FOLDER + "cards.tsv";
	private static final String DATABASE_BACKUP_FOLDER = "database_backup/";
	private static final String IMAGE_FOLDER = "card_images/";
	private static final String FULL_IMAGE_FOLDER = IMAGE_FOLDER + "full_images/";
	private static final float MENU_PERCENT_HEIGHT = 9;
	/**
	 * Example: with 10 threads queued, three frames start 4, 4 and then 2 of them.
	 */
	private static final int THREADS_STARTED_PER_FRAME = 4;
	private static final float MIN_FONT_SCALE = 0.5f;
	
	private static TextureAtlas atlas;
	private static ArrayList<ImageResource> images = new ArrayList<ImageResource>();
	
	//The background loader: threads wait in the queue and a few are started every frame
	private static LinkedList<Thread> threadQueue = new LinkedList<Thread>();
	/**
	 * Names the card a queued thread loads, used only for the debug line printed when that thread
	 * starts.
	 */
	private static HashMap<Thread, String> threadMap = new HashMap<Thread, String>();
	private static int runningThreads = 0;
	
	public DeckBuilder(AdController adController, FeatureController featureController) {
		DeckBuilder.adController = adController;
		DeckBuilder.featureController = featureController;
	}
	
	@Override
	public void create() {
		// Must come first: the steps below reach graphics, input and files through GDXWrapper.
		GDXWrapper.initialize(this);
		// Starting the interval now means no interstitial counts as loaded in the first three
		// minutes after start.
		interstitialTime = System.currentTimeMillis();
		
		stage = new Stage(new ScreenViewport());
		GDXWrapper.gdxInput.setInputProcessor(stage);
		
		// The atlas has to exist before the skin, which is built on it.
		atlas = new TextureAtlas(Utilities.loadInternalFile(ATLAS_FILE));
		skin = getNewDefaultSkin();
		Widgets.initialize(this);
		for(TextureAtlas.AtlasRegion region : atlas.getRegions()) {
			images.add(new ImageResource(region.name, region));
		}
		
		Screen.init();
		CardListEntry.init();
		Utilities.loadLocalFile(Deck.DECK_FOLDER).mkdirs();
		
		MenuBar menu = new MenuBar("menu");
		menu.setWidth(Utilities.getScreenSize().x);
		menu.setHeight(Widgets.getScreenPercentHeight(MENU_PERCENT_HEIGHT));
		menu.setBackground(Widgets.getColoredBackground(TitleBar.getTitleDefaultBackgroundColor(), disposables));
		menu.button("cards", "Cards", new Lambda() {
			@Override
			public void execute() {
				Screen.changeScreen(new CardsScreen(skin));
			}
		});
		menu.button("decks", "Decks", new Lambda() {
			@Override
			public void execute() {
				Screen.changeScreen(new DecksScreen(skin));
			}
		});
		menu.packTable();
		Screen.menu = menu;
		
		// A database already on disk is used as it is; one is downloaded before the first screen
		// only when none is there.
		if(Utilities.loadLocalFile(DATABASE_FILE).exists()) {
			loadDatabase();
			Screen.loadFirstScreen();
		} else {
			fetchDatabase();
		}
	}
	
	//Downloads the card database off the render thread, then shows the first screen
	private static void fetchDatabase() {
		final Dialog dialog = Widgets.waitingDialog("Card Database", "Downloading the card database...");
		Widgets.showCurrentDialog(dialog);
		new Thread() {
			@Override
			public void run() {
				boolean fetched = false;
				try {
					HTTPHelper.fetchDatabase();
					fetched = true;
				} catch(Exception e) {
					e.printStackTrace();
				}
				// fetched is assigned twice, so the inner class needs this final copy to read the
				// result.
				final boolean success = fetched;
				// The dialog and screen changes go back to the render thread through runThread.
				runThread(new Thread() {
					@Override
					public void run() {
						Widgets.hideCurrentDialog(dialog);
						if(success) {
							loadDatabase();
						}
						// The first screen is loaded on failure too, with the message box shown
						// over it.
						Screen.loadFirstScreen();
						if(!success) {
							Widgets.showCurrentDialog(Widgets.messageBox("Card Database", "The card database could not be downloaded. Check the connection and start the app again."));
						}
					}
				});
			}
		}.start();
	}
	
	//The database holds a card a line, its fields split by tabs in the order of Card's constructor
	public static void loadDatabase() {
		// Emptying the lists first keeps a second load from duplicating every card.
		monsters.clear();
		spells.clear();
		traps.clear();
		for(String line : Utilities.getFileAsString(DATABASE_FILE).split("\n")) {
			// The -1 limit keeps trailing empty fields, so a line whose last fields are blank
			// still yields all 18: "a\tb\t\t" gives four parts instead of two.
			String[] f = line.split("\t", -1);
			Card card = new Card(f[0], f[1], f[2], f[3], f[4], f[5], f[6], f[7], f[8], f[9], f[10], f[11], f[12], f[13], f[14], f[15], f[16], f[17]);
			if(card.getCardType().equals("Spell")) {
				spells.add(card);
			} else if(card.getCardType().equals("Trap")) {
				traps.add(card);
			} else {
				monsters.add(card);
			}
		}
	}
	
	@Override
	public void render() {
		// Queued threads start before the stage acts, so a thread scheduled during one frame
		// starts on the next frame at the earliest.
		startScheduledThreads();
		Gdx.gl.glClearColor(1, 1, 1, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		stage.act(GDXWrapper.gdxGraphics.getDeltaTime());
		stage.draw();
	}
	
	@Override
	public void resize(int width, int height) {
		stage.getViewport().update(width, height, true);
	}
	
	@Override
	public void pause() {
	}
	
	@Override
	public void resume() {
	}
	
	@Override
	public void dispose() {
		Screen.disposeAll();
		stage.dispose();
		skin.dispose();
		for(Texture tex : disposables) {
			tex.dispose();
		}
		disposables.clear();
		images.clear();
	}
	
	/**
	 * A linear search by region name; each call wraps the region in a new drawable, and an unknown
	 * name gives null.
	 */
	public static TextureRegionDrawable getResource(String name) {
		for(ImageResource image : images) {
			if(image.getName().equals(name)) {
				return new TextureRegionDrawable(image.getImage());
			}
		}
		return null;
	}
	
	/**
	 * libGDX calls the thread's run method on the render thread before a later frame; the thread
	 * itself is never started.
	 */
	public static void runThread(Thread thread) {
		GDXWrapper.gdxApp.postRunnable(thread);
	}
	
	public static synchronized void scheduleThread(Thread thread) {
		threadQueue.addLast(thread);
	}
	
	/**
	 * Goes to the front of the queue, so it starts before threads scheduled earlier.
	 */
	public static synchronized void schedulePriorityThread(Thread thread) {
		threadQueue.addFirst(thread);
	}
	
	/**
	 * Records the card name and then queues the thread at the back, both under the same lock.
	 */
	public static synchronized void addThreadToMap(Thread thread, String cardName) {
		threadMap.put(thread, cardName);
		scheduleThread(thread);
	}
	
	public static synchronized void decThreads() {
		runningThreads--;
	}
	
	//A thread that waits for its image does not hold the queue: the next ones start on the next frame all the same
	private static synchronized void startScheduledThreads() {
		for(int i = 0; i < THREADS_STARTED_PER_FRAME && !threadQueue.isEmpty(); i++) {
			Thread thread = threadQueue.removeFirst();
			String cardName = threadMap.remove(thread);
			if(cardName != null) {
				Utilities.debug("Loading the image of " + cardName);
			}
			runningThreads++;
			// Daemon status has to be set before start, and keeps these threads from holding the
			// JVM open.
			thread.setDaemon(true);
			thread.start();
		}
	}
	
	/**
	 * Example: for a card named X the file is card_images/, then HTTPHelper.thumbnailFolder, a
	 * slash, X and HTTPHelper.IMAGE_EXTENSION, under the local storage root.
	 */
	private static FileHandle thumbnailFile(String cardName) {
		return Utilities.loadLocalFile(IMAGE_FOLDER + HTTPHelper.thumbnailFolder + "/" + cardName + HTTPHelper.IMAGE_EXTENSION);
	}
	
	private static FileHandle fullImageFile(String cardName) {
		return Utilities.loadLocalFile(FULL_IMAGE_FOLDER + cardName + HTTPHelper.IMAGE_EXTENSION);
	}
	
	public static boolean cardThumbnailExists(String cardName) {
		return thumbnailFile(cardName).exists();
	}
	
	public static FileHandle loadThumbnail(String cardName) {
		return thumbnailFile(cardName);
	}
	
	public static void saveThumbnail(byte[] bytes, String cardName) {
		// false overwrites any earlier file for the card rather than appending to it.
		thumbnailFile(cardName).writeBytes(bytes, false);
	}
	
	public static void deleteThumbnail(String cardName) {
		thumbnailFile(cardName).delete();
	}
	
	public static void clearThumbnailCache() {
		// Only the current thumbnail folder is emptied; full images are kept.
		Utilities.loadLocalFile(IMAGE_FOLDER + HTTPHelper.thumbnailFolder).emptyDirectory();
	}
	
	public static boolean cardFullImageExists(String cardName) {
		return fullImageFile(cardName).exists();
	}
	
	public static FileHandle loadFullImage(String cardName) {
		return fullImageFile(cardName);
	}
	
	public static void saveFullImage(byte[] bytes, String cardName) {
		fullImageFile(cardName).writeBytes(bytes, false);
	}
	
	public static void deleteFullImage(String cardName) {
		fullImageFile(cardName).delete();
	}
	
	public static byte[] getImageFromStream(InputStream stream) throws IOException {
		if(stream == null) {
			return null;
		}
		try {
			return stream.readAllBytes();
		} finally {
			// The stream is closed whether the read succeeds or throws.
			stream.close();
		}
	}
	
	//The art box of a card image, as a share of the card's width and height
	public static TextureRegion getCardArt(Texture tex) {
		int width = tex.getWidth(), height = tex.getHeight();
		// The region is square, its height taken from the width: a 400 by 600 image gives a 305 by
		// 305 box at x 48, y 107.
		return new TextureRegion(tex, Math.round(width * 0.119f), Math.round(height * 0.179f), Math.round(width * 0.762f), Math.round(width * 0.762f));
	}
	
	//A pendulum's art box is wider and shorter: the pendulum effect sits below it
	public static TextureRegion getPenArt(Texture tex) {
		int width = tex.getWidth(), height = tex.getHeight();
		// Example: a 400 by 600 image gives a box at x 26, y 107, 347 wide and 264 high.
		return new TextureRegion(tex, Math.round(width * 0.066f), Math.round(height * 0.178f), Math.round(width * 0.868f), Math.round(height * 0.44f));
	}
	
	//Scales the label's font so its text fits the label's size, less the padding
	public static void scaleLabelFont(Label label, float paddingX, float paddingY, boolean doMinSize) {
		GlyphLayout layout = new GlyphLayout(label.getStyle().font, label.getText());
		// Empty text measures zero, and dividing by it would give an infinite scale.
		if(layout.width == 0 || layout.height == 0) {
			return;
		}
		// The smaller ratio wins so the text fits both ways: a 200 by 50 label with padding 20 and
		// 10 and text measuring 300 by 20 gets min(0.6, 2) = 0.6.
		float scale = Math.min((label.getWidth() - paddingX) / layout.width, (label.getHeight() - paddingY) / layout.height);
		if(doMinSize) {
			scale = Math.max(scale, MIN_FONT_SCALE);
		}
		label.setFontScale(scale);
	}
	
	public static void mem(String message) {
		Runtime runtime = Runtime.getRuntime();
		long used = (runtime.totalMemory() - runtime.freeMemory()) / (1024 * 1024);
		Utilities.debug(message + ": " + used + " MB in use, " + runningThreads + " loader threads running");
	}
	
	public static void refreshInterstitialTime() {
		interstitialTime = System.currentTimeMillis();
	}
	
	public static void sortCards(ArrayList<Card> cards, String order) {
		// Any order but "A-Z" leaves the list as it is.
		if(order.equals("A-Z")) {
			Collections.sort(cards, (a, b) -> a.getName().compareToIgnoreCase(b.getName()));
		}
	}
	
	//Copies the database aside before a new one replaces it
	public static void backupDatabase() {
		FileHandle database = Utilities.loadLocalFile(DATABASE_FOLDER);
		if(database.exists()) {
			FileHandle backup = Utilities.loadLocalFile(DATABASE_BACKUP_FOLDER);
			// The old backup is deleted first, so the backup folder holds only the files of the
			// latest copy.
			backup.deleteDirectory();
			backup.mkdirs();
			for(FileHandle file : database.list()) {
				file.copyTo(backup);
			}
		}
	}
	
	@Override
	public boolean isTesting() {
		return GDXWrapper.gdxApp.getType() == Application.ApplicationType.HeadlessDesktop;
	}
	
	@Override
	public Skin getSkin() {
		return skin;
	}
	
	//A skin of the plain styles in skin.json, whose default font is Fira Sans at the size Widgets measures with
	@Override
	public Skin getNewDefaultSkin() {
		Skin newSkin = new Skin(atlas);
		FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Utilities.loadInternalFile(Widgets.FONT_FILE));
		FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
		parameter.size = (int)Widgets.ORIGINAL_FONT_SIZE;
		// The font is added before the JSON is read so the styles can refer to it by name; the
		// generator is no longer needed once the font is made.
		newSkin.add(Widgets.DEFAULT_FONT_NAME, generator.generateFont(parameter));
		generator.dispose();
		newSkin.load(Utilities.loadInternalFile(SKIN_FILE));
		return newSkin;
	}
	
	@Override
	public boolean androidBack() {
		// Back closes a dialog if one is open, otherwise goes back a screen; returning true marks
		// the key as handled.
		if(!Widgets.currentDialogs.isEmpty()) {
			Widgets.hideCurrentDialog();
		} else {
			Screen.back();
		}
		return true;
	}
	
	@Override
	public Stage getStage() {
		return stage;
	}
	
	@Override
	public void quitShowingTutorialMessage(Tutorial tutorial, TutorialMessage msg) {
		Preferences preferences = GDXWrapper.gdxApp.getPreferences(PREFERENCES_NAME);
		// The key joins the tutorial's name and the message's index, as in "name.2"; flush writes
		// it to storage at once.
		preferences.putBoolean(tutorial.getName() + "." + msg.index, true);
		preferences.flush();
	}
	
	@Override
	public Application getGdxApp() {
		return Gdx.app;
	}
	
	@Override
	public Graphics getGdxGraphics() {
		return Gdx.graphics;
	}
	
	@Override
	public Files getGdxFiles() {
		return Gdx.files;
	}
	
	@Override
	public Input getGdxInput() {
		return Gdx.input;
	}
}
