package com.brivoria.yugipedia;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

//A card's full image and text, with a title button that adds it to a deck
public class CardViewerScreen extends Screen {
	public CardViewerScreen(CardListEntry entry) {
		super(DeckBuilder.skin, entry.getCard().getName());
		
		final CardViewer viewer = new CardViewer(entry);
		add(viewer);
		viewer.startImageThread();
		
		addTitleButtonRight("add").addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				viewer.addCardToDeck();
			}
		});
	}
	
	//Tapping the entry, anywhere on it, opens its card in the viewer
	public static void openOnTap(final CardListEntry entry) {
		entry.setTouchable(Touchable.enabled);
		entry.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Screen.changeScreen(new CardViewerScreen(entry));
			}
		});
	}
}
