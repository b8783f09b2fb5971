/*
 * A menu tab showing an icon above a label, which select() swaps to their highlighted look and
 * deselect() swaps back. Layout heights are fixed fractions of the menu height given at
 * construction, and packButton places the icon and label from them. Each button also holds its own
 * screen stack and a callback that rebuilds it, which MenuBar uses when the tab is clicked.
 */
package com.brivoria.yugipedia;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import java.util.ArrayList;

public class MenuButton extends ScalableTable {
	static final Color SELECTED_COLOR = Color.valueOf("0300da");
	static final Color UNSELECTED_COLOR = Color.BLACK;
	/**
	 * The five height fractions sum to 1, so with menuHeight 100 the top pad 7.5, icon 52.5, gap
	 * 4, text 32 and bottom pad 4 fill exactly 100.
	 */
	static final float ICON_PERCENT_HEIGHT = 0.525f;
	static final float TEXT_PERCENT_HEIGHT = 0.32f;
	static final float TOP_PADDING_PERCENT_HEIGHT = 0.075f;
	static final float BOTTOM_PADDING_PERCENT_HEIGHT = 0.04f;
	static final float SPACE_PERCENT_HEIGHT = 0.04f;
	/**
	 * Styles shared by all buttons, built on the first construction, so Widgets.menuFont must be
	 * set by then.
	 */
	static Label.LabelStyle selectedStyle = null;
	static Label.LabelStyle unselectedStyle = null;
	TextureRegionDrawable unselectedIcon;
	TextureRegionDrawable selectedIcon;
	Image icon;
	Label text;
	String labelSize;
	String iconResource;
	float menuHeight;
	float textHeight;
	float iconHeight;
	
	public float getTextHeight() {
		return textHeight;
	}
	
	public void setTextHeight(float textHeight) {
		this.textHeight = textHeight;
	}
	
	public float getIconHeight() {
		return iconHeight;
	}
	
	public void setIconHeight(float iconHeight) {
		this.iconHeight = iconHeight;
	}
	
	private ArrayList<Screen> screenStack;
	private Lambda screenFunction;
	
	public ArrayList<Screen> getScreenStack() {
		return screenStack;
	}
	
	public void runScreenFunction() {
		screenFunction.execute();
	}

	public MenuButton(String iconResource, String name, String labelSize, float menuHeight, Lambda screenFunction) {
		if(selectedStyle == null) {
			initStyles();
		}
		
		unselectedIcon = new TextureRegionDrawable(DeckBuilder.getResource(iconResource));
		icon = new Image(unselectedIcon);
		this.iconResource = iconResource;
		
		// Needs a second resource with the _selected suffix for the highlighted icon.
		selectedIcon = new TextureRegionDrawable(DeckBuilder.getResource(iconResource + "_selected"));
		
		this.labelSize = labelSize;
		text = Widgets.menuLabel(name);
		
		this.menuHeight = menuHeight;
		textHeight = menuHeight * TEXT_PERCENT_HEIGHT;
		iconHeight = menuHeight * ICON_PERCENT_HEIGHT;
		
		this.screenStack = Screen.generateNewScreenStack();
		this.screenFunction = screenFunction;
	}
	
	public void initStyles() {
		selectedStyle = new Label.LabelStyle();
		selectedStyle.fontColor = SELECTED_COLOR;
		selectedStyle.font = Widgets.menuFont;
		
		unselectedStyle = new Label.LabelStyle();
		unselectedStyle.fontColor = UNSELECTED_COLOR;
		unselectedStyle.font = Widgets.menuFont;
	}
	
	public void packButton() {
		// Clearing first lets packButton run again without duplicating the icon and label.
		this.clearChildren();
		this.add(icon).height(iconHeight).width(iconHeight).padTop(menuHeight * TOP_PADDING_PERCENT_HEIGHT).padBottom(menuHeight * BOTTOM_PADDING_PERCENT_HEIGHT).row();
		this.add(text).height(textHeight).width(text.getWidth()).padBottom(menuHeight * SPACE_PERCENT_HEIGHT);
	}
	
	public void select() {
		text.setStyle(selectedStyle);
		icon.setDrawable(selectedIcon);
	}
	
	public void deselect() {
		text.setStyle(unselectedStyle);
		icon.setDrawable(unselectedIcon);
	}
}
