/*
 * Draws an image over the right side of another actor. The constructor adds it as a child of that
 * actor, and layoutImage sizes it to percentWidth percent of the actor's width and the actor's
 * full height, aligned to the right edge. draw repeats that layout every frame so the image
 * follows resizes, and draws nothing once the actor has no parent.
 */
package com.brivoria.yugipedia;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class DeleteButton extends Image {	
	public Actor myActor;
	
	float offsetX = 0, offsetY = 0;
	
	public float percentWidth;
	
	public DeleteButton(String filename, Actor actor, float percentWidth, Stage stage)
	{
		super();
		
		setDrawable(new TextureRegionDrawable(DeckBuilder.getResource(filename)));
		
		myActor = actor;
		this.percentWidth = percentWidth;
		
		// Both the actor's parent and the actor itself are cast to ScalableTable, so a parent or
		// actor of any other type throws a ClassCastException, while a null parent only logs a
		// message.
		ScalableTable parent = (ScalableTable)myActor.getParent();
		
		if (parent != null)
		{
			//Attach this button on top of the actor
			((ScalableTable)myActor).addActor(this);
			// In scene2d, a z-index larger than the child count is clamped to the last slot, so
			// this image is drawn after, and on top of, the actor's other children.
			setZIndex(1000000);
			
			setVisible(true);
		} else {
			Utilities.debug("DeleteButton must be a child of the same list as the actor!");
		}
		
		layoutImage();
	}
	
	public void layoutImage()
	{
		float actorWidth = myActor.getWidth();
		
		// For example, percentWidth 20 on a 300-wide actor gives a width of 60 at x 240, flush
		// with the actor's right edge in its local coordinates.
		float myWidth = percentWidth * actorWidth / 100;
		float myHeight = myActor.getHeight();
		
		setWidth(myWidth);
		setHeight(myHeight);
		setX(actorWidth - myWidth);
	}
	
	public void draw(Batch batch, float parentAlpha)
	{
		//While the actor still has a parent, position ourselves over the actor's right side and draw
		if (myActor.getParent() != null)
		{
			layoutImage();
			
			float newY = myActor.getY();
			float newX = myActor.getX();
			
			Vector2 coords = myActor.localToStageCoordinates(new Vector2(newX, newY));
			coords.x += offsetX;
			coords.y += offsetY;
			stageToLocalCoordinates(coords);
			
			super.draw(batch, parentAlpha);
		}
	}
}
