/*
 * Lists each saved deck as a row with its name and main-deck card count, opening that deck's
 * screen on a tap. The title button asks for a name in a dialog; a name that Deck.createDeck
 * accepts closes the dialog and rebuilds the list.
 */
package com.brivoria.yugipedia;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

//The Decks tab: the saved decks with their main deck's size, and a title button that makes a new one
public class DecksScreen extends Screen {
	/**
	 * Name and count columns take 70 and 25 percent of the screen's width.
	 */
	private static final float NAME_PERCENT_WIDTH = 70;
	private static final float COUNT_PERCENT_WIDTH = 25;
	
	public DecksScreen(Skin skin) {
		super(skin, "Decks");
		showDecks();
		
		addTitleButtonRight("add").addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				newDeckDialog();
			}
		});
	}
	
	private void showDecks() {
		// The rows are rebuilt from scratch, so repeated calls never stack duplicates.
		clearChildren();
		// deckName is final so each row's listener opens its own deck.
		for(final String deckName : Deck.getDeckList()) {
			ScalableTable row = new ScalableTable(getSkin());
			row.setName(deckName);
			row.setBackground(Widgets.getColoredBackground(Widgets.LIST_BACKGROUND, disposables));
			row.setTouchable(Touchable.enabled);
			row.add(Widgets.smallLabel(deckName)).width(Widgets.getScreenPercentWidth(NAME_PERCENT_WIDTH)).pad(Widgets.buttonPaddingHorizontal());
			row.add(Widgets.extraSmallLabel("Main: " + Deck.getNumMainCards(deckName))).width(Widgets.getScreenPercentWidth(COUNT_PERCENT_WIDTH));
			row.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					Screen.changeScreen(new DeckScreen(deckName));
				}
			});
			// Each row is followed by a spacer in the title bar's line color.
			add(row).width(Utilities.getScreenSize().x).row();
			ScalableTable spacer = CardList.generateSpacer(TitleBar.lineDefaultBackgroundColor, disposables);
			add(spacer).height(spacer.getHeight()).fillX().row();
		}
	}
	
	private void newDeckDialog() {
		final Dialog dialog = Widgets.okCancelBox("New Deck", "The new deck's name:");
		final TextField nameField = Widgets.extraSmallTextField("Deck name");
		Widgets.getContentTable(dialog).row();
		Widgets.getContentTable(dialog).add(nameField).width(dialog.getWidth() * 0.8f).height(nameField.getHeight());
		
		Widgets.getDialogButton(dialog, "Ok").addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Surrounding spaces are dropped, so "  Dragons " becomes "Dragons" and a name of
				// only spaces counts as empty.
				String deckName = nameField.getText().trim();
				if(deckName.isEmpty()) {
					Widgets.showCurrentDialog(Widgets.messageBox("New Deck", "Give the deck a name."));
				} else if(!Deck.createDeck(deckName)) {
					Widgets.showCurrentDialog(Widgets.messageBox("New Deck", "A deck named " + deckName + " already exists."));
				} else {
					Widgets.hideCurrentDialog(dialog);
					showDecks();
				}
			}
		});
		
		Widgets.showCurrentDialog(dialog);
		// Focus goes to the field after the dialog is shown, so typing lands in it at once.
		Widgets.getStage().setKeyboardFocus(nameField);
	}
	
	//Back from a deck, or from the other tab: the decks or their sizes may have changed
	@Override
	public void resumeScreen() {
		showDecks();
	}
}
