/*
 * Builds a header bar as a table with a thin transparent spacer row, then a row holding either a
 * back control (left arrow plus shortened back text) or left icon buttons, a centered title label
 * and right icon buttons, then the spacer again. packTable rebuilds the whole layout from the
 * current fields, so icons added through addTitleButtonLeft or addTitleButtonRight, or a new
 * title, only show after it runs again. Each icon gets a BoundsButton stored as its user object on
 * its first layout, and that object is re-attached on later layouts. The textures made along the
 * way are collected in disposables and backBounds and released by dispose, and init must run
 * before any back touch, since the shared iconPressed overlay is created there.
 */
package com.brivoria.yugipedia;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;
import java.util.Arrays;

public class TitleBar extends ScalableTable {
    /**
     * One overlay Image shared by every bar, moved into whichever back table is being pressed and
     * removed again on touch up.
     */
    static Image iconPressed;
    /**
     * Horizontal gap between icons, twice the standard button padding; half of it is used at the
     * outer edges and as the extra hit margin on each side of an icon.
     */
    private static final float TITLE_BUTTON_PADDING = 2*Widgets.buttonPaddingHorizontal();
    /**
     * MAX_TITLE_LENGTH and MAX_BACK_LABEL_LENGTH share a budget of 17 characters, so whatever one
     * label leaves unused is handed to the other in packTable.
     */
    private static int MAX_TITLE_LENGTH = 10;
    private static int MAX_BACK_LABEL_LENGTH = 7;
    private static Color titleDefaultBackgroundColor = Color.valueOf("f7f7f7");
    public static Color lineDefaultBackgroundColor = Color.valueOf("a7a7a7");
    private float originalHeight;

    /**
     * Icon side as a fraction of the bar height, e.g. a 50 px bar gives 30 px icons.
     */
    private final float TITLE_BUTTON_PERCENT_HEIGHT = 0.6f;

    private ArrayList<TitleIcon> titleButtonTableRight = new ArrayList<>();
    private ArrayList<TitleIcon> titleButtonTableLeft = new ArrayList<>();
    private ArrayList<Texture> disposables = new ArrayList<>();
    /**
     * Holds textures created for the back control's BoundsButton, kept apart from disposables and
     * released by disposeBackBounds.
     */
    private ArrayList<Texture> backBounds = new ArrayList<>();
    private String title;
    private String backText;
    private ScalableTable spacer;
    private Screen myScreen;

    public TitleBar(String title, String backText) {
        this.title = title;
        this.backText = backText;
        setWidth(Utilities.getScreenSize().x);

        spacer = new ScalableTable(DeckBuilder.skin);
        spacer.setBackground(Widgets.getColoredBackground(Color.valueOf("00000000"), disposables));
        setBackground(Widgets.getColoredBackground(titleDefaultBackgroundColor, disposables));

        packTable();

        // Returning true only for the first pointer (0) marks that touch as handled by the bar;
        // any later finger returns false.
        addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                //Prevent touch leak with multitouch
                return pointer <= 0;
            }
        });
    }

    /**
     * Must be called before any bar's back table is touched, because touchDown on it uses
     * iconPressed.
     */
    public static void init() {
        iconPressed = new Image(Widgets.getColoredBackground(new Color(1, 1, 1, 0.6f), new ArrayList<>()));
    }

    public ArrayList<TitleIcon> getTitleButtonTableLeft() {
        return titleButtonTableLeft;
    }

    public void setTitleButtonTableLeft(ArrayList<TitleIcon> titleButtonTableLeft) {
        this.titleButtonTableLeft = titleButtonTableLeft;
    }

    public TitleIcon addTitleButtonLeft(String imageName) {
        TitleIcon titleButton = new TitleIcon(DeckBuilder.getResource(imageName));
        titleButtonTableLeft.add(titleButton);
        return titleButton;
    }

    public ArrayList<TitleIcon> getTitleButtonTableRight() {
        return titleButtonTableRight;
    }

    public void setTitleButtonTableRight(ArrayList<TitleIcon> titleButtonTableRight) {
        this.titleButtonTableRight = titleButtonTableRight;
    }

    public TitleIcon addTitleButtonRight(String imageName) {
        TitleIcon titleButton = new TitleIcon(DeckBuilder.getResource(imageName));
        titleButtonTableRight.add(titleButton);
        return titleButton;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public static Color getTitleDefaultBackgroundColor() {
        return titleDefaultBackgroundColor;
    }

    public static void setTitleDefaultBackgroundColor(Color titleDefaultBackgroundColor) {
        TitleBar.titleDefaultBackgroundColor = titleDefaultBackgroundColor;
    }

    /**
     * Also stores this bar as the screen's user object, so myScreen must not be null.
     */
    public TitleBar(String title, String backText, Screen screen) {
        this(title, backText);
        this.myScreen = screen;
        myScreen.setUserObject(this);
    }

    public void packTable() {
        // Everything is rebuilt from scratch, so calling this again after changing the title or
        // icon lists replaces the previous layout.
        clearChildren();
        Skin skin = Widgets.getSkin();

        spacer.setWidth(getWidth());
        spacer.setHeight(2);
        add(spacer).width(spacer.getWidth()).height(spacer.getHeight()).row();

        ScalableTable titleTable = new ScalableTable(skin);
        titleTable.setWidth(getWidth());

        float titleTopPadding = Widgets.buttonPaddingVertical();

        float boundsPadding = TITLE_BUTTON_PADDING/2;
        float backLabelRight;
        // With no back text the left side shows the left icons, or nothing, and backLabelRight
        // stays 0 so the title centering uses the full width.
        if (backText == null) {
            //No back button, check for left icons
            if (titleButtonTableLeft.size() > 0) {
                float imageSize = getHeight() * TITLE_BUTTON_PERCENT_HEIGHT;
                ScalableTable buttonTable = new ScalableTable(skin);
                for (TitleIcon button : titleButtonTableLeft) {
                    // The first left icon gets only half the padding so it sits closer to the
                    // screen edge than the gaps between icons.
                    if (button != titleButtonTableLeft.get(0)) {
                        buttonTable.add(button).width(imageSize).height(imageSize).padLeft(TITLE_BUTTON_PADDING).setActorBounds(button.getX() - boundsPadding, 0, 2*boundsPadding+imageSize, getHeight());
                    } else {
                        buttonTable.add(button).width(imageSize).height(imageSize).padLeft(TITLE_BUTTON_PADDING/2).setActorBounds(button.getX() - boundsPadding, 0, 2*boundsPadding+imageSize, getHeight());
                    }
                }
                buttonTable.pack();

                //We need to copy this because we're going to populate it and that would cause an endless loop if we iterate on the method itself
                Array<Actor> children = buttonTable.getChildren();
                ArrayList<Actor> newChildren = new ArrayList<>(Arrays.asList(children.toArray()));

                for (Actor child: newChildren) {
                    TitleIcon button = (TitleIcon)child;
                    // A null user object means this icon has not been laid out before, so a hit
                    // area is created with its listeners copied onto it; otherwise the existing
                    // one is re-added because the new buttonTable does not contain it.
                    if (button.getUserObject() == null) {
                        //Create a bounds button
                        BoundsButton bounds = new BoundsButton(buttonTable, Widgets.getStage(), disposables, button.getX()-boundsPadding, -1f*titleTopPadding, 2*boundsPadding+imageSize, getHeight());
                        button.setUserObject(bounds);
                        button.copyListeners(bounds);
                    } else {
                        buttonTable.addActor((Actor)button.getUserObject());
                    }
                }

                titleTable.add(buttonTable);
                backLabelRight = buttonTable.getRight();
            } else {
                backLabelRight = 0;
            }
        } else  {
            //Create new back table

            int backSize;
            // The back text gets whatever the title does not use of its 10 characters, e.g. a
            // 4-character title gives 7 + 10 - 4 = 13, while a title over 10 characters leaves it
            // at 7.
            if (title.length() > MAX_TITLE_LENGTH) {
                backSize = MAX_BACK_LABEL_LENGTH;
            } else {
                backSize = MAX_BACK_LABEL_LENGTH + MAX_TITLE_LENGTH - title.length();
            }

            Label backLabel = Widgets.extraSmallLabel(Utilities.safeString(backText, backSize));
            ScalableTable backTable = new ScalableTable(skin);
            final TitleIcon backSign = new TitleIcon(DeckBuilder.getResource("left"));
            float size = getHeight() * TITLE_BUTTON_PERCENT_HEIGHT;

            backTable.add(backSign).width(size).height(size);
            backTable.add(backLabel).height(backLabel.getHeight()).width(backLabel.getWidth());
            backTable.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    Screen.back();
                    super.clicked(event, x, y);
                }
            });
            backTable.addListener(new InputListener(){
                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    iconPressed.remove();
                    iconPressed.setVisible(false);
                    super.touchUp(event, x, y, pointer, button);
                }

                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // At touch time the back table's parent is titleTable, so the overlay is sized
                    // to the full row height rather than just the back table.
                    ScalableTable parent = (ScalableTable)backTable.getParent();
                    parent.addActor(iconPressed);

                    iconPressed.setX(backTable.getX());
                    iconPressed.setY(backTable.getY());
                    iconPressed.setWidth(backTable.getWidth());
                    iconPressed.setHeight(parent.getHeight());

                    // A very large z-index puts the overlay last among its siblings so it is drawn
                    // over the back table, and disabling touch keeps it from catching the touches
                    // meant for that table.
                    iconPressed.setZIndex(10000);
                    iconPressed.setVisible(true);
                    iconPressed.setTouchable(Touchable.disabled);

                    return true;
                }
            });

            backTable.pack();
            // Its textures go into backBounds instead of disposables, so disposeBackBounds can
            // release them on its own.
            new BoundsButton(backTable, Widgets.getStage(), backBounds,0, -1f*titleTopPadding,backTable.getWidth()+ Widgets.buttonPaddingHorizontal(), getHeight());
            backLabelRight = backTable.getRight();

            titleTable.add(backTable).width(backTable.getWidth()).height(backTable.getHeight()).left();
        }

        int backLabelSize;
        if (backText == null) {
            backLabelSize = 0;
        } else {
            backLabelSize = backText.length();
        }

        int titleSize;
        // The title mirrors the back text rule, e.g. back text "Home" (4 chars) lets the title use
        // 10 + 7 - 4 = 13 characters, and back text over 7 characters caps it at 10.
        if (backLabelSize > MAX_BACK_LABEL_LENGTH) {
            titleSize = MAX_TITLE_LENGTH;
        } else {
            titleSize = MAX_TITLE_LENGTH + MAX_BACK_LABEL_LENGTH - backLabelSize;
        }
        Label titleLabel = Widgets.extraSmallLabel(Utilities.safeString(title, titleSize));
        // Padding after the left content that centers the label, e.g. width 400, label 100 and
        // backLabelRight 60 give 200 - 50 - 60 = 90, so the label spans 150 to 250.
        float leftPadding = getWidth()/2 - titleLabel.getWidth()/2 - backLabelRight;
        titleTable.add(titleLabel).width(titleLabel.getWidth()).height(titleLabel.getHeight()).padLeft(leftPadding);

        //Now add title right buttons
        if (titleButtonTableRight.size() > 0) {
            float imageSize = getHeight() * TITLE_BUTTON_PERCENT_HEIGHT;
            ScalableTable buttonTable = new ScalableTable(skin);
            for (TitleIcon button : titleButtonTableRight) {
                // The last right icon gets only half padding on its right so it sits closer to the
                // screen edge.
                if (button != titleButtonTableRight.get(titleButtonTableRight.size() - 1)) {
                    buttonTable.add(button).width(imageSize).height(imageSize).padRight(TITLE_BUTTON_PADDING);
                } else {
                    buttonTable.add(button).width(imageSize).height(imageSize).padRight(TITLE_BUTTON_PADDING/2);
                }
            }

            buttonTable.pack();

            //We need to copy this because we're going to populate it and that would cause an endless loop if we iterate on the method itself
            Array<Actor> children = buttonTable.getChildren();
            ArrayList<Actor> newChildren = new ArrayList<>(Arrays.asList(children.toArray()));

            for (Actor child: newChildren) {
                TitleIcon button = (TitleIcon)child;
                if (button.getUserObject() == null) {
                    //Create a bounds button
                    BoundsButton bounds = new BoundsButton(buttonTable, Widgets.getStage(), disposables, button.getX()-boundsPadding, -1f*titleTopPadding, imageSize+2*boundsPadding, getHeight());
                    button.setUserObject(bounds);
                    button.copyListeners(bounds);
                } else {
                    buttonTable.addActor((Actor)button.getUserObject());
                }
            }

            // Fills the space between the end of the centered title and the icon group so the
            // group ends at the right edge, e.g. width 400, label 100 and 80 px of icons give 400
            // - 80 - 250 = 70.
            float buttonTableRightPadding = getWidth()-buttonTable.getWidth()-(getWidth()/2+titleLabel.getWidth()/2);
            titleTable.add(buttonTable).padLeft(buttonTableRightPadding);
        }

        // Row height plus its top padding adds up to 7% of the screen height.
        float titleTableHeight = Widgets.getScreenPercentHeight(7) - Widgets.buttonPaddingVertical();
        add(titleTable).height(titleTableHeight).padTop(titleTopPadding).left();

        row();

        // The same spacer actor that opens the table is added again here as the closing row.
        add(spacer).width(spacer.getWidth()).height(spacer.getHeight());

        center();
        pack();
    }

    @Override
    public void dispose() {
        // Releases every background and bounds texture created in the constructor and in each
        // packTable call, then empties the list.
        for (Texture tex : disposables) {
            tex.dispose();
        }
        disposables.clear();

        disposeBackBounds();

        // clear removes the children and listeners, and reset drops the table's layout settings,
        // so the bar needs a full rebuild before it can be shown again.
        clear();
        reset();
    }

    public void disposeBackBounds() {
        // Only the first texture in backBounds is disposed; an empty list does nothing.
        if (backBounds.size() > 0) {
            backBounds.get(0).dispose();
        }
    }

    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    public float getOriginalHeight() {
        return originalHeight;
    }

    public void setOriginalHeight(float originalHeight) {
        this.originalHeight = originalHeight;
    }
}
