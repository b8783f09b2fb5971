/*
 * Builds one entry per database card, sorted by name ignoring case, each opening the card viewer
 * when tapped, and downloads missing thumbnails on a background thread. Pausing tells every entry
 * to quit loading its image; resuming reloads the images not yet loaded and starts the download
 * again for thumbnails still missing.
 */
package com.brivoria.yugipedia;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;

import java.io.IOException;
import java.util.ArrayList;

//The Cards tab: every card of the database, with the thumbnails fetched that aren't cached yet
public class CardsScreen extends Screen {
	/**
	 * With 3 tries and 1000 ms between them, a list that keeps failing is given up after about
	 * three seconds of waiting.
	 */
	private static final int FETCH_TRIES = 3;
	private static final long FETCH_RETRY_DELAY = 1000;
	CardList cardList = new CardList();
	
	public CardsScreen(Skin skin) {
		super(skin, "Cards");
		
		ArrayList<Card> cards = new ArrayList<Card>();
		cards.addAll(DeckBuilder.monsters);
		cards.addAll(DeckBuilder.spells);
		cards.addAll(DeckBuilder.traps);
		DeckBuilder.sortCards(cards, "A-Z");
		
		add(cardList);
		for(Card card : cards) {
			CardListEntry entry = new CardListEntry(card, skin);
			cardList.addEntry(entry);
			CardViewerScreen.openOnTap(entry);
		}
		
		fetchThumbnails();
	}
	
	private void fetchThumbnails() {
		final ArrayList<String> names = new ArrayList<String>();
		for(CardListEntry entry : cardList.entries) {
			// Thumbnails are checked by their file on disk, so one saved earlier is not fetched
			// again here.
			if(!DeckBuilder.cardThumbnailExists(entry.getCard().getName())) {
				names.add(entry.getCard().getName());
			}
		}
		
		// No thread is started when every thumbnail is already cached.
		if(!names.isEmpty()) {
			new Thread() {
				@Override
				public void run() {
					fetchThumbnails(names);
				}
			}.start();
		}
	}
	
	//After an IOException the list holds only the names that were not fetched: those are tried again, a few times
	static void fetchThumbnails(ArrayList<String> names) {
		for(int tries = 0; tries < FETCH_TRIES; tries++) {
			try {
				HTTPHelper.fetchMultipleThumbnails(names);
				return;
			} catch(IOException e) {
				Utilities.debug("Thumbnails not fetched: " + names);
			}
			
			try {
				Thread.sleep(FETCH_RETRY_DELAY);
			} catch(InterruptedException e) {
				// An interrupt ends the retries at once.
				return;
			}
		}
	}
	
	@Override
	public void pauseScreen() {
		HTTPHelper.multipleFetching = false;
		for(CardListEntry entry : cardList.entries) {
			entry.quitLoadingImage();
		}
	}
	
	@Override
	public void resumeScreen() {
		for(CardListEntry entry : cardList.entries) {
			if(!entry.isImageLoaded()) {
				entry.loadCardImage();
			}
		}
		fetchThumbnails();
	}
}
