/*
 * Builds a vertical list of card entries, each followed by a thin full-width colored spacer row.
 * Spacer background textures are collected in disposables so dispose() frees them along with the
 * entries. The banlist value is applied to an entry's status icons only when that entry is added,
 * so setBanlist affects later additions only.
 */
package com.brivoria.yugipedia;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import java.util.ArrayList;

public class CardList extends ScalableTable {
	ArrayList<CardListEntry> entries = new ArrayList<CardListEntry>();
	private static Color lineDefaultBackgroundColor = Widgets.LIST_DIVIDER_COLOR;
	ArrayList<Texture> disposables = new ArrayList<Texture>();
	/**
	 * Taken from DeckBuilder.currentBanlist when the list is created.
	 */
	int banlist = DeckBuilder.currentBanlist;
	public static final String SPACER_NAME = "SPACER";
	private static final float ENTRY_PADDING_BOTTOM_PERCENT_HEIGHT = 0.4f;
	
	public void addEntry(CardListEntry entry) {
		entries.add(entry);
		ScalableTable spacer = generateSpacer(disposables);
		// Each entry keeps its spacer as its user object, so code holding an entry can reach its
		// divider.
		entry.setUserObject(spacer);
		// Each add ends with row(), so entries and spacers alternate on separate rows.
		add(entry).left().width(entry.getWidth()).row();
		add(spacer).height(spacer.getHeight()).fillX().row();
		entry.addStatusIcons(banlist);
	}

	public static ScalableTable generateSpacer(ArrayList<Texture> disposableList) {
		return generateSpacer(lineDefaultBackgroundColor, disposableList);
	}
	
	@Override
	public void dispose() {
		for(CardListEntry entry: entries) {
			entry.dispose();
			entry.clear();
			entry.reset();
		}
		entries.clear();
		for(Texture tex: disposables)
			tex.dispose();
		disposables.clear();
		clear();
	}
	
	public void releaseCardImages() {
		for(CardListEntry entry: entries) {
			entry.releaseImageTexture();
		}
	}

	public static ScalableTable generateSpacer(Color color, ArrayList<Texture> disposableList) {
		ScalableTable table = new ScalableTable(DeckBuilder.skin);
		// 0.4 percent of screen height, spanning the full screen width.
		table.setHeight(Widgets.getScreenPercentHeight(ENTRY_PADDING_BOTTOM_PERCENT_HEIGHT));
		table.setWidth(Widgets.getScreenPercentWidth(100));
		table.setName(SPACER_NAME);
		TextureRegionDrawable texDraw = Widgets.getColoredBackground(color, disposableList);
		table.setBackground(texDraw);
		return table;
	}
	

	public int getBanlist() {
		return banlist;
	}

	public void setBanlist(int banlist) {
		this.banlist = banlist;
	}
}
