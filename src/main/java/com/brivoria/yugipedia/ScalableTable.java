/*
 * A Table that keeps the screen size, from Utilities.getScreenSize unless given, so actors can be
 * added at a percentage of screen width.
 */
package com.brivoria.yugipedia;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

public class ScalableTable extends Table {
	float screenWidth;
	float screenHeight;
	
	public ScalableTable(Vector2 screenSize) {
		screenWidth = screenSize.x;
		screenHeight = screenSize.y;
	}
	
	public ScalableTable() {
		Vector2 screenSize = Utilities.getScreenSize();
		screenWidth = screenSize.x;
		screenHeight = screenSize.y;
	}
	
	public ScalableTable(Skin skin) {
		super(skin);
		Vector2 screenSize = Utilities.getScreenSize();
		screenWidth = screenSize.x;
		screenHeight = screenSize.y;
	}
	
	public Cell<Actor> add(Actor actor, float percentWidth) {
		// Height keeps the actor's aspect ratio: screenWidth 1080 at 50% gives 540, so a 200 x 100
		// actor becomes 540 x 270; a zero-width actor becomes square.
		float actorWidth = screenWidth * percentWidth / 100;
		float actorHeight;
		if(actor.getWidth() != 0) {
			actorHeight = (actorWidth / actor.getWidth()) * actor.getHeight();
		}
		else {
			actorHeight = actorWidth;
		}
		
		actor.setWidth(Math.round(actorWidth));
		actor.setHeight(Math.round(actorHeight));
		
		return this.add(actor).width(actor.getWidth()).height(actor.getHeight());
	}
	
	public void dispose() {
	}
}
