/*
 * Shows one deck read from its file and keeps the view in step with edits. The constructor loads
 * the deck and calls showDeck, which rebuilds three sections (Main, Extra and Side), each a label
 * and a CardList. Every entry gets a DeleteButton whose click removes that copy, saves, then calls
 * showDeck again, so every edit redraws the whole screen. If loading throws, a corrupted-deck
 * dialog appears, deck stays null and only the delete title button is added. resumeScreen reloads
 * from the file when the deck reports a change, so copies added from the viewer show.
 */
package com.brivoria.yugipedia;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import java.util.ArrayList;

//A deck's Main, Extra and Side cards, each with a button that removes that copy, and title buttons to share and delete the deck
public class DeckScreen extends Screen {
	/**
	 * Handed to every DeleteButton this screen builds.
	 */
	private static final float DELETE_BUTTON_PERCENT_WIDTH = 12;
	private String deckName;
	/**
	 * Stays null when the constructor's load throws; resumeScreen tests for that null before
	 * touching it.
	 */
	Deck deck;
	
	public DeckScreen(final String deckName) {
		super(DeckBuilder.skin, deckName);
		this.deckName = deckName;
		
		// If either the load or the first showDeck throws, the share button is never added, but
		// the delete button below still is, so a deck that can't be read can still be deleted.
		try {
			deck = new Deck(deckName);
			showDeck();
			addTitleButtonRight("share").addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					// The share text is built at click time from the deck in memory, so removals
					// made on this screen are in it.
					DeckBuilder.featureController.shareText(deck.generateDeckString());
				}
			});
		} catch(Exception e) {
			Deck.showCorruptedDeckDialog(deckName);
		}
		
		addTitleButtonRight("delete").addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				deleteDialog();
			}
		});
	}
	
	/**
	 * The old lists are disposed and the list emptied before the children are cleared and rebuilt;
	 * the cast needs every actor in disposablesList to be a ScalableTable. The sections are always
	 * added Main, Extra, Side, the order the tests read the CardLists in.
	 */
	private void showDeck() {
		for(Actor list : disposablesList) {
			((ScalableTable)list).dispose();
		}
		disposablesList.clear();
		clearChildren();
		
		showPart("Main", deck.getRealMainCards());
		showPart("Extra", deck.getRealExtraCards());
		showPart("Side", deck.getRealSideCards());
	}
	
	/**
	 * part is both the section title and the choice of remove method: "Main" and "Extra" pick
	 * their own, any other name removes from Side.
	 */
	private void showPart(final String part, ArrayList<Card> cards) {
		// For two Main copies the label reads "Main (2)".
		Actor title = Widgets.smallLabel(part + " (" + cards.size() + ")");
		add(title).height(title.getHeight()).row();
		
		CardList cardList = new CardList();
		add(cardList).row();
		for(final Card card : cards) {
			CardListEntry entry = new CardListEntry(card, getSkin());
			cardList.addEntry(entry);
			CardViewerScreen.openOnTap(entry);
			
			// One button per entry, so a section with two copies of a card has two buttons, each
			// removing one copy.
			new DeleteButton("delete", entry, DELETE_BUTTON_PERCENT_WIDTH, Widgets.getStage()).addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					//The entry under this button opens the viewer: it is not to hear of this touch
					event.stop();
					return super.touchDown(event, x, y, pointer, button);
				}
				
				@Override
				public void clicked(InputEvent event, float x, float y) {
					if(part.equals("Main")) {
						deck.removeFromMain(card);
					} else if(part.equals("Extra")) {
						deck.removeFromExtra(card);
					} else {
						deck.removeFromSide(card);
					}
					// When saving fails, the copy is already gone from the deck in memory, so the
					// rebuilt view drops it even though the file keeps it; the message box says
					// the file was not written.
					if(!deck.save()) {
						Widgets.showCurrentDialog(Widgets.messageBox("Deck Not Saved", "The deck " + deckName + " could not be saved."));
					}
					// Rebuilding from the deck, rather than taking out one entry, also brings the
					// counts in the section titles up to date.
					showDeck();
				}
			});
		}
	}
	
	/**
	 * "No" only hides the dialog; "Yes" hides it, deletes the deck's file and leaves this screen.
	 */
	private void deleteDialog() {
		final Dialog dialog = Widgets.yesNoBox("Delete Deck", "Delete the deck " + deckName + "?");
		Widgets.getDialogButton(dialog, "No").addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Widgets.hideCurrentDialog(dialog);
			}
		});
		Widgets.getDialogButton(dialog, "Yes").addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Widgets.hideCurrentDialog(dialog);
				Deck.deleteDeck(deckName);
				Screen.back();
			}
		});
		Widgets.showCurrentDialog(dialog);
	}
	
	//Copies added from the card viewer show when the deck comes back into view
	@Override
	public void resumeScreen() {
		// A null deck means the constructor's load failed, so there is nothing to reload; a failed
		// reload shows the same dialog the constructor does.
		if(deck != null && deck.hasChanged()) {
			try {
				deck.reload(deckName);
				showDeck();
			} catch(Exception e) {
				Deck.showCorruptedDeckDialog(deckName);
			}
		}
	}
}
