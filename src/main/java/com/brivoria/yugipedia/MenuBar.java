/*
 * Builds a row of MenuButtons that act as tabs, each owning its own screen stack. Buttons are
 * created with button(), then packTable lays them out at equal widths and wires their input: a
 * press shows a shared translucent overlay on the button, and a click switches Screen to that
 * button's stack and marks it selected. init() must run before any button is pressed, since the
 * overlay is static and only created there.
 */
package com.brivoria.yugipedia;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;

public class MenuBar extends ScalableTable {
	ArrayList<MenuButton> buttons = new ArrayList<MenuButton>();
	MenuButton selectedButton = null;
	String labelSize;
	float horizontalPadding;
	static Image iconPressed;
	
	public float getHorizontalPadding() {
		return horizontalPadding;
	}

	public void setHorizontalPadding(float horizontalPadding) {
		this.horizontalPadding = horizontalPadding;
	}
	
	public MenuBar(String labelSize) {
		super(DeckBuilder.skin);
		this.labelSize = labelSize;
	}
	
	public static void init() {
		iconPressed = new Image(Widgets.getColoredBackground(new Color(1, 1, 1, 0.6f), new ArrayList<>()));
	}
	
	public MenuButton button(String resourceName, String text, Lambda screenFunction) {
		// Uses the bar's height at this moment, so size the bar before adding buttons.
		MenuButton newButton = new MenuButton(resourceName, text, labelSize, this.getHeight(), screenFunction);
		buttons.add(newButton);
		return newButton;
	}
	
	public void select(MenuButton button) {
		if(selectedButton != null) {
			selectedButton.deselect();
		}
		button.select();
		selectedButton = button;
	}
	
	public MenuButton getSelected() {
		return selectedButton;
	}
	
	public void packTable() {
		ScalableTable buttonTable = new ScalableTable(DeckBuilder.skin);
		
		int numButtons = buttons.size();
		int i = 0;
		final MenuBar bar = this;
		
		final float BUTTON_PERCENT_WIDTH = 1f / numButtons;
		// Splits the width left after numButtons + 1 gaps equally; e.g. width 400, padding 10, 4
		// buttons gives (400 - 50) / 4 = 87.5 each.
		final float BUTTON_WIDTH = (this.getWidth() - (numButtons + 1) * horizontalPadding) * BUTTON_PERCENT_WIDTH;
		
		for(final MenuButton button : buttons) {
			// Only the first button also pads on the left, so the row holds numButtons + 1 gaps,
			// matching the width above.
			if(i == 0) {
				button.packButton();
				button.setWidth(BUTTON_WIDTH);
				buttonTable.add(button).height(button.getHeight()).width(BUTTON_WIDTH).padLeft(horizontalPadding).padRight(horizontalPadding);
			}
			else {
				button.packButton();
				button.setWidth(BUTTON_WIDTH);
				buttonTable.add(button).height(button.getHeight()).width(BUTTON_WIDTH).padRight(horizontalPadding);
			}
			i++;
		}
		
		add(buttonTable).height(buttonTable.getHeight()).width(buttonTable.getWidth());
		buttonTable.pack();
		
		Array<Actor> children = buttonTable.getChildren();
		for(Actor child : children) {
			// The cast holds because the loop above only adds MenuButtons to buttonTable.
			final MenuButton button = (MenuButton)child;
			button.pack();
			new BoundsButton(button, Widgets.getStage(), DeckBuilder.disposables, 0, -1 * this.getHeight() / 2f, BUTTON_WIDTH, this.getHeight());
			
			button.addListener(new InputListener() {
			    @Override
			    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
			    	iconPressed.remove();
			    	iconPressed.setVisible(false);
			        super.touchUp(event, x, y, pointer, button);
			    }

			    @Override
			    public boolean touchDown(InputEvent event, float x, float y, int pointer, int buttonNum) {
			    	ScalableTable parent = (ScalableTable)button.getParent();
			    	parent.addActor(iconPressed);
			    	iconPressed.setX(button.getX());
			    	// Covers the button's slot shifted down by half the bar height; the high
			    	// z-index draws it above siblings and disabling touch keeps it from taking
			    	// input.
			    	iconPressed.setY(button.getY() - bar.getHeight() / 2f);
			    	iconPressed.setWidth(BUTTON_WIDTH);
			    	iconPressed.setHeight(bar.getHeight());
			    	iconPressed.setZIndex(10001);
			    	iconPressed.setVisible(true);
			    	iconPressed.setTouchable(Touchable.disabled);
			        return true;
			    }
			});
			
			button.addListener(new ClickListener() {

				@Override
				public void clicked(InputEvent event, float x, float y) {
					// Clicking the selected tab again, or one with an empty stack, restarts it:
					// the old stack is released, the button's stack cleared and rebuilt by its
					// screen function; otherwise the saved stack is restored.
					if(bar.getSelected() == button || button.getScreenStack().size() < 1) {
						Screen.releaseScreenStack();
						Screen.screenStack = button.getScreenStack();
						Screen.clearScreenStack();
						button.runScreenFunction();
					}
					else {
						Screen.changeScreenStack(button.getScreenStack());
					}
					bar.select(button);
					super.clicked(event, x, y);
				}
				
			});
		}
	}
	
	/**
	 * Leaves buttons null, so button() and packTable can't be used afterwards.
	 */
	public void disposeAll() {
		if(buttons != null) {
			for(MenuButton button : buttons) {
				button.text = null;
				button.icon = null;
			}
		}
		buttons.clear();
		buttons = null;
	}
}
