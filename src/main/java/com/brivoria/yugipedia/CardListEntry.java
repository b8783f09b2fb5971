/*
 * Builds one row of a card list as a scene2d table: card art on the left, and on the right the
 * name, level or rank stars with an optional pendulum scale, and a type label beside an attribute
 * icon, over a background tinted by card type. The art starts as a default image and is replaced
 * off the calling thread, from a saved thumbnail when one exists, or else from bytes that appear
 * in HTTPHelper.byteMap, which are then also saved as a thumbnail. The static init must run before
 * any entry is built so the background drawables exist. Textures made here are collected in
 * disposables and freed by dispose.
 */
package com.brivoria.yugipedia;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import java.util.ArrayList;

public class CardListEntry extends ScalableTable {
	ArrayList<Image> level = new ArrayList<Image>();
	Label nameLabel, effectLabel, typeLabel, atkdefLabel;
	Label pendulumLabel;
	Texture imageTexture;
	Image attributeImage;
	Image pendulumScales;
	Skin skin;
	SuperimposedIcon limitImage = null;
	SuperimposedIcon ocgOnlyImage = null;
	SuperimposedIcon newImage = null;
	/**
	 * Starting point for time(); each call to time() moves it forward.
	 */
	long lastTime = System.currentTimeMillis(); 
	String filename = "";
	
	/**
	 * Two hex digits appended to each six-digit colour in init, so Color.valueOf reads an RRGGBBAA
	 * string and every background shares this alpha.
	 */
	static String BACKGROUND_ALPHA;
	static TextureRegionDrawable effectBackground;
	static TextureRegionDrawable normalBackground;
	static TextureRegionDrawable spellBackground;
	static TextureRegionDrawable trapBackground;
	static TextureRegionDrawable fusionBackground;
	static TextureRegionDrawable ritualBackground;
	static TextureRegionDrawable xyzBackground;
	static TextureRegionDrawable synchroBackground;
	
	final static float CARD_IMAGE_PERCENT_WIDTH = 25;
	final static float TABLE_PERCENT_WIDTH = 100;
	final static float NAME_PERCENT_WIDTH = 69;
	final static float TYPE_PERCENT_WIDTH = 60;
	final static float ATTRIBUTE_PERCENT_WIDTH = 9;
	final static float LEVEL_TABLE_PERCENT_WIDTH = 47;
	final static float SCROLLBAR_PERCENT_WIDTH = 6;
	private static final float STATUS_ICON_PERCENT_WIDTH = 33;
	/**
	 * A quarter of 33 percent, so each status icon is 8.25 percent of the screen width on each
	 * side.
	 */
	private static final float STATUS_ICON_SIZE = Widgets.getScreenPercentWidth(STATUS_ICON_PERCENT_WIDTH / 4);
	private static final long FETCH_IMAGE_CHECK_DELAY = 100l;
	final static float MAX_TYPE_RATIO = 6.0f / 10f;
	final static float IMAGE_PADDING_PERCENT_HEIGHT = 0.4f;
	final static float IMAGE_PADDING_RIGHT = 2f;
	Image cardImage;
	/**
	 * Downloaded image bytes, written by the fetch thread and then read by both the texture thread
	 * and the thumbnail save thread.
	 */
	byte[] bytes;
	boolean imageLoaded = false;
	/**
	 * Counts failed decodes of downloaded bytes; only the first failure triggers a retry.
	 */
	int fetchFailCount = 0;
	/**
	 * Every texture owned by this entry, including ones handed to SuperimposedIcon, so dispose can
	 * free them all in one pass.
	 */
	ArrayList<Texture> disposables = new ArrayList<Texture>();
	final String NAME_SPACER = "";
	Card card;
	/**
	 * Set from another thread by quitLoadingImage(); polled by waitForFetch to abandon a pending
	 * download.
	 */
	private boolean quitLoadingImage = false;
	
	public CardListEntry() {
		
	}
	
	/**
	 * The order matters: card must be set before startImageThread keys the thread by its name, and
	 * loadWidgets must create the labels and images that setupGroup then lays out.
	 */
	public CardListEntry(Card card, Skin skin) {
		super();
		this.card = card;
		this.skin = skin;
		
		cardImage = new Image(DeckBuilder.getResource("default_card_image.png"));
		startImageThread();
		loadWidgets();
		setupGroup();
	}
	
	/**
	 * If this has not run, the backgrounds are still null and setBackgroundByType ends up calling
	 * setBackground(null).
	 */
	public static void init() {
		BACKGROUND_ALPHA = "b0";
		
		effectBackground = Widgets.getColoredBackground(Color.valueOf("cc744d" + BACKGROUND_ALPHA), DeckBuilder.disposables);
		normalBackground = Widgets.getColoredBackground(Color.valueOf("ccb54d" + BACKGROUND_ALPHA), DeckBuilder.disposables);
		spellBackground = Widgets.getColoredBackground(Color.valueOf("2b9e4d" + BACKGROUND_ALPHA), DeckBuilder.disposables);
		trapBackground = Widgets.getColoredBackground(Color.valueOf("c72b9e" + BACKGROUND_ALPHA), DeckBuilder.disposables);
		fusionBackground = Widgets.getColoredBackground(Color.valueOf("a423cb" + BACKGROUND_ALPHA), DeckBuilder.disposables);
		ritualBackground = Widgets.getColoredBackground(Color.valueOf("4a7add" + BACKGROUND_ALPHA), DeckBuilder.disposables);
		xyzBackground = Widgets.getColoredBackground(Color.valueOf("494949" + BACKGROUND_ALPHA), DeckBuilder.disposables);
		synchroBackground = Widgets.getColoredBackground(Color.valueOf("e2e2e2" + BACKGROUND_ALPHA), DeckBuilder.disposables);
	}
	
	/**
	 * The thread is only registered with DeckBuilder under the card name, not started here; once
	 * it runs, it calls DeckBuilder.decThreads after loadCardImage returns.
	 */
	public void startImageThread() {
		Thread imageThread = new Thread() {
			public void run() {
				loadCardImage();
				DeckBuilder.decThreads();
			}
		};
		
		DeckBuilder.addThreadToMap(imageThread, card.getName());
	}
	
	public void loadWidgets() {
		nameLabel = Widgets.smallLabel(card.getName());
		typeLabel = Widgets.extraSmallLabel(card.getType());
		effectLabel = new Label(card.getEffect(), skin);
		TextureRegionDrawable texture;
		// Spells and traps return early, so level stays empty and pendulumScales and pendulumLabel
		// stay null; setupGroup uses the same test to skip them.
		if(card.getCardType().equals("Spell") || card.getCardType().equals("Trap")) {
			texture = DeckBuilder.getResource(card.getCardType().toUpperCase());
			attributeImage = new Image(texture);
			atkdefLabel = new Label("", skin);
			return;
		}
		
		texture = DeckBuilder.getResource(card.getAttribute());
		attributeImage = new Image(texture);
		atkdefLabel = new Label("" + card.getAtk() + "/" + card.getDef(), skin);
		
		// Integer.parseInt throws NumberFormatException if the level text is not a plain integer,
		// which would abort the constructor.
		int levelInt = Integer.parseInt(card.getLevelRank());

		for(int n = 0; n < levelInt; n++) {
			Image temp;
			// One star image per level point; Xyz cards get the rank star instead, so level 4
			// gives four rankStar images.
			if(card.getType().contains("Xyz")) {
				texture = DeckBuilder.getResource("rankStar");
				temp = new Image(texture);
			} else {
				texture = DeckBuilder.getResource("levelStar");
				temp = new Image(texture);
			}
			level.add(temp);
		}
		
		if(card.getType().contains("Pendulum")) {
			texture = DeckBuilder.getResource("pendulum_scales");
			pendulumScales = new Image(texture);
			pendulumLabel = Widgets.extraSmallLabel(card.getPendulumScale());
		}
	}
	
	/**
	 * Both branches only queue work with DeckBuilder and return at once; the texture itself is
	 * built in a thread passed to DeckBuilder.runThread.
	 */
	public void loadCardImage() {
		if(!DeckBuilder.cardThumbnailExists(card.getName())) {
			final CardListEntry entry = this;
			Thread artThread = new Thread() {
				@Override
				public void run() {
					final String fetchName = card.getName();
					// Clears any cancel request made before this thread started, so only a
					// quitLoadingImage() call made while waitForFetch is polling takes effect.
					quitLoadingImage = false;
					if(waitForFetch(fetchName)) {
						bytes = HTTPHelper.byteMap.get(fetchName);
						Thread glThread = new Thread() {
							public void run() {
								try {
									// The bytes are an encoded image, so Pixmap decodes them; the
									// pixmap is disposed once the texture has been built from it.
									Pixmap pix = new Pixmap(bytes, 0, bytes.length);
									Texture tex = new Texture(pix);
									
									tex = Utilities.smoothTexture(tex);
									
									TextureRegion cardArt = new TextureRegion(tex);
									pix.dispose();
									imageTexture = tex;
									disposables.add(tex);
									if(cardArt != null) {
										cardImage.setDrawable(new TextureRegionDrawable(cardArt));
										imageLoaded = true;
									}
								} catch (Exception e) {
									// On a decode failure the thumbnail is deleted and loading
									// starts again, but because the counter is checked first, a
									// second failure gives up and leaves the default image in
									// place.
									fetchFailCount++;
									if(fetchFailCount <= 1) {
										DeckBuilder.deleteThumbnail(card.getName());
										entry.loadCardImage();
									}
								}
							}
						};
						DeckBuilder.runThread(glThread);
						
						// Saving runs as a separate scheduled job, so the thumbnail is written
						// whether or not the texture build succeeds.
						Thread saveThread = new Thread() {
							public void run() {
								try {
									DeckBuilder.saveThumbnail(bytes, card.getName());
								} catch(Exception e) {
									e.printStackTrace();
								}
								DeckBuilder.decThreads();
							}
						};
						DeckBuilder.scheduleThread(saveThread);
						// Balances the thread count for artThread itself; the cancelled path does
						// this inside waitForFetch instead.
						DeckBuilder.decThreads();
					}
				}
			};
			DeckBuilder.scheduleThread(artThread);
		} else {
			final CardListEntry entry = this;
			Thread mainThread = new Thread() {
				public void run() {
					Thread cardThread = new Thread() {
						public void run() {
							try {
								Texture tex = new Texture(DeckBuilder.loadThumbnail(card.getName()));
								tex = Utilities.smoothTexture(tex);
								cardImage.setDrawable(new TextureRegionDrawable(new TextureRegion(tex)));
								imageTexture = tex;
								imageLoaded = true;
								disposables.add(tex);
							} catch(Exception e) {
								// Deleting the thumbnail before calling loadCardImage again means
								// the retry checks cardThumbnailExists afresh rather than reusing
								// the same file.
								DeckBuilder.deleteThumbnail(card.getName());
								entry.loadCardImage();
							}
						}
					};
					
					DeckBuilder.runThread(cardThread);
					DeckBuilder.decThreads();
				}
			};
			
			// Loading from disk is queued with priority, ahead of the network branch's ordinary
			// scheduling.
			DeckBuilder.schedulePriorityThread(mainThread);
		}
	}

	// Polls until the image bytes have been fetched; returns false if loading was cancelled
	private boolean waitForFetch(final String fetchName) {
		// Checks every FETCH_IMAGE_CHECK_DELAY (100 ms); an interrupt is printed and the loop
		// simply keeps waiting.
		while(!HTTPHelper.byteMap.containsKey(fetchName)) {
			if(!quitLoadingImage)
				try {
					Thread.sleep(FETCH_IMAGE_CHECK_DELAY);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			else {
				// Resets the flag so a later load is not cancelled too, and decrements the thread
				// count here because the caller skips its own decThreads on false.
				quitLoadingImage = false;
				DeckBuilder.decThreads();
				return false;
			}
		}
		
		return true;
	}

	public void quitLoadingImage() {
		quitLoadingImage = true;
	}

	/**
	 * Any type outside the eight listed leaves background null, which clears the table's
	 * background.
	 */
	public void setBackgroundByType(String cardType) {
		TextureRegionDrawable background = null;
		if(cardType.equals("Spell"))
			background = spellBackground;
		else if(cardType.equals("Trap"))
			background = trapBackground;
		else if(cardType.equals("Effect"))
			background = effectBackground;
		else if(cardType.equals("Normal"))
			background = normalBackground;
		else if(cardType.equals("Fusion"))
			background = fusionBackground;
		else if(cardType.equals("Synchro"))
			background = synchroBackground;
		else if(cardType.equals("Xyz"))
			background = xyzBackground;
		else if(cardType.equals("Ritual"))
			background = ritualBackground;
		
		this.setBackground(background);
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}
	
	/**
	 * Lays out three rows for monsters (name, stars, type with attribute) and two for spells and
	 * traps (name, type with attribute), beside the card image that takes 25 percent of the screen
	 * width.
	 */
	public void setupGroup() {
		float totalWidth = Widgets.getScreenPercentWidth(TABLE_PERCENT_WIDTH);
		
		setWidth(totalWidth);
		left();
		setBackgroundByType(card.getCardType());
		
		cardImage.setAlign(Align.left);
		cardImage.setX(0);
		add(cardImage, CARD_IMAGE_PERCENT_WIDTH);
		ScalableTable infoTable = new ScalableTable(skin);
		
		ScalableTable subTable = new ScalableTable(skin);
		if(!card.getCardType().equals("Spell") && !card.getCardType().equals("Trap")) {
			ScalableTable starTable = new ScalableTable(skin);
			float starPercent;
			if(level.size() > 0) {
				// Stars share 47 percent of the width but each is capped at 5.875 percent; for
				// example 4 stars give 47/4 = 11.75, capped to 5.875, while 12 stars give about
				// 3.92.
				starPercent = Math.min(LEVEL_TABLE_PERCENT_WIDTH / level.size(), 5.875f);
				for(Image star: level) {
					starTable.add(star, starPercent);
				}
			} else starPercent = 5.875f;
			
			// Shows the star count in brackets, so a level 0 monster still shows "(0)" even with
			// no star images.
			Label levelLabel = Widgets.microLabel("  (" + Integer.toString(level.size()) + ")");
			starTable.add(levelLabel).height(levelLabel.getHeight()).width(levelLabel.getWidth());
			
			typeLabel.setHeight(Widgets.getScreenPercentWidth(ATTRIBUTE_PERCENT_WIDTH));
			shrinkLabelWidth(typeLabel, TYPE_PERCENT_WIDTH, false);
			subTable.add(typeLabel).width(Widgets.getScreenPercentWidth(TYPE_PERCENT_WIDTH)).height(typeLabel.getHeight());
			subTable.add(attributeImage, ATTRIBUTE_PERCENT_WIDTH);
			float attributeHeight = attributeImage.getHeight();
			
			typeLabel.setAlignment(Align.left);
			typeLabel.setHeight(attributeImage.getHeight());
			typeLabel.setWidth(nameLabel.getWidth() - attributeImage.getWidth());
			nameLabel.setWidth(Widgets.getScreenPercentWidth(NAME_PERCENT_WIDTH));
			shrinkLabelWidth(nameLabel, NAME_PERCENT_WIDTH, false);
			
			infoTable.add(nameLabel).width(nameLabel.getWidth()).height(nameLabel.getHeight()).row();
			if(card.getType().contains("Pendulum")) {
				// The scales image is scaled evenly so its height matches one star's size; with no
				// stars, the 5.875 percent default is used.
				float penHeight = Widgets.getScreenPercentWidth(starPercent);
				float scale = penHeight / pendulumScales.getHeight();
				pendulumScales.setHeight(pendulumScales.getHeight() * scale);
				pendulumScales.setWidth(pendulumScales.getWidth() * scale);
				starTable.add(pendulumScales).width(pendulumScales.getWidth()).height(pendulumScales.getHeight()).padLeft(Widgets.buttonPaddingHorizontal());
				pendulumLabel.setHeight(penHeight);
				starTable.add(pendulumLabel).height(pendulumLabel.getHeight()).width(pendulumLabel.getWidth());
			}
			infoTable.add(starTable).left().row();
			infoTable.add(subTable).width(Widgets.getScreenPercentWidth(NAME_PERCENT_WIDTH)).height(attributeHeight);
		} else {
			typeLabel.setHeight(Widgets.getScreenPercentWidth(ATTRIBUTE_PERCENT_WIDTH));
			shrinkLabelWidth(typeLabel, TYPE_PERCENT_WIDTH, false);

			typeLabel.setAlignment(Align.left);
			typeLabel.setHeight(attributeImage.getHeight());
			typeLabel.setWidth(nameLabel.getWidth() - attributeImage.getWidth());
			subTable.add(typeLabel).width(Widgets.getScreenPercentWidth(TYPE_PERCENT_WIDTH)).height(typeLabel.getHeight());
			subTable.add(attributeImage, ATTRIBUTE_PERCENT_WIDTH);
			float attributeHeight = attributeImage.getHeight();
			
			nameLabel.setWidth(Widgets.getScreenPercentWidth(NAME_PERCENT_WIDTH));
			shrinkLabelWidth(nameLabel, NAME_PERCENT_WIDTH, false);
			infoTable.add(nameLabel).width(nameLabel.getWidth()).height(nameLabel.getHeight()).row();
			infoTable.add(subTable).width(Widgets.getScreenPercentWidth(NAME_PERCENT_WIDTH)).height(attributeHeight);
		}
		
		add(infoTable).padLeft(Widgets.getScreenPercentHeight(IMAGE_PADDING_PERCENT_HEIGHT));
	}
	
	/**
	 * Icons are placed left to right over the card image: each one starts at the right edge of the
	 * one before it, so a limited card that is also new but not OCG gets its new icon right after
	 * the limit icon.
	 */
	public void addStatusIcons(int banlist) {
		float ocgLeft = 0;
		float newLeft = 0;
		// The banlist index is passed straight to card.getLimit, and only cards not marked
		// "Unlimited" get a limit icon.
		if(!card.getLimit(banlist).equals("Unlimited")) {
			limitImage = new SuperimposedIcon(card.getLimit(banlist), this, Widgets.getStage(), disposables, cardImage.getX(), cardImage.getY(), STATUS_ICON_SIZE, STATUS_ICON_SIZE);
			ocgLeft = limitImage.getRight();
			newLeft = limitImage.getRight();
		}

		if(card.getLeague().equals("OCG")) {
			ocgOnlyImage = new SuperimposedIcon("OCG-Only", this, Widgets.getStage(), disposables, cardImage.getX() + ocgLeft, cardImage.getY(), STATUS_ICON_SIZE, STATUS_ICON_SIZE);
			newLeft = ocgOnlyImage.getRight();
		}
		
		if(card.isNew()) {
			newImage = new SuperimposedIcon("new", this, Widgets.getStage(), disposables, cardImage.getX() + newLeft, cardImage.getY(), STATUS_ICON_SIZE, STATUS_ICON_SIZE);
		}
	}
	
	public boolean isImageLoaded() {
		return imageLoaded;
	}

	public void setImageLoaded(boolean imageLoaded) {
		this.imageLoaded = imageLoaded;
	}

	public Card getCard() {
		return card;
	}

	public void setCard(Card card) {
		this.card = card;
	}
	
	/**
	 * Only shrinks: for example, a 300 pixel box with 400 pixels of text multiplies the current
	 * font scale by 0.75, while shorter text keeps its scale.
	 */
	void shrinkLabelWidth(Label label, float percentWidth, boolean wrapText) {
		label.setWidth(Widgets.getScreenPercentWidth(percentWidth));
		
		float width = label.getWidth();
		float textWidth = Widgets.getTextBounds(label, wrapText).width;
		if(textWidth > width) {
			float scale = width/textWidth;
			label.setFontScale(label.getFontScaleX() * scale);
		}
	}
	
	/**
	 * Clearing the list after freeing means a second call does not dispose the same textures
	 * again.
	 */
	public void dispose() {
		for(Texture tex: disposables)
			tex.dispose();
		disposables.clear();
	}
	
	/**
	 * Swaps back to the default image and clears imageLoaded, so the art can be loaded again
	 * later.
	 */
	public void releaseImageTexture() {
		if(imageTexture != null) {
			imageLoaded = false;
			imageTexture.dispose();
			cardImage.setDrawable(DeckBuilder.getResource("default_card_image.png"));
			imageTexture = null;
		}
	}
	
	/**
	 * Prints the milliseconds since the previous call, or since construction on the first call.
	 */
	public void time() {
		long current = System.currentTimeMillis();
		long elapsed = current - lastTime;
		lastTime = current;
		System.out.println(Long.toString(elapsed));
	}
	
	public void debug(String message) {
		System.out.println(message);
	}
}
