/*
 * Draws a texture from DeckBuilder resources at its natural size and overlays a centred count
 * label, sized and placed in proportion to the image. The label, plus a round shadow image for the
 * white variant, sits in a separate table that is added to the image's parent rather than drawn by
 * the image itself. Every layout pass and every setLabel call recomputes where the overlay sits,
 * so it follows the image as it moves or resizes.
 */
package com.brivoria.yugipedia;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

public class CardCountImage extends Image {
    /**
     * Replaced in the constructor by a label built with the white flag.
     */
    Label countLabel = Widgets.smallLabel("0");
    ScalableTable labelTable;

    boolean isLabelScaled = false;

    float labelDrawX = 0, labelDrawY = 0;

    final float LABEL_SIZE_RATIO = 0.8f;

    Image shadow;

    boolean white = false;

    public CardCountImage(String filename) {
        this(filename, false);
    }

    /**
     * The white flag chooses the label style and whether the shadow is drawn behind the count.
     */
    public CardCountImage(String filename, boolean white) {
        super();

        labelTable = new ScalableTable(DeckBuilder.skin);

        TextureRegionDrawable region = DeckBuilder.getResource(filename);
        setDrawable(region);
        setWidth(region.getRegion().getRegionWidth());
        setHeight(region.getRegion().getRegionHeight());

        this.white = white;

        countLabel = Widgets.smallLabel("0", white);

        shadow = new Image(DeckBuilder.getResource("count_shadow"));
    }

    public void setLabel(String text) {
        countLabel.setText(text);
        layoutLabel();
    }

    public void layoutLabel() {
        float parentWidth = getWidth(), parentHeight = getHeight();
        // The offsets and the label box scale with the image. For a 24 by 30 image, offsetX is 4 +
        // 2.4 = 6.4 and the box is 12.8 by 11.2.
        float offsetX = 4f / 24f * parentWidth + 0.099999994f * parentWidth;
        float offsetY = 6f / 27f * parentHeight + 0.099999994f * parentWidth;
        float width = 16f / 24f * parentWidth * LABEL_SIZE_RATIO;
        float height = 14f / 30f * parentHeight * LABEL_SIZE_RATIO;

        countLabel.setWidth(width);
        countLabel.setHeight(height);

        // The shadow diameter is 1.2 times the diagonal of the text bounds, e.g. text 6 by 8 gives
        // 12, so the circle encloses the digits.
        float diameter = (float)Math.sqrt(Math.pow(Widgets.getTextBounds(countLabel,false).width,2) + Math.pow(Widgets.getTextBounds(countLabel,false).height,2)) * 1.2f;

        shadow.setHeight(diameter);
        shadow.setWidth(diameter);

        float parentX = getX(), parentY = getY();

        // Centres the shadow-sized table on the label box, with Y measured down from the image's
        // top edge.
        labelDrawX = parentX + offsetX + countLabel.getWidth() / 2f - shadow.getWidth() / 2f;
        labelDrawY = parentY + parentHeight - (offsetY + height) + countLabel.getHeight() / 2f - shadow.getHeight() / 2f;

        // Font scaling, alignment and touch settings run only on the first layout.
        if(!isLabelScaled) {
            DeckBuilder.scaleLabelFont(countLabel, 0, 0, false);
            countLabel.setAlignment(Align.center);
            countLabel.setTouchable(Touchable.disabled);
            isLabelScaled = true;
        }

        labelTable.setX(labelDrawX); labelTable.setY(labelDrawY);
        labelTable.setZIndex(10000);
        labelTable.setTouchable(Touchable.disabled);

        shadow.setTouchable(Touchable.disabled);

        // Without a parent the overlay is not attached. The parent must be a ScalableTable or the
        // cast fails.
        if(getParent() != null) {
            ((ScalableTable)getParent()).addActor(labelTable);
            labelTable.setWidth(diameter);
            labelTable.setHeight(diameter);

            if(white)
                labelTable.addActor(shadow);

            labelTable.addActor(countLabel);

            countLabel.setX(shadow.getX() + shadow.getWidth() / 2f - countLabel.getWidth() / 2f);
            countLabel.setY(shadow.getY() + shadow.getHeight() / 2f - countLabel.getHeight() / 2f);
        }

        countLabel.invalidate();
    }

    @Override
    public void layout() {
        super.layout();
        layoutLabel();
    }
}
