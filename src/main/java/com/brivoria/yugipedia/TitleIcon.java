/*
 * Shows a pressed highlight over an icon while it is touched. touchDown puts one shared highlight
 * image on the icon's parent table, centred on the icon and sized to its diagonal, and touchUp
 * takes it away again. copyListeners hands this touch handling over to a BoundsButton.
 */
package com.brivoria.yugipedia;

import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;

public class TitleIcon extends Image {
    /**
     * Shared by every icon, so only one highlight exists at a time; adding it to another parent
     * moves it there.
     */
    static Image iconPressed = new Image(DeckBuilder.getResource("icon_pressed"));

    public TitleIcon(TextureRegionDrawable region) {
        super(region);
        final TitleIcon icon = this;
        addListener(new InputListener(){
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                iconPressed.remove();
                iconPressed.setVisible(false);
                super.touchUp(event, x, y, pointer, button);
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // The highlight's side is the icon's diagonal so that it covers the icon's
                // corners. A 30 by 40 icon gives 50, placed 10 left of and 5 below the icon's
                // origin.
                float diameter = (float)Math.sqrt(Math.pow(icon.getWidth(), 2) + Math.pow(icon.getHeight(), 2));

                // The icon's parent must be a ScalableTable, or this cast throws.
                ScalableTable parent = (ScalableTable)icon.getParent();
                parent.addActor(iconPressed);

                iconPressed.setX(icon.getX() + icon.getWidth()/2 - diameter/2);
                iconPressed.setY(icon.getY() + icon.getHeight()/2 - diameter/2);
                iconPressed.setWidth(diameter);
                iconPressed.setHeight(diameter);

                iconPressed.setZIndex(10000);
                iconPressed.setVisible(true);
                // The overlay ignores touches, so it cannot catch the release meant for the icon.
                iconPressed.setTouchable(Touchable.disabled);

                return true;
            }
        });
    }

    public void copyListeners(BoundsButton bounds) {
        Array<EventListener> listeners = getListeners();
        for (EventListener listener: listeners) {
            bounds.addListener(listener);
        }
        clearListeners();
    }
}
