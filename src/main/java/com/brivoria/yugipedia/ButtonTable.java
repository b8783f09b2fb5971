/*
 * Lays out one row of text buttons that share the width equally. Each call to button() creates a
 * button in the size named at construction and records it. packTable() then adds every recorded
 * button as a cell, with widths taken from the table's current width. So packTable must run after
 * all buttons are created and the width is set.
 */
package com.brivoria.yugipedia;

import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import java.util.ArrayList;

public class ButtonTable extends ScalableTable {
    ArrayList<TextButton> buttons = new ArrayList<>();
    float horizontalPadding, verticalPadding;
    String buttonSize;

    public ButtonTable(String buttonSize) {
        super();

        horizontalPadding = Widgets.buttonPaddingHorizontal();
        verticalPadding = Widgets.buttonPaddingVertical();

        this.buttonSize = buttonSize;
    }

    public float getVerticalPadding() {
        return verticalPadding;
    }

    public void setVerticalPadding(float verticalPadding) {
        this.verticalPadding = verticalPadding;
    }

    public float getHorizontalPadding() {
        return horizontalPadding;
    }

    public void setHorizontalPadding(float horizontalPadding) {
        this.horizontalPadding = horizontalPadding;
    }

    private TextButton getNewButtonInstance(String text) {
        // Size names are matched ignoring case. Any other string, such as "tiny", falls back to a
        // small button.
        if(buttonSize.equalsIgnoreCase("micro")) {
            return Widgets.microTextButton(text);
        }

        if(buttonSize.equalsIgnoreCase("small")) {
            return Widgets.smallTextButton(text);
        }

        if(buttonSize.equalsIgnoreCase("extra small")) {
            return Widgets.extraSmallTextButton(text);
        }

        if(buttonSize.equalsIgnoreCase("medium")) {
            return Widgets.mediumTextButton(text);
        }

        if(buttonSize.equalsIgnoreCase("large")) {
            return Widgets.largeTextButton(text);
        }

        return Widgets.smallTextButton(text);
    }

    public TextButton button(String text) {
        TextButton newButton = getNewButtonInstance(text);
        buttons.add(newButton);
        return newButton;
    }

    public void packTable() {
        int numButtons = buttons.size();
        // With 3 buttons, width 400 and padding 10, each button is (400 - 4 * 10) / 3 = 120 wide,
        // so three buttons and four gaps fill 400. With no buttons the loop never runs.
        float BUTTON_PERCENT_WIDTH = 1f / numButtons;
        float BUTTON_WIDTH = (getWidth() - (numButtons + 1) * horizontalPadding) * BUTTON_PERCENT_WIDTH;

        for(int n = 0; n < numButtons; n++) {
            TextButton button = buttons.get(n);

            // Only the first cell also pads on the left. This gives numButtons + 1 gaps, which
            // matches the width formula.
            if(n == 0) {
                add(button).height(button.getHeight()).width(BUTTON_WIDTH).padLeft(horizontalPadding).padRight(horizontalPadding);
            } else {
                add(button).height(button.getHeight()).width(BUTTON_WIDTH).padRight(horizontalPadding);
            }
        }
    }
}
