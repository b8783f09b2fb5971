package com.brivoria.yugipedia;

import com.badlogic.gdx.scenes.scene2d.ui.Dialog;

import java.util.TimerTask;

// Scheduled by Widgets.disposeDialog once a dialog is hidden: its textures are disposed on the render thread
class WidgetsClosure7 extends TimerTask {
    private final Dialog dialog;

    WidgetsClosure7(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        DeckBuilder.runThread(new WidgetsClosure7x1(this, dialog));
    }
}
