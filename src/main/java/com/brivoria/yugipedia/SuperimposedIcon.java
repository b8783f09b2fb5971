/*
 * Draws an image over another actor by adding itself as that actor's child, placing itself at the
 * given bounds in the parent's coordinates, and raising itself above its siblings so it shows and
 * takes touches.
 */
package com.brivoria.yugipedia;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import java.util.ArrayList;

public class SuperimposedIcon extends Image {
    public float myX;
    public float myY;
    public float myWidth;
    public float myHeight;
    private Actor myActor;

    public SuperimposedIcon(String filename, Actor actor, Stage stage, ArrayList<Texture> disposables){
        // Defaults to covering the whole parent: origin 0,0 with the actor's current width and
        // height.
        this(filename, actor, stage, disposables, 0, 0, actor.getWidth(), actor.getHeight());
    }

    public SuperimposedIcon(String filename, Actor actor, Stage stage, ArrayList<Texture> disposables, float x, float y, float width, float height){
        super(DeckBuilder.getResource(filename));
        myActor = actor;
        ((ScalableTable)myActor).addActor(this);
        setX(x);
        setY(y);
        setWidth(width);
        setHeight(height);
        setZIndex(10000);
        setVisible(true);
        setTouchable(Touchable.enabled);
    }
}
