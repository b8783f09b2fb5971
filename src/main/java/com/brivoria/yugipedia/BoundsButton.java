/*
 * An invisible touch area placed over a rectangle of a ScalableTable, in the table's local
 * coordinates. It draws a fully transparent image but still receives touch input.
 */
package com.brivoria.yugipedia;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import java.util.ArrayList;

public class BoundsButton extends Image {
    public Actor myActor;

    public float myX, myY, myWidth, myHeight;

    public BoundsButton(Actor actor, Stage parent, ArrayList<Texture> disposables) {
        this(actor, parent, disposables, 0, 0, actor.getWidth(), actor.getHeight());
    }

    public BoundsButton(Actor actor, Stage parent, ArrayList<Texture> disposables, float x, float y, float width, float height) {
        super(Widgets.getColoredBackground(Color.valueOf("00000000"), disposables));

        // The actor must be a ScalableTable, or the cast throws. Adding this to it first gives it
        // a parent, which setZIndex needs to raise it above its siblings.
        myActor = actor; ((ScalableTable)myActor).addActor(this);
        setX(x); setY(y); setWidth(width); setHeight(height);
        setZIndex(1000000);
        setVisible(true);

        setTouchable(Touchable.enabled);
    }
}
