package com.brivoria.yugipedia;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;

import java.util.ArrayList;

class WidgetsClosure7x1 extends Thread {
    final WidgetsClosure7 outer;
    private final Dialog dialog;

    WidgetsClosure7x1(WidgetsClosure7 o, Dialog dialog) {
        this.outer = o;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        try {
            ArrayList<Texture> disposables = (ArrayList) dialog.getUserObject();

            for (Texture tex : disposables) {
                tex.dispose();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
