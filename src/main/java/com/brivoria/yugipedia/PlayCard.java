/*
 * A card widget that shows a placeholder picture and swaps in the card's full image once
 * background threads have obtained it. When DeckBuilder reports a local copy, that copy is
 * decoded; otherwise the image is fetched over HTTP by card name, saved locally and decoded.
 * Decoding runs in a thread handed to DeckBuilder.runThread, which then sets texture, imageLoaded
 * and, when face up, the drawable. Each loaded texture goes into the disposables list given to the
 * constructor, and setFaceUp picks between texture and the placeholder.
 */
package com.brivoria.yugipedia;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class PlayCard extends Image {
	/**
	 * Counts failed decodes of fetched images. It delays each fetch by 500 ms per failure and
	 * stops retries once it passes 1.
	 */
	int fullFetchFailCount = 0;
	byte[] fullImageBytes = null;
	
	private Card card;
	private boolean imageLoaded;
	private boolean hasSlot = false;
	private Image slot = null;
	private int position;
	private boolean faceUp = true;
	ArrayList<Texture> disposables;
	
	/**
	 * Starts as the placeholder texture and is replaced by the loaded full image; setFaceUp draws
	 * from it when the card is face up.
	 */
	Texture texture = DeckBuilder.getResource("default_card_image.png").getRegion().getTexture();
	
	public Texture getTexture() {
		return texture;
	}
	
	public void setTexture(Texture texture) {
		this.texture = texture;
	}
	
	public Card getCard() {
		return card;
	}
	
	public void setCard(Card card) {
		this.card = card;
	}
	
	public boolean isImageLoaded() {
		return imageLoaded;
	}
	
	public void setImageLoaded(boolean imageLoaded) {
		this.imageLoaded = imageLoaded;
	}
	
	public boolean hasSlot() {
		return hasSlot;
	}
	
	public void setHasSlot(boolean hasSlot) {
		this.hasSlot = hasSlot;
	}
	
	public int getPosition() {
		return position;
	}
	
	public void setPosition(int position) {
		this.position = position;
	}
	
	public Image getSlot() {
		return slot;
	}
	
	public void setSlot(Image slot) {
		this.slot = slot;
	}
	
	public boolean isFaceUp() {
		return faceUp;
	}
	
	/**
	 * Face down always shows the placeholder. Face up shows texture, which stays the placeholder
	 * until a full image has loaded. Each call builds a new drawable.
	 */
	public void setFaceUp(boolean faceUp) {
		this.faceUp = faceUp;
		if(faceUp) {
			this.setDrawable(new TextureRegionDrawable(new TextureRegion(texture)));
		}
		else {
			this.setDrawable(new TextureRegionDrawable(new TextureRegion(DeckBuilder.getResource("default_card_image.png").getRegion().getTexture())));
		}
	}
	
	public PlayCard(Card card, ArrayList<Texture> disposables) {
		super(DeckBuilder.getResource("default_card_image.png").getRegion().getTexture());
		this.card = card;
		// Links the card back to this widget through its user object.
		this.card.setUserObject(this);
		this.disposables = disposables;
	}
	
	/**
	 * Runs loadFullCardImage off the calling thread; that method starts further threads of its
	 * own.
	 */
	public void startImageThread() {
		Thread imageThread = new Thread() {
			public void run() {
				loadFullCardImage();
			}
		};
		
		imageThread.start();
	}
	
	public void loadFullCardImage() {
		//Update image
		fullImageBytes = null;
		
		// A local copy skips the network; if decoding it fails, the copy is deleted and loading
		// restarts.
		if(DeckBuilder.cardFullImageExists(card.getName())) {
			//Just need to load
			final PlayCard playCard = this;
			
			Thread mainThread = new Thread() {
				public void run() {
					Utilities.debug("Loading full image for " + card.getName());
					
					Thread cardThread = new Thread() {
						public void run() {
							try {
								Texture tex = Utilities.smoothTexture(new Texture(DeckBuilder.loadFullImage(card.getName())));
								if(faceUp) {
									playCard.setDrawable(new TextureRegionDrawable(new TextureRegion(tex)));
								}
								// The texture is stored even when the card is face down, so a
								// later setFaceUp(true) shows the full image.
								playCard.texture = tex;
								playCard.invalidate();
								imageLoaded = true;
								disposables.add(tex);
								Utilities.debug("Full image for " + card.getName() + " loaded");
							}
							catch(Exception e) {
								DeckBuilder.deleteFullImage(card.getName());
								playCard.loadFullCardImage();
							}
						}
					};
					DeckBuilder.runThread(cardThread);
				}
			};
			
			mainThread.start();
		}
		else {
			final PlayCard playCard = this;
			
			Thread artThread = new Thread() {
				public void run() {
					Utilities.debug("Fetching full image for " + card.getName());
					String fetchName = card.getName();
					try {
						// There is no wait on the first fetch; after one failed decode, the retry
						// waits 1 × 500 = 500 ms.
						Thread.sleep(fullFetchFailCount * 500);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					InputStream imageStream = HTTPHelper.fetchFullImage(fetchName);
					
				    try {
						// If reading fails, fullImageBytes stays null from the reset above, so
						// building the Pixmap throws and is handled by the decode thread's catch.
						fullImageBytes = DeckBuilder.getImageFromStream(imageStream);
					} catch (IOException e) {
						System.out.println("Error getting image from stream");
						e.printStackTrace();
					}
					//A retry empties the field: this fetch decodes and saves its own bytes
					final byte[] imageBytes = fullImageBytes;
				    
				    Thread glThread = new Thread() {
						public void run() {
							try {

								Pixmap pix = new Pixmap(imageBytes, 0, imageBytes.length);
								Texture tex = Utilities.smoothTexture(new Texture(pix));
								pix.dispose();
								disposables.add(tex);
								if(faceUp) {
									playCard.setDrawable(new TextureRegionDrawable(new TextureRegion(tex)));
								}
								playCard.texture = tex;
								playCard.invalidate();
								imageLoaded = true;
								Utilities.debug("Full image loaded!");
							}
							catch(Exception e) {
								// The first failure (count 1) deletes any saved copy and reloads.
								// A second failure (count 2) stops there, leaving the placeholder
								// shown.
								fullFetchFailCount++;
								if(fullFetchFailCount <= 1) {
									DeckBuilder.deleteFullImage(card.getName());
									playCard.loadFullCardImage();
								}
							}
						}
					};
					DeckBuilder.runThread(glThread);
					
					// Saving does not depend on the decode succeeding; a failed decode deletes the
					// saved copy before it retries.
					try {
						DeckBuilder.saveFullImage(imageBytes, card.getName());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			
			artThread.start();
		}
	}
}
